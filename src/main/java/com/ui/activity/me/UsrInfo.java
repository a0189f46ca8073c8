/*
 * Shows the signed-in user's profile: avatar, nickname, sex, phone and area. It also shows the
 * identity and bank card verification states, and each row button opens its edit or info screen.
 * Profile fields come from the Cart stored in MyApplication and are read again in onResume, so
 * changes made on the opened screens show on return. The avatar change runs through
 * onActivityResult: request codes 2 and 4 produce a compressed imagePath, and code 1 uploads it
 * with ModifyHeadRequest. onRequestSuccess branches on the response type. It stores the returned
 * user and reloads the avatar, or maps the verification results to status strings.
 */
package com.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.MyApplication;

import com.model.Cart;
import com.model.Settings;
import com.api.request.ModifyHeadRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.api.request.auth.QueryBankCardRequest;
import com.api.request.auth.QueryRealNameRequest;
import com.jlt.common.R;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.utils.CircleTransform;

import util.Config;
import util.ImageUtil;

import net.http.base.ApiResponse;

import org.cj.model.OrderDetail;

public class UsrInfo extends BaseActivity {
    TextView nickText, sexText, idText, phoneText, addressText;
    ImageView avatarView;
    /**
     * Set in onResume, not initView, so it is null until the first resume.
     */
    Cart user;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_usr_info;
    }

    @Override
    public int getTitleResId() {
        return R.string.usr_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        // nickText and avatarView are found by ids from org.cj.R, and the other views by this
        // app's R.
        nickText = (TextView) findViewById(org.cj.R.id.textView1);
        sexText = (TextView) findViewById(R.id.textView2);
        idText = (TextView) findViewById(R.id.textView3);
        phoneText = (TextView) findViewById(R.id.textView4);
        addressText = (TextView) findViewById(R.id.textView5);
        avatarView = (ImageView) findViewById(org.cj.R.id.imageView);
        idAuthText = (TextView) findViewById(R.id.textView7);
        bankCardAuthText = (TextView) findViewById(R.id.textView8);
        // Prepares the image dialog that button1 later opens through showImageDialog.
        createImageDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume from the application-wide store under Cart's class name.
        // onRequestSuccess writes the updated user under the same key.
        user = (Cart) MyApplication.getInstance().get(Cart.class.getName());
        // Shows the placeholder until the image loads, then crops it to a circle.
        Glide.with(this).load(user.getAvatarUrl()).placeholder(R.mipmap.zhanghu)
                .transform(new BitmapTransformation[]{new CircleTransform(this)}).into(avatarView);
        nickText.setText(user.getName());
        // getSex is used as an index into R.array.sex, so it must lie within that array's
        // bounds.
        sexText.setText(getResources().getStringArray(R.array.sex)[user.getSex()]);
        phoneText.setText(user.getMobile());
        addressText.setText(user.getArea());

        // Both results arrive in onRequestSuccess and fill idAuthText and bankCardAuthText.
        startRequest(new QueryRealNameRequest(), null, -1);
        startRequest(new QueryBankCardRequest(), null, -1);
    }

    /**
     * Takes a single View, the shape Android's XML onClick handler uses. The branch is chosen by
     * the tapped view's id.
     */
    public void Click(View v) {
        switch (v.getId()) {
            // 修改头像
            case R.id.button1:
                showImageDialog();
                break;
            // 更改昵称
            case R.id.button2:
                startActivity(new Intent(this, ChangeNick.class));
                break;
            // 更改性别
            case R.id.button3:
                startActivity(new Intent(this, ChangeSex.class));
                break;
            // 我的二维码
            case R.id.button4:
                startActivity(new Intent(this, MyQrcode.class));
                break;
            // 手机号码
            case R.id.button5:
                startActivity(new Intent(this, ChangePhone.class));
                break;
            // 修改密码
            case R.id.button6:
                startActivity(new Intent(this, ChangePassword.class));
                break;

            case R.id.button7:
                // button7 and button8 open the same AuthInfoCenter screen, differing only in the 0
                // or 1 passed under its class name.
                startActivity(new Intent(this, AuthInfoCenter.class).putExtra(AuthInfoCenter.class.getName(), 0));
                break;

            case R.id.button8:
                startActivity(new Intent(this, AuthInfoCenter.class).putExtra(AuthInfoCenter.class.getName(), 1));
                break;
            case R.id.button9:
                startActivity(new Intent(this, IBrower.class).putExtra(IBrower.class.getSimpleName(), 69));
                break;
            case R.id.button2_1:
                // Passes a Settings built from "1-test" under OrderDetail's simple name, with 46
                // under IBrower's simple name.
                startActivity(new Intent(this, IBrower.class)
                        .putExtra(OrderDetail.class.getSimpleName(), new Settings("1-test"))
                        .putExtra(IBrower.class.getSimpleName(), 46));
                break;
        }
    }

    /**
     * Declared here but assigned in initView, before onResume starts the two requests that fill
     * them.
     */
    private TextView idAuthText, bankCardAuthText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, and imagePath keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Skips the upload when imagePath is null or empty.
                    if (!TextUtils.isEmpty(imagePath)) {
                        startRequest(new ModifyHeadRequest(user, imagePath), null, 0);
                    }
                    break;
                case 2:
                    // Replaces imagePath with the path ImageUtil.compress returns for the
                    // arguments 500, 500 and 1.
                    imagePath = ImageUtil.compress(this, imagePath, 500, 500, 1);
                    break;
                case 4:
                    if (data != null) {
                        // The picked image arrives as a Uri in data. It is turned into a file path
                        // and compressed the same way as case 2, and a null data skips both steps.
                        imagePath = ImageUtil.getPathFromUri(this, data.getData());
                        imagePath = ImageUtil.compress(this, imagePath, 500, 500, 1);
                    }
                    break;
            }
        }

    }

    @Override
    public void onRequestSuccess(ApiResponse response) {
        super.onRequestSuccess(response);
        if (response instanceof ModifyHeadRequest) {
            // Stores the user under the key onResume reads, so the new avatar is still shown after
            // leaving and returning.
            MyApplication.getInstance().put(Cart.class.getName(), ((ModifyHeadRequest) response).getUser());
            Glide.with(this).load(((ModifyHeadRequest) response).getUser().getAvatarUrl()).placeholder(R.mipmap.zhanghu)
                    .transform(new BitmapTransformation[]{new CircleTransform(this)}).into(avatarView);
            showToastResLong(R.string.UPLOAD_SUCCESS, true);
            // Deletes the file at imagePath once the upload has succeeded.
            Config.deleteFile(imagePath);
        }


        if (response instanceof QueryRealNameRequest) {
            // The value is parsed with parseInt, so a non-numeric string throws
            // NumberFormatException. Codes outside 1 to 4 leave the text unchanged.
            switch (Integer.parseInt(((QueryRealNameRequest) response).getResult().getValue())) {
                case 1:
                    idAuthText.setText(getString(R.string.renzheng_state03));
                    break;
                case 2:
                    idAuthText.setText(getString(R.string.renzheng_state01));
                    break;
                case 3:
                    idAuthText.setText(getString(R.string.renzheng_state02));
                    break;
                case 4:
                    idAuthText.setText(getString(R.string.renzheng_state04));
                    break;
            }
        }

        if (response instanceof QueryBankCardRequest) {
            // Parsed the same way as the identity result but mapped to a partly different set of
            // strings. Bank code 2 and identity code 3 share one string, and both use the same
            // string for code 4.
            switch (Integer.parseInt(((QueryBankCardRequest) response).getResult().getValue())) {
                case 1:
                    bankCardAuthText.setText(getString(R.string.renzheng_state06));
                    break;
                case 2:
                    bankCardAuthText.setText(getString(R.string.renzheng_state02));
                    break;
                case 3:
                    bankCardAuthText.setText(getString(R.string.renzheng_state05));
                    break;
                case 4:
                    bankCardAuthText.setText(getString(R.string.renzheng_state04));
                    break;
            }
        }
    }
}
