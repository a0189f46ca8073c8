/*
 * Shows one gallery picture as a screen-wide square inside the goods pager and opens the
 * full-screen ImagePagerActivity when it is tapped. newInstance packs the picture URL, the whole
 * URL list, this picture's position and a zoom flag into arguments, and onCreate reads them back.
 * onCreateView finds the image view, and onActivityCreated sizes it, loads the picture with Glide
 * and sets the tap handler.
 */
package com.ui.activity.good.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.config.AppConfig;
import com.jlt.common.R;

import java.util.ArrayList;

public class ImageDetailFragment extends Fragment {
    private String url;
    ArrayList<String> urls = new ArrayList<String>();
    int position;
    boolean enableZoom;

    public static ImageDetailFragment newInstance(String imageUrl, ArrayList<String> imageUrls, int position, boolean zoom) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putStringArrayList("urls", imageUrls);
        args.putInt("position", position);
        // The zoom flag is stored under the key "A", which onCreate reads back.
        args.putBoolean("A", zoom);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments() != null ? getArguments().getString("url") : null;
        urls = getArguments() != null ? getArguments().getStringArrayList("urls") : null;
        position = getArguments() != null ? getArguments().getInt("position") : 0;
        enableZoom = getArguments().getBoolean("A");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_good_image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(org.cj.R.id.image);
        return v;
    }

    private ImageView imageView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, which has already found imageView.
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.width = AppConfig.getInstance().getScreenWidth();
        imageLayoutParams.height = AppConfig.getInstance().getScreenWidth();
        imageView.setLayoutParams(imageLayoutParams);
        Glide.with(getActivity()).load(url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets the full list and this page's position, so it opens at the
                // tapped picture; tapping the third page, for example, passes index 2.
                startActivity(new android.content.Intent(getActivity(), com.ui.activity.good.ImagePagerActivity.class).putExtra("image_urls", urls).putExtra("image_index", position));
            }
        });
    }
}
