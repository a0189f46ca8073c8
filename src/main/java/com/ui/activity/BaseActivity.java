/*
 * Shared base for the app's screens: it reports each screen's resume and pause to analytics, reads
 * the cached Cart from the application store to check login data and verification states, and runs
 * a camera/gallery picker behind a storage-permission check. Verification checks answer at once
 * from the cached Cart, or else ask the server, update the Cart, put it back in the store and call
 * the callback later. The image flow runs createImageDialog, then showImageDialog, a dialog button
 * and handleImageRequest, and ends in handleImageChoice, either directly or from
 * onRequestPermissionsResult. pendingChoice carries the choice across the permission request. It
 * also serves as the share listener, showing a toast for each share outcome.
 */
package com.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

import core.Activity.BaseAppCompatFragmentActivity;
import app.MyApplication;

import com.api.request.CityListRequest;
import com.api.request.auth.QueryBankCardRequest;
import com.api.request.auth.QueryRealNameRequest;
import com.image.loader.ImageLoader;
import com.permission.PermissionManager;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.Cart;
import com.ui.activity.me.AuthInfoCenter;
import com.ui.view.BuyDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import tools.DialogManager;
import util.ImageUtil;
import util.PreferenceStore;
import tools.ToastManager;

import net.http.base.ApiResponse;

import org.cj.exception.LocationException;

public abstract class BaseActivity extends BaseAppCompatFragmentActivity implements PermissionManager.PermissionListener, UMShareListener {

    /**
     * Holds the value ImageUtil.takePhoto returned when choice 1 was handled; a gallery choice
     * leaves it unchanged.
     */
    public String imagePath;
    /**
     * Choice (1 or 2) saved by handleImageRequest before the permission check, so
     * onRequestPermissionsResult can replay it once the permission is granted.
     */
    int pendingChoice;

    /**
     * Called by checkVerified, checkVerifiedWith and checkBankCard once the required state is 1,
     * either at once or later from a request callback.
     */
    public interface VerifiedCallback {
        void onVerified();
    }

    /**
     * Returns false for every screen unless a subclass overrides it.
     */
    @Override
    public boolean shouldShowLoading() {
        return false;
    }

