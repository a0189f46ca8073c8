/*
 * Shows one shop's profile and lets the owner edit it, sending each edit as a save request built
 * from a clone of the current shop. The shop arrives as a Settings extra. Unless it is new, an
 * SpDetail request fetches the server copy. onRequestSuccess swaps in each detail or save reply
 * and redraws through fillViews, which also runs on every resume. Logo images come back through
 * onActivityResult, are compressed there and are uploaded with ShopLogoRequest. Name and business
 * class edits are blocked by canModify, the transfer screen is gated by showAuthDialog, and
 * leaving returns the latest shop with result code 10.
 */
package com.ui.activity.wealth.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.request.AddressSaveRequest;
import com.api.request.SpDetail;
import com.api.request.ShopLogoRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.jlt.common.R;
import com.model.PoiInfo;
import com.model.Settings;
import com.model.SubItem;
import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.me.AuthInfoCenter;
import com.ui.activity.shop.BusinessClass;
import com.ui.activity.wealth.OpenSAAInfo;
import com.ui.activity.wealth.ShopAgentAreaAddress;
import com.ui.activity.wealth.Transfer;
import com.utils.CircleTransform;

import net.http.base.ApiResponse;

import org.cj.model.OrderDetail;

import util.Config;
import tools.DialogManager;
import util.DialogUtil;
import util.ImageUtil;

public class ShopInfo extends BaseActivity {
    /**
     * The shop being shown and edited. SpDetail replies, AddressSaveRequest replies and result 100
     * replace it whole; only the logo URL is ever set on it in place.
     */
    Settings shop;
    TextView ownerView, infoView, authStatusView, nameView, contactView;
    TextView idView, licenseView, areaView, businessView;
    TextView servicePhoneView, emailView, extraView;
    ImageView logoView;

    @Override
    public boolean canLoadData() {
        // A new shop has nothing on the server yet, so no detail request is made for it.
        return !shop.isNew();
    }

    @Override
    public int getTitleResId() {
        return R.string.dpzl;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_wealth_shop_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // getSerializableExtra returns null when the extra is missing, and the isNew call below
        // would then throw NullPointerException.
        shop = (Settings) getIntent().getSerializableExtra(Settings.class.getName());
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        logoView = (ImageView) findViewById(org.cj.R.id.imageView);
        ownerView = (TextView) findViewById(org.cj.R.id.textView1);
        infoView = (TextView) findViewById(R.id.textView2);
        authStatusView = (TextView) findViewById(R.id.textView3);
        nameView = (TextView) findViewById(R.id.textView4);
        contactView = (TextView) findViewById(R.id.textView4_1);
        idView = (TextView) findViewById(R.id.textView5);
        licenseView = (TextView) findViewById(R.id.textView6);
        areaView = (TextView) findViewById(R.id.textView7);
        businessView = (TextView) findViewById(R.id.textView8);
        servicePhoneView = (TextView) findViewById(R.id.textView9);
        emailView = (TextView) findViewById(R.id.textView10);
        extraView = (TextView) findViewById(R.id.textView4_1_1);
        // Prepares the image dialog that button1 shows.
        createImageDialog();
        // For a new shop no request is made, and the views show only the passed-in data, filled by
        // onResume.
        if (!shop.isNew())
            loadData();
    }

