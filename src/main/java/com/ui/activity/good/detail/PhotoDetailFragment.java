/*
 * Shows one picture that can be zoomed and panned through PhotoViewAttacher, and closes the host
 * activity when the picture is tapped. newInstance stores the URL in arguments and onCreate reads
 * it back. onCreateView wraps the image view in the attacher, and onViewCreated loads the picture
 * into the view with Glide.
 */
package com.ui.activity.good.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoDetailFragment extends Fragment {
    private String url;

    public static PhotoDetailFragment newInstance(String imageUrl) {
        final PhotoDetailFragment f = new PhotoDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument bundle leaves the URL null.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.jlt.common.R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(org.cj.R.id.image);
        // The attacher must exist before onViewCreated, since the Glide listener calls update() on
        // it.
        attacher = new PhotoViewAttacher(imageView);
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                // Any tap on the picture closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });
        return v;
    }

    private ImageView imageView;
    private PhotoViewAttacher attacher;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The success callback calls attacher.update() once the image has loaded. Both callbacks return
        // false.
        Glide.with(getActivity()).load(url).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                // Returning false leaves Glide to handle the failure as it would without a
                // listener.
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                attacher.update();
                // Returning false lets Glide still put the loaded drawable into imageView.
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
