/*
 * Shows the account page. On each resume or unhide, refreshView asks the hosting BaseActivity
 * whether a user is logged in. If not, it resets the header and order counters to logged-out
 * defaults. If so, it fills avatar, name and phone from the Cart held by MyApplication and fires
 * an OrderSumRequest, whose reply in onRequestSuccess sets the three counter buttons. onClick
 * sends each tile to its activity, or to Login when the target needs a user and none is present.
 * The host activity must be a BaseActivity, because refreshView and onClick both cast to it.
 */
package com.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.MyApplication;
import app.fragment.BaseFragment;

import com.api.request.OrderSumRequest;
import com.config.AppConfig;
import com.model.Cart;
import com.model.Contact;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.Login;
import com.ui.activity.me.About;
import com.ui.activity.me.MyCollectionActivity;
import com.ui.activity.me.MyFoodActivity;
import com.ui.activity.me.MyShopCollectionActivity;
import com.ui.activity.me.UsrInfo;
import com.ui.activity.me.WalletActivity;
import com.ui.activity.me.set.SystemSet;
import com.ui.activity.v132.me.AddressList;
import com.ui.activity.v132.me.OrderList;
import com.ui.view.IndexImageButton;
import com.umeng.socialize.media.UMImage;
import com.utils.CircleTransform;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;

