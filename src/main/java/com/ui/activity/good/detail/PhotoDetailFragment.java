package com.ui.activity.good.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.e_2;
import com.b.a.h.b.j;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows one image full screen inside a PhotoViewAttacher. The registered tap callback finishes the
 * host activity.
 */
public class PhotoDetailFragment extends Fragment {
    private String url;

    /**
     * The URL goes through the arguments so it survives recreation.
     */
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
        // The URL is null when the fragment was created without arguments.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.jlt.common.R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(org.cj.R.id.image);
        // The attacher is created in onCreateView. onViewCreated runs after it, so the load
        // callback below always finds it.
        attacher = new PhotoViewAttacher(imageView);
        attacher.a(new PhotoViewAttacher.d_3() {
            @Override
            public void a(View view, float v, float v1) {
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
        // The success callback calls attacher.k() once the image has loaded. Both callbacks return
        // false.
        e_2.a(getActivity()).a(url).a(new com.b.a.h.d_2<String, com.b.a.d.d.b.b_2>() {

            @Override
            public boolean a(Exception e, String model, j<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean a(com.b.a.d.d.b.b_2 resource, String model, j<com.b.a.d.d.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                attacher.k();
                return false;
            }
        }).a(imageView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