    @Override
    public void loadData() {
        // The reply is handled in onRequestSuccess, which replaces shop and refills the views.
        startRequest(new SpDetail(shop.getShopId()), null, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so a shop replaced by result 100 is
        // redrawn here without its own fillViews call. On first start this also fills the views
        // from the passed-in shop before the detail reply arrives.
        fillViews();
    }

    @Override
    public void onBackPressed() {
        // Routed through exitActivity so that the back key also hands the shop back to the caller.
        exitActivity();
    }

    @Override
    public void exitActivity() {
        // The caller gets result code 10 and the current shop under the UserInfoBase class-name
        // key, even when nothing was edited.
        setResult(10, new Intent().putExtra(UserInfoBase.class.getName(), shop));
        super.exitActivity();
    }

    /**
     * getBusinessClass() and getLocation() must be non-null. getAuthStatus() must parse to an index inside
     * R.array.auths, or this throws.
     */
    void fillViews() {
        // Loads the logo cropped to a circle, with the account placeholder shown while it loads.
        Glide.with(this).load(shop.getLogoUrl()).transform(new BitmapTransformation[]{new CircleTransform(this)}).placeholder(R
                .mipmap.zhanghu).into(logoView);
        ownerView.setText(shop.getOwnerName());
        // The status string is parsed and used directly as the array index, e.g. "2" picks the
        // third entry of R.array.auths.
        authStatusView.setText(getResources().getStringArray(R.array.auths)[Integer.parseInt(shop
                .getAuthStatus())]);
        nameView.setText(shop.getName());
        extraView.setText(shop.getSignature());
        // The business class name goes into areaView and the location's city into businessView.
        areaView.setText(shop.getBusinessClass().getName());
        businessView.setText(shop.getLocation().getCity());

        servicePhoneView.setText(shop.getServicePhone());
        emailView.setText(shop.getEmail());
    }

    /**
     * Returns true when the shop may be edited. Status 2 shows the INFO_AUTHED notice and status 3
     * shows the INFO_SH notice, and both return false; any other number, e.g. "0" or "4", returns
     * true. A status that isn't a number makes parseInt throw NumberFormatException.
     */
    boolean canModify() {
        boolean can = false;
        int authStatus = Integer.parseInt(shop.getAuthStatus());
        if (authStatus == 2 || authStatus == 3) {
            int tipStrId = authStatus == 2 ? R.string.INFO_AUTHED : R.string.INFO_SH;
            DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi), getString(tipStrId),
                    this, null, false);
        } else {
            can = true;
        }
        return can;
    }

    /**
     * Returns true with no dialog for any status but 1, 3 or 4, so the caller goes ahead. For
     * those three it shows a confirm dialog and returns false, and modify picks which message
     * variant is shown. The only call here passes false.
     */
    boolean showAuthDialog(boolean modify) {
        int resId;
        switch (Integer.parseInt(shop.getAuthStatus())) {
            case 1:
                resId = modify ? R.string.SP_NEED_AUTH_UN_BD : R.string.SP_NEED_AUTH_UN;
                break;
            case 3:
                resId = modify ? R.string.SP_NEED_AUTH_SH_BD : R.string.SP_NEED_AUTH_SH;
                break;
            case 4:
                resId = modify ? R.string.SP_NEED_AUTH_REJECT_BD : R.string.SP_NEED_AUTH_REJECT;
                break;
            default:
                return true;
        }
        // A final copy is needed so the anonymous listener below can read the chosen message.
        final int resId1 = resId;
        DialogUtil.showConfirmDialog(this, resId, new DialogUtil.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming opens OpenSAAInfo with request 100 only for the status 1 and 4
                // messages; for status 3 the dialog just informs.
                if (resId1 == R.string.SP_NEED_AUTH_UN_BD || resId1 == R.string
                        .SP_NEED_AUTH_UN || resId1 == R.string.SP_NEED_AUTH_REJECT_BD || resId1 ==
                        R.string.SP_NEED_AUTH_REJECT)
                    startActivityForResult(new Intent(ShopInfo.this, OpenSAAInfo.class).putExtra
                            (UserInfoBase.class
                                    .getName(), shop), 100);
            }
        });
        return false;
    }

    /**
     * Dispatches taps by view id, and ids not listed do nothing. Text edits open an input dialog
     * prefilled with the current value and the cursor at its end, then save through
     * AddressSaveRequest on a clone.
     */
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.button1:
                showImageDialog();
                break;
            case R.id.button2:
                // The name can be changed only when canModify allows it. Any text is accepted,
                // including an empty one.
                if (canModify()) {
                    final EditText editText = (EditText) LayoutInflater.from(this).inflate(R.layout
                            .view_input, null);
                    editText.setText(shop.getName());
                    editText.setSelection(shop.getName().length());
                    DialogUtil.showInput
                            (this, R.string.xgdpmc, editText, new DialogUtil.InputListener() {
                                @Override
                                public void onInput(View v) {
                                    String name = ((EditText) v).getText().toString();
                                    // Editing a clone keeps the shown shop unchanged if the save
                                    // fails. onRequestSuccess swaps in the reply.
                                    Settings copyShop = copyShop();
                                    copyShop.setName(name);
                                    startRequest(new AddressSaveRequest(copyShop), null,
                                            0);
                                }
                            });
                }
                break;
            // The result comes back as request 100, which replaces shop with the returned copy.
            case R.id.button4:
                startActivityForResult(new Intent(this, OpenSAAInfo.class).putExtra(UserInfoBase
                        .class.getName(), shop), 100);
                break;
            case R.id.button5:
                final EditText editText = (EditText) LayoutInflater.from(this).inflate(R.layout
                        .view_input, null);
                // The signature edit is not gated by canModify and sends whatever text is entered,
                // empty included.
                editText.setText(shop.getSignature());
                editText.setSelection(editText.length());
                DialogUtil.showInput
                        (this, R.string.xgdpqm, editText, new DialogUtil.InputListener() {
                            @Override
                            public void onInput(View v) {
                                String signature = ((EditText) v).getText().toString();
                                Settings copyShop = copyShop();
                                copyShop.setSignature(signature);
                                startRequest(new AddressSaveRequest(copyShop), null, 0);
                            }
                        });
                break;
            case R.id.button6:
                startActivity(new Intent(this, AuthInfoCenter.class).putExtra(AuthInfoCenter.class
                        .getName(), 0));
                break;
            case R.id.button7:
                startActivity(new Intent(this, AuthInfoCenter.class).putExtra(AuthInfoCenter.class
                        .getName(), 1));
                break;
            case R.id.button8:
                // Opens IBrower with the shop and page number 16; button2_1 does the same with 46.
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), shop)
                        .putExtra(IBrower.class.getSimpleName(), 16));
                break;
            case R.id.button9:
                // Transfer opens only when showAuthDialog raises no dialog.
                if (showAuthDialog(false))
                    startActivity(new Intent(this, Transfer.class).putExtra(OrderDetail.class
                            .getName(), shop));
                break;
            case R.id.button2_1:
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), shop)
                        .putExtra(IBrower.class.getSimpleName(), 46));
                break;
            case R.id.button10:
                // Changing the business class is gated like the name, and the choice comes back as
                // request 102.
                if (canModify()) {
                    startActivityForResult(new Intent(this, BusinessClass.class).putExtra(Settings
                            .class.getName(), shop), 102);
                }
                break;
            case R.id.button11:
                // The picked address comes back as request 101.
                startActivityForResult(new Intent(this, ShopAgentAreaAddress.class).putExtra
                        (UserInfoBase.class
                                .getName(), shop), 101);
                break;
            case R.id.button12:
                final EditText phoneInput = (EditText) LayoutInflater.from(this).inflate(R.layout
                        .view_input, null);
                phoneInput.setText(shop.getServicePhone());
                phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
                phoneInput.setSelection(shop.getServicePhone().length());
                DialogUtil.showInput
                        (this, R.string.xgkfdh, phoneInput, new DialogUtil.InputListener() {
                            @Override
                            public void onInput(View v) {
                                String phone = ((EditText) v).getText().toString();
                                // An empty phone is refused with a toast and nothing is sent. Any
                                // other text is saved as is, because the phone input type only
                                // changes the keyboard.
                                if (!TextUtils.isEmpty(phone)) {
                                    Settings copyShop = copyShop();
                                    copyShop.setServicePhone(phone);
                                    startRequest(new AddressSaveRequest(copyShop), null,
                                            0);
                                } else {
                                    showToastResLong(R.string.KF_TEL_NOT_NULL, false);
                                }
                            }
                        });
                break;
            case R.id.button13:
                final EditText emailInput = (EditText) LayoutInflater.from(this).inflate(R.layout
                        .view_input, null);
                emailInput.setText(shop.getEmail());
                emailInput.setSelection(shop.getEmail().length());
                emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                DialogUtil.showInput
                        (this, R.string.xgdzyx, emailInput, new DialogUtil.InputListener() {
                            @Override
                            public void onInput(View v) {
                                String email = ((EditText) v).getText().toString();
                                if (!emailInput.getText().toString().matches("\\w+@\\w+\\.\\w+")) {
                                    showToastLong(getString(R.string.NEED_CORRECT_EMAIL), false);
                                } else {
                                    Settings copyShop = copyShop();
                                    copyShop.setEmail(email);
                                    startRequest(new AddressSaveRequest(copyShop), null,
                                            0);
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        // A save reply replaces the whole shop, so any fields the server changed are shown as
        // well.
        if (response instanceof AddressSaveRequest) {
            shop = ((AddressSaveRequest) response).getShop();
            fillViews();
            showToastResLong(R.string.MODIFY_SUCCESS, true);
        }
        if (response instanceof ShopLogoRequest) {
            // Only the logo URL changes, set on the current shop object. The local file at
            // imagePath is deleted after the upload succeeds.
            shop.setLogoUrl(((ShopLogoRequest) response).getLogoUrl());
            Glide.with(this).load(shop.getLogoUrl()).transform(new BitmapTransformation[]{new CircleTransform(this)})
                    .placeholder(R
                            .mipmap.zhanghu).into(logoView);
            showToastResLong(R.string.MODIFY_SUCCESS, true);
            Config.deleteFile(imagePath);
        }
        if (response instanceof SpDetail) {
            shop = ((SpDetail) response).getShop();
            fillViews();
        }
    }

    public void setShop(Settings shop) {
        this.shop = shop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {// upload the prepared logo image
                    // Uploads imagePath only if a path is set; cases 2 and 4 below are where this
                    // class sets it.
                    if (!TextUtils.isEmpty(imagePath))
                        startRequest(new ShopLogoRequest(shop.getUserId(), "0", shop.getShopId(),
                                imagePath), null,
                                0);
                }
                break;
                case 2: {
                    // imagePath is replaced by the path that ImageUtil.compress returns for it.
                    imagePath = ImageUtil.compress(this, imagePath, 500, 500, 1);
                }
                break;
                case 4: {
                    if (data != null) {
                        // The returned content URI is turned into a file path first, then
                        // compressed as in case 2.
                        imagePath = ImageUtil.getPathFromUri(this, data.getData());
                        imagePath = ImageUtil.compress(this, imagePath, 500, 500, 1);
                    }
                    break;
                }
                case 100:
                    if (data != null) {
                        // The other screen's copy replaces shop, and the onResume that follows
                        // redraws it.
                        shop = (Settings) data.getSerializableExtra(UserInfoBase.class.getName());
                    }
                    break;
                case 101:
                    // The new address is saved at once on a clone, as the class is below.
                    if (data != null) {
                        Settings setting = copyShop();
                        setting.setAddress((PoiInfo) data.getSerializableExtra(PoiInfo.class.getName
                                ()));
                        startRequest(new AddressSaveRequest(setting), null, 0);
                    }
                    break;
                case 102:
                    if (data != null) {
                        // The chosen SubItem is read from the "data" extra and saved at once on a
                        // clone.
                        SubItem subItem = (SubItem) data.getSerializableExtra("data");
                        Settings setting = copyShop();
                        setting.setBusinessClass(subItem);
                        startRequest(new AddressSaveRequest(setting), null, 0);
                    }
                    break;
            }
        }
    }

    /**
     * Returns a clone, so edits can be sent without touching shop until the server reply replaces
     * it. If cloning is refused, the stack trace is printed and null is returned.
     */
    Settings copyShop() {
        Settings settings = null;
        try {
            settings = (Settings) shop.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return settings;
    }
}