    /**
     * Both title setters need the layout to contain a TextView with id title; without one,
     * findViewById returns null and setText throws NullPointerException.
     */
    @Override
    public void setTitle(int title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    /**
     * getCurrentFocus returns null when no view has focus; the catch swallows that and any other
     * failure, so this call never throws.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) BaseActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the PROTOCOL flag that FirstUseProtocol.Click stores as true when the user accepts.
     */
    public boolean isProtocolAccepted() {
        return PreferenceStore.getInstance().getBoolean("PROTOCOL");
    }

    /**
     * Turns requireUserInfo's exception into a boolean: true only when the cached Cart has both a
     * non-empty id and a non-empty password.
     */
    public boolean hasUserInfo() {
        boolean res = false;
        try {
            requireUserInfo();
            res = true;
        } catch (LocationException e) {
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Looks up the Cart stored under its class name in the application store; a missing entry, a
     * value that is not a Cart, or an empty id or password all throw LocationException with an
     * empty message.
     */
    public Cart requireUserInfo() throws LocationException {

        Object cached = MyApplication.getInstance().get(Cart.class.getName());
        if (cached instanceof Cart) {
            if (TextUtils.isEmpty(((Cart) cached).getId()) || TextUtils.isEmpty(((Cart) cached).getPassword()))
                throw new LocationException("");
            return (Cart) cached;
        }
        throw new LocationException("");
    }

    /**
     * Only the real-name state matters here. If the cached Cart already holds 1, the callback runs
     * synchronously and true is returned. Otherwise a QueryRealNameRequest is sent and false is
     * returned at once, and the callback fires later only if the server answers 1. A Cart must
     * already be stored, or getRealNameState throws NullPointerException.
     */
    public boolean checkVerified(final VerifiedCallback callback) {
        final Cart cart = (Cart) MyApplication.getInstance().get(Cart.class.getName());
        if (cart.getRealNameState() == 1) {
            callback.onVerified();
            return true;
        } else {
            if (cart.getRealNameState() == 1) {

            } else {
                QueryRealNameRequest queryRealNameRequest = new QueryRealNameRequest();
                startRequest(queryRealNameRequest, getPresenter().new Callback(queryRealNameRequest){

                    @Override
                    public void onSuccess(ApiResponse response, String msg) {
                        super.onSuccess(response, msg);
                        QueryRealNameRequest request = (QueryRealNameRequest) response;
                        // The result value is parsed as an int; a non-numeric value makes parseInt
                        // throw NumberFormatException inside the callback.
                        int realNameState = Integer.parseInt(request.getResult().getValue());
                        cart.setRealNameState(realNameState);
                        // The updated Cart goes back into the store, so later checks can answer
                        // from the cache without a request.
                        MyApplication.getInstance().put(Cart.class.getName(), cart);
                        if (realNameState == 1)
                            callback.onVerified();

                    }

                    @Override
                    public void onFailure(ApiResponse response, Throwable e) {
                        super.onFailure(response, e);

                    }
                }, 0);
            }
            return false;
        }


    }

    /**
     * Needs both the real-name state and the bank card state to be 1. Real name is settled first,
     * then checkBankCard runs, and tip is formatted into the prompt for whichever step is missing.
     * Returns true only when the cached Cart already passes both checks; every path that sends a
     * request returns false and reports success later through the callback.
     */
    public boolean checkVerifiedWith(final VerifiedCallback callback, final String tip) {

        final Cart cart = (Cart) MyApplication.getInstance().get(Cart.class.getName());

        if (cart.getBankCardState() == 1 && cart.getRealNameState() == 1) {
            callback.onVerified();
            return true;
        } else {
            if (cart.getRealNameState() == 1) {
                return checkBankCard(cart, callback, tip);
            } else {
                QueryRealNameRequest queryRealNameRequest = new QueryRealNameRequest();
                startRequest(queryRealNameRequest, getPresenter().new Callback(queryRealNameRequest){
                    @Override
                    public void onSuccess(ApiResponse response, String msg) {
                        super.onSuccess(response, msg);

                        QueryRealNameRequest request = (QueryRealNameRequest) response;

                        int realNameState = Integer.parseInt(request.getResult().getValue());
                        cart.setRealNameState(realNameState);
                        MyApplication.getInstance().put(Cart.class.getName(), cart);
                        if (realNameState == 1)
                            checkBankCard(cart, callback, tip);
                        else {
                            // Real name is still not 1, so a confirm dialog offers to open
                            // AuthInfoCenter with extra 0; cancelling does nothing, and the
                            // callback never runs.
                            DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi), getString(R.string.NEED_SHIMING_1_s, tip), BaseActivity.this, new DialogManager.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    startActivity(new Intent(BaseActivity.this, AuthInfoCenter.class).putExtra(AuthInfoCenter.class.getName(), 0));
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, false);
                        }

                    }

                    @Override
                    public void onFailure(ApiResponse response, Throwable e) {
                        super.onFailure(response, e);

                    }
                }, 0);

                return false;
            }
        }


    }

    /**
     * Assumes real name is already settled. It answers from the cached bank card state when that
     * is 1 and otherwise queries the server.
     */
    boolean checkBankCard(final Cart cart, final VerifiedCallback callback, final String tip) {
        if (cart.getBankCardState() == 1) {
            callback.onVerified();
            return true;
        } else {

            QueryBankCardRequest queryBankCardRequest = new QueryBankCardRequest();
            startRequest(queryBankCardRequest, getPresenter().new Callback(queryBankCardRequest){

                @Override
                public void onSuccess(ApiResponse response, String msg) {
                    super.onSuccess(response, msg);
                    QueryBankCardRequest bankCardRequest = (QueryBankCardRequest) response;
                    int bankCardState = Integer.parseInt(bankCardRequest.getResult().getValue());
                    // Map the server's bank card status onto the local status codes
                    switch (bankCardState) {
                        // For example, a server value of 3 becomes local 1 and passes the check
                        // below, while server 1 becomes local 2 and brings up the bank card
                        // dialog. Values outside 1 to 4 are kept as they are.
                        case 1:
                            bankCardState = 2;
                            break;
                        case 2:
                            bankCardState = 3;
                            break;
                        case 3:
                            bankCardState = 1;
                            break;
                        case 4:
                            bankCardState = 4;
                            break;
                    }
                    cart.setBankCardState(bankCardState);
                    if (bankCardState == 1)
                        callback.onVerified();
                    else {
                        // Any local state other than 1 prompts to open AuthInfoCenter with extra
                        // 1; cancelling leaves the callback uncalled.
                        DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi), getString(R.string.NEED_BANK_1_s, tip), BaseActivity.this, new DialogManager.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(BaseActivity.this, AuthInfoCenter.class).putExtra(AuthInfoCenter.class.getName(), 1));
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);
                    }
                    // Stored after the dialog branch, so the mapped state is cached whether or not
                    // the check passed.
                    MyApplication.getInstance().put(Cart.class.getName(), cart);
                }

                @Override
                public void onFailure(ApiResponse response, Throwable e) {
                    super.onFailure(response, e);

                }
            }, 0);
            return false;
        }
    }

    @Override
    public void onPermissionMissing(String permission, String rationale, String missing) {
    }

    /**
     * Built by createImageDialog; showImageDialog does nothing until that has run.
     */
    BuyDialog imageDialog;

    /**
     * Buttons 1 and 2 close the dialog and pass choice 1 or 2 to handleImageRequest; button 3 only
     * closes it. The content is sized to the full screen width from AppConfig and wraps its
     * height.
     */
    public void createImageDialog() {
        imageDialog = new BuyDialog(this);
        View contentView = BaseActivity.this.getLayoutInflater().inflate(R.layout.view_img_set, null);
        contentView.findViewById(R.id.button1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.cancel();
                handleImageRequest(1);
            }
        });
        contentView.findViewById(R.id.button2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.cancel();
                handleImageRequest(2);
            }
        });
        contentView.findViewById(R.id.button3_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.cancel();
            }
        });

        imageDialog.setCanceledOnTouchOutside(true);

        imageDialog.setContentView(contentView, new ViewGroup.LayoutParams(AppConfig.getInstance().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The image dialog's choice: 1 takes a photo, 2 picks one from the gallery. */
    public void handleImageChoice(int choice) {

        switch (choice) {
            // Values other than 1 and 2 do nothing.
            default:
                break;
            case 1:
                imagePath = ImageUtil.takePhoto(this);
                break;
            case 2:
                ImageUtil.pickFromGallery(this, 4);
                break;
        }

    }

    public void showImageDialog() {

        if (imageDialog != null) {
            imageDialog.show();
        }

    }

    /**
     * Without WRITE_EXTERNAL_STORAGE, this requests the permission with code 110 and returns, and
     * onRequestPermissionsResult later replays pendingChoice. With the permission already granted,
     * choices 1 and 2 both reach handleImageChoice with the saved choice; other values do nothing.
     */
    public void handleImageRequest(int choice) {

        // Set pending action before checking permission, so that we can redo the action if user grant this permission.
        pendingChoice = choice;

        // Check if we have the permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // So we can request the permission
            requestPermissionWithRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale_write_storage),
                    110);
            return;
        }

        // Action comes here if we have the permission. let's handle it.
        switch (choice) {
            case 1:
                handlePendingRequest();
                break;
            case 2:
                handleImageChoice(pendingChoice);
                break;
            default:
                break;
        }
    }

    void handlePendingRequest() {
        handleImageChoice(pendingChoice);
    }

    /**
     * When the system says a rationale should be shown, the request waits until the user taps OK
     * in an explanation dialog. Cancel drops it, so pendingChoice is not replayed. Otherwise the
     * permission is requested directly. The OK handler calls the activity's own
     * requestPermissions, which exists from API 23, hence the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissionWithRationale(String permission, String rationale, final int requestCode) {

        final String requiredPermission = permission;
        // If we should give explanation to requesting permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, requiredPermission)) {
            // Show an explanation to the user.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After the user sees the explanation, try again to request the permission.
                            requestPermissions(new String[]{requiredPermission}, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();
        } else {
            // Request for permission.
            ActivityCompat.requestPermissions(this, new String[]{requiredPermission}, requestCode);
        }
    }

    /**
     * Codes 110 and 111 both replay pendingChoice when the first result is a grant. An empty
     * grantResults array or a denial does nothing. All other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 110) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleImageChoice(pendingChoice);
            }
        } else if (requestCode == 111) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleImageChoice(pendingChoice);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Fetches the area list that the area pickers read; once it comes, a screen other than Main asks for the missing permissions. */
    public void requestCityList() {
        // The response is handled in onRequestSuccess, which checks for CityListRequest.
        startRequest(new CityListRequest(), null, -1);
    }

    /**
     * After a CityListRequest succeeds, every screen except Main runs the permission manager's
     * check, passing this activity as both context and listener.
     */
    @Override
    public void onRequestSuccess(ApiResponse response) {

        super.onRequestSuccess(response);

        if (response instanceof CityListRequest) {
            if (!(this instanceof Main))
                PermissionManager.getInstance().checkAndRequest(this, this);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    /**
     * Pauses image loading while the list is touch-scrolling or flinging and resumes it when
     * scrolling goes idle, so loads wait until rows stop moving.
     */
    public void bindScrollListener(AbsListView listView) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance(BaseActivity.this).resume();
                } else {
                    ImageLoader.getInstance(BaseActivity.this).pause();
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Each share outcome reported by the share library shows exactly one toast: success here,
     * failure and cancel below.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        ToastManager.getInstance().show(this, R.string.SHARE_SUCCESS);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastManager.getInstance().show(this, R.string.SHARE_FAILED);

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastManager.getInstance().show(this, R.string.SHARE_CANCLED);

    }
}
