/*
 * Shows and edits the user's real-name authentication. onViewCreated queries the current record
 * into authInfo, and refreshAuthView renders it and decides from its mode which fields are
 * editable. Tapping an image records selectedImageId and asks the host activity for a photo
 * dialog. The photo returns through onPhotoResult, which compresses and uploads it to the matching
 * slot; the upload reply stores the URL back into authInfo. Submit validates the name and ID
 * number, copies them into authInfo and sends the whole object, and a success reply marks it mode
 * "3" locally.
 */
package com.ui.activity.me.bindcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.api.request.auth.QueryRealNameRequest;
import com.api.request.auth.SubmitRealNameRequest;
import com.api.request.ShiminUploadImageRequest;
import com.jlt.common.R;
import com.model.SearchOptions;
import com.ui.activity.BaseActivity;

import util.IdCardValidator;
import util.ImageUtil;

import net.http.base.ApiResponse;

/**
 * 功能节点：个人实名Fragment
 */

public class RealNameAuthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The name and ID number are stored in authInfo's region and category fields.
     */
    EditText nameEdit, idCardEdit;
    ImageView frontImage, backImage, handImage;
    TextView nameText, rejectReasonText;
    /**
     * Null until the query reply arrives. Its brand, color and size fields hold the front, back
     * and hand image URLs, and keyword holds the reject reason.
     */
    SearchOptions authInfo;

    /**
     * Remembers which image opened the photo dialog. It picks the upload slot; the slot of the
     * reply picks the view that shows the result.
     */
    int selectedImageId;

    public RealNameAuthFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_real_name, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameText = (TextView) view.findViewById(org.cj.R.id.textView1);
        rejectReasonText = (TextView) view.findViewById(R.id.textView2);

        nameEdit = (EditText) view.findViewById(R.id.editText1);
        idCardEdit = (EditText) view.findViewById(R.id.editText2);

        frontImage = (ImageView) view.findViewById(R.id.imageView1);
        backImage = (ImageView) view.findViewById(R.id.imageView2);
        handImage = (ImageView) view.findViewById(R.id.imageView3);

        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        handImage.setOnClickListener(this);

        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.button3).setOnClickListener(this);

        startRequest(new QueryRealNameRequest(), null, 0);
    }


    /**
     * mode, when given, must parse as an int. It is used both as an index into
     * real_name_auth_names and as the status below; an empty mode counts as status 0.
     */
    void refreshAuthView() {
        if (!TextUtils.isEmpty(authInfo.getMode()))
            nameText.setText(getResources().getStringArray(R.array.real_name_auth_names)[Integer.parseInt(authInfo.getMode())]);
        nameEdit.setText(authInfo.getRegion());
        idCardEdit.setText(authInfo.getCategory());
        int status = TextUtils.isEmpty(authInfo.getMode()) ? 0 : Integer.parseInt(authInfo.getMode());

        // Front and back images always load, falling back to placeholders; the hand image loads
        // only when its URL is present.
        com.bumptech.glide.Glide.with(getActivity()).load(authInfo.getBrand()).placeholder(R.mipmap.zhengmian).into(frontImage);
        com.bumptech.glide.Glide.with(getActivity()).load(authInfo.getColor()).placeholder(R.mipmap.fanmian).into(backImage);
        if (!TextUtils.isEmpty(authInfo.getSize()))
            com.bumptech.glide.Glide.with(getActivity()).load(authInfo.getSize()).into(handImage);

        if (!TextUtils.isEmpty(authInfo.getSource())) {
            switch (Integer.parseInt(authInfo.getSource())) {
                case 1:

                    break;
            }
        }


        // Everything is first reset to hidden and locked, and the status switch then opens up only
        // what that status allows. A status with no case, such as 0, stays read-only.
        this.getView().findViewById(R.id.button3).setVisibility(View.GONE);
        this.getView().findViewById(R.id.button2).setVisibility(View.GONE);
        this.getView().findViewById(R.id.layout3).setVisibility(View.GONE);
        nameEdit.setEnabled(false);
        idCardEdit.setEnabled(false);
        frontImage.setEnabled(false);
        backImage.setEnabled(false);
        handImage.setEnabled(false);
        // Status 2 shows submit (button2) and unlocks all fields. Status 4 shows resubmit
        // (button3) and the reject-reason row. Statuses 1 and 3 stay read-only and hide the hand
        // image when it has no URL.
        switch (status) {
            case 1:

                if (TextUtils.isEmpty(authInfo.getSize()))
                    handImage.setVisibility(View.INVISIBLE);
                break;
            case 2:
                this.getView().findViewById(R.id.button2).setVisibility(View.VISIBLE);
                nameEdit.setEnabled(true);
                idCardEdit.setEnabled(true);
                handImage.setVisibility(View.VISIBLE);
                frontImage.setEnabled(true);
                backImage.setEnabled(true);
                handImage.setEnabled(true);
                break;
            case 3:

                if (TextUtils.isEmpty(authInfo.getSize()))
                    handImage.setVisibility(View.INVISIBLE);
                break;
            case 4:
                frontImage.setEnabled(true);
                backImage.setEnabled(true);
                handImage.setEnabled(true);
                nameEdit.setEnabled(true);
                idCardEdit.setEnabled(true);
                // Puts the cursor at the end of the prefilled name.
                nameEdit.setSelection(nameEdit.getText().toString().length());
                this.getView().findViewById(R.id.button3).setVisibility(View.VISIBLE);
                this.getView().findViewById(R.id.layout3).setVisibility(View.VISIBLE);
                // The server's keyword text is appended after the localized reject-reason label.
                rejectReasonText.setText(getString(R.string.reject_reason) + authInfo.getKeyword());
                handImage.setVisibility(View.VISIBLE);
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
            case R.id.imageView2:
            case R.id.imageView3:
                // The host must be a BaseActivity; the chosen photo comes back later through
                // onPhotoResult, which reads this id.
                selectedImageId = v.getId();
                ((BaseActivity) getActivity()).showImageDialog();
                break;
            case R.id.button3:
            case R.id.button2:
                // Both submit buttons share this validation. Once it passes, the edits are copied
                // into authInfo and the whole object, including the uploaded image URLs, is sent.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    showToastResLong(R.string.NAME, false);
                } else if (!IdCardValidator.validate(idCardEdit.getText().toString())) {
                    showToastResLong(R.string.INPUT_CORRECT_IDCARD, false);
                } else {
                    authInfo.setRegion(nameEdit.getText().toString());
                    authInfo.setCategory(idCardEdit.getText().toString());
                    startRequest(new SubmitRealNameRequest(authInfo), null, 0);
                }

                break;
        }
    }


    /**
     * Request code 2 compresses the file at picPath, and code 4 compresses the content Uri in
     * data. Both bound the image to 1200 by 1200. A null data or any other code returns without
     * uploading.
     */
    public void onPhotoResult(int requestCode, Intent data, String picPath) {
        String imagePath = null;
        switch (requestCode) {
            case 2:
                imagePath = ImageUtil.compress(picPath, 1200, 1200);
                break;
            case 4:
                if (data != null)
                    imagePath = ImageUtil.compress(getActivity(), data.getData(), 1200, 1200);
                else
                    return;
                break;
            default:
                return;
        }
        // An empty compressed path means nothing is uploaded.
        if (!TextUtils.isEmpty(imagePath)) {
            int imageId = 0;
            // Maps the tapped image to an upload slot, e.g. imageView2 uploads as slot 2. Any
            // other id returns without a request.
            switch (selectedImageId) {
                case R.id.imageView1:
                    imageId = 1;
                    break;
                case R.id.imageView2:
                    imageId = 2;
                    break;
                case R.id.imageView3:
                    imageId = 3;
                    break;
                case R.id.imageView4:
                    imageId = 4;
                    break;
                default:
                    return;
            }
            startRequest(new ShiminUploadImageRequest(imageId, imagePath), null, 0);
        }
    }

    @Override
    public void onRequestSuccess(ApiResponse result) {
        super.onRequestSuccess(result);

        if (result instanceof QueryRealNameRequest) {
            authInfo = ((QueryRealNameRequest) result).getRealNameInfo();
            refreshAuthView();
        }

        if (result instanceof SubmitRealNameRequest) {
            // Marks the record as status 3 locally, so refreshAuthView switches to its read-only
            // layout without another query.
            authInfo.setMode(String.valueOf(3));
            refreshAuthView();
        }

        if (result instanceof ShiminUploadImageRequest) {
            String url = ((ShiminUploadImageRequest) result).getImageUrl();
            // The returned slot id decides which URL field is updated and which image shows it, so
            // a later submit sends the new image.
            switch (((ShiminUploadImageRequest) result).getId()) {
                case 1:
                    authInfo.setBrand(url);
                    com.bumptech.glide.Glide.with(getActivity()).load(url).placeholder(R.mipmap.zhengmian).into(frontImage);
                    break;
                case 2:
                    authInfo.setColor(url);
                    com.bumptech.glide.Glide.with(getActivity()).load(url).placeholder(R.mipmap.fanmian).into(backImage);
                    break;
                case 3:
                    authInfo.setSize(url);
                    com.bumptech.glide.Glide.with(getActivity()).load(url).placeholder(R.mipmap.shouchi).into(handImage);
                    break;
            }
        }
    }


}