import share.ShareManager;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in onViewCreated; refreshView dereferences them, which is fine because onResume and
     * onHiddenChanged only come after the view exists.
     */
    TextView nameView, imIdView, phoneView;
    ImageView avatarView;
    IndexImageButton unpaidButton, undeliveredButton, unreceivedButton;

    /**
     * Last order counts received; written only by onRequestSuccess and otherwise unused here.
     */
    Contact orderStats;

    /**
     * Logged-in user read from MyApplication in refreshView, or null after a logged-out refresh;
     * openInviteShare reads its mobile number.
     */
    Cart user;
    ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view1);

        nameView = (TextView) view.findViewById(org.cj.R.id.textView1);
        imIdView = (TextView) view.findViewById(R.id.textView2);
        phoneView = (TextView) view.findViewById(R.id.textView3);
        avatarView = (ImageView) view
                .findViewById(org.cj.R.id.imageView);
        unpaidButton = (IndexImageButton) view
                .findViewById(R.id.index1_1);
        undeliveredButton = (IndexImageButton) view
                .findViewById(R.id.index1_2);
        unreceivedButton = (IndexImageButton) view
                .findViewById(R.id.index1_3);


        // Every tile on the page, including the three counter buttons held in fields, routes to
        // this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.button0).setOnClickListener(this);
        view.findViewById(R.id.index1_1).setOnClickListener(this);
        view.findViewById(R.id.index1_2).setOnClickListener(this);
        view.findViewById(R.id.index1_3).setOnClickListener(this);
        view.findViewById(R.id.index1_4).setOnClickListener(this);
        view.findViewById(R.id.index2_1).setOnClickListener(this);
        view.findViewById(R.id.index2_2).setOnClickListener(this);
        view.findViewById(R.id.index2_3).setOnClickListener(this);
        view.findViewById(R.id.index2_4).setOnClickListener(this);
        view.findViewById(R.id.index3_1).setOnClickListener(this);
        view.findViewById(R.id.index3_2).setOnClickListener(this);
        view.findViewById(R.id.index3_3).setOnClickListener(this);
        view.findViewById(R.id.index3_4).setOnClickListener(this);
        view.findViewById(R.id.index4_1).setOnClickListener(this);
        view.findViewById(R.id.index4_2).setOnClickListener(this);
        view.findViewById(R.id.index4_3).setOnClickListener(this);
        view.findViewById(R.id.index4_4).setOnClickListener(this);
        view.findViewById(R.id.index5).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes login or profile changes made while another activity
        // was in front appear on return.
        refreshView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When fragments are switched with show/hide, onResume does not run again on reshowing, so
        // the refresh is repeated here whenever the fragment becomes visible.
        if (!hidden) refreshView();
    }

    public void refreshView() {
        if (!((BaseActivity) getActivity()).hasUserInfo()) {// user not logged in
            // Resets scroll so the logged-out header is in view.
            scrollView.scrollTo(0, 0);
            imIdView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            nameView.setText(R.string.unlogin);
            avatarView.setImageResource(R.mipmap.zhanghu);
            // Counters are zeroed so counts from a previous user do not linger after logout.
            unpaidButton.setNum(0);
            undeliveredButton.setNum(0);
            unreceivedButton.setNum(0);
            getView().findViewById(R.id.star_layout).setVisibility(View.GONE);
            user = null;
        } else {// user logged in
            // A true hasUserInfo is taken to mean a Cart is stored under its class name; the cast
            // and the calls below depend on that.
            user = (Cart) MyApplication.getInstance()
                    .get(Cart.class.getName());
            // Glide loads the avatar URL, crops it to a circle with CircleTransform, and shows the
            // default account icon until the image arrives.
            com.bumptech.glide.Glide.with(getActivity())
                    .load(user.getAvatarUrl())
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleTransform(getActivity())})
                    .placeholder(R.mipmap.zhanghu)
                    .into(avatarView);
            getView().findViewById(R.id.star_layout).setVisibility(View.VISIBLE);
            nameView.setText(user.getName());

            imIdView.setVisibility(View.GONE);
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText(user.getMobile());

            int realNameState = user.getRealNameState();

            // The order counts are fetched anew on every refresh; the reply is handled in
            // onRequestSuccess and a non-API failure is silenced by onRequestError.
            startRequest(new OrderSumRequest(), null, -1);

            // For state 1 the ImId text is filled in while the view stays GONE; any other value
            // only hides it, so the phone line is what shows in both cases.
            switch (realNameState) {
                case 1:
                    imIdView.setText(user.getImId());
                    phoneView.setVisibility(View.VISIBLE);
                    phoneView.setText(user.getMobile());
                    imIdView.setVisibility(View.GONE);
                    break;

                default:
                    imIdView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click, so every branch below sees the same login state.
        boolean loggedIn = ((BaseActivity) getActivity()).hasUserInfo();

        switch (v.getId()) {
            case R.id.button0:// 个人信息
                // Login.class.getName() mapped to 1 travels with the Intent whichever target is
                // picked; some routes below omit it.
                startActivity(new Intent(getActivity(), loggedIn ? UsrInfo.class : Login.class).putExtra(Login.class.getName(), 1));
                break;
            case R.id.index1_1:
                // The order tiles differ only in the "index" extra: index1_1 to index1_4 send 2 to
                // 5 and index5 sends 1. For example, tapping index1_2 while logged in starts
                // OrderList with index=3.
                int state = 2;
                Intent ix = new Intent(getActivity(), loggedIn ? OrderList.class : Login.class).putExtra(Login.class.getName(), 1);
                ix.putExtra("index", state);
                startActivity(ix);
                break;
            case R.id.index1_2:
                state = 3;
                ix = new Intent(getActivity(), loggedIn ? OrderList.class : Login.class).putExtra(Login.class.getName(), 1);
                ix.putExtra("index", state);
                startActivity(ix);
                break;
            case R.id.index1_3:
                state = 4;
                ix = new Intent(getActivity(), loggedIn ? OrderList.class : Login.class).putExtra(Login.class.getName(), 1);
                ix.putExtra("index", state);
                startActivity(ix);
                break;
            case R.id.index1_4:
                state = 5;
                ix = new Intent(getActivity(), loggedIn ? OrderList.class : Login.class).putExtra(Login.class.getName(), 1);
                ix.putExtra("index", state);
                startActivity(ix);
                break;
            case R.id.index2_1:// 钱包
                // Unlike the order tiles, this route sends no Login extra when it falls back to
                // Login.
                startActivity(new Intent(getActivity(), loggedIn ? WalletActivity.class : Login.class));
                break;
            case R.id.index2_2:// 邀请好友
                // Sharing needs user non-null, which holds here because loggedIn was true and
                // refreshView set user on that branch.
                if (loggedIn) openInviteShare();
                else startActivity(new Intent(getActivity(), Login.class).putExtra(Login.class.getName(), 1));
                break;
            case R.id.index2_3:
                // Opened regardless of login, with only the IBrower extra.
                startActivity(new Intent(getActivity(), IBrower.class)
                        .putExtra(IBrower.class.getSimpleName(), 25));
                break;
            case R.id.index2_4:
                startActivity(new Intent(getActivity(), loggedIn ? IBrower.class : Login.class)
                        .putExtra(Login.class.getName(), 1)
                        .putExtra(IBrower.class.getSimpleName(), 2));
                break;
            case R.id.index3_1:
                startActivity(new Intent(getActivity(), loggedIn ? MyCollectionActivity.class : Login.class)
                        .putExtra(Login.class.getName(), 1));
                break;
            case R.id.index3_2:// 我的收藏
                startActivity(new Intent(getActivity(), loggedIn ? MyShopCollectionActivity.class : Login.class));
                break;
            case R.id.index3_4:// 地址管理
                startActivity(new Intent(getActivity(), loggedIn ? AddressList.class : Login.class));
                break;
            case R.id.index3_3:
                startActivity(new Intent(getActivity(), loggedIn ? MyFoodActivity.class : Login.class));
                break;
            case R.id.index4_1:// 设置
                // Settings open without a login check but still carry the Login extra.
                startActivity(new Intent(getActivity(), SystemSet.class)
                        .putExtra(Login.class.getName(), 1));
                break;
            case R.id.index4_2:
                startActivity(new Intent(getActivity(), IBrower.class)
                        .putExtra(IBrower.class.getSimpleName(), 3));
                break;
            case R.id.index4_3:
                startActivity(new Intent(getActivity(), IBrower.class)
                        .putExtra(IBrower.class.getSimpleName(), 33));
                break;
            case R.id.index4_4:// 关于
                startActivity(new Intent(getActivity(), About.class));
                break;
            case R.id.index5:
                int index = 1;
                ix = new Intent(getActivity(), loggedIn ? OrderList.class : Login.class).putExtra(Login.class.getName(), 1);
                ix.putExtra("index", index);
                startActivity(ix);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse response) {

        // The request object doubles as the response, so the type test picks out the order-count
        // reply; any other response is ignored here.
        if (response instanceof OrderSumRequest) {
            orderStats = ((OrderSumRequest) response).getOrderSum();
            // The three counters take their values straight from the reply, overwriting the zeros
            // or earlier counts.
            unpaidButton.setNum(orderStats.getUnpaid());
            undeliveredButton.setNum(orderStats.getUndelivered());
            unreceivedButton.setNum(orderStats.getUnreceived());
        }
    }

    @Override
    public void onRequestError(ApiResponse response, Throwable error) {
        // ApiException errors always reach the base handler. Other errors reach it only when they
        // come from a request other than OrderSumRequest, so a failed order-count fetch is silent
        // and the counters keep their previous values.
        if (error instanceof ApiException) super.onRequestError(response, error);
        else if (!(response instanceof OrderSumRequest)) super.onRequestError(response, error);
    }

    /**
     * Builds the invite link from the server URL with tel set to user.getMobile(), the same value
     * shown in phoneView. user must be non-null, which the loggedIn check in onClick ensures after
     * refreshView.
     */
    void openInviteShare() {
        final String shareUrl = AppConfig.getInstance().getBaseUrl() + "/html/page/yh_inviting_friends.html?tel=" + user.getMobile();
        // The anonymous ShareContent supplies title, text, URL and image on demand; the URL is
        // fixed in shareUrl before sharing starts.
        ShareManager.getInstance().share(getActivity(), new ShareManager.ShareContent() {

            @Override
            public String getTitle() {

                // The title comes from the app_name resource of the org.cj R class, not this
                // module's R.
                return getString(org.cj.R.string.app_name);
            }

            @Override
            public String getText() {
                return getString(R.string.share_content1);
            }

            @Override
            public String getUrl() {

                return shareUrl;
            }

            @Override
            public UMImage getImage() {
                // A new UMImage is built from the share_pt drawable each time the share asks for
                // it.
                return new UMImage(getActivity(), R.drawable.share_pt);
            }
        }, (BaseActivity) getActivity());
    }
}
