package com.utils;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jlt.common.R;

/**
 * The first-run guide: a full-screen pager of pictures laid over a screen. A tap on the last
 * picture, or its button, removes the guide.
 */
public class GuideHelper {

	public interface GuideListener {
		void onGuideFinished();
	}

	/**
	 * Adds the guide on top of parent (a FrameLayout or RelativeLayout); the listener, if any,
	 * hears when it is gone.
	 */
	public void show(Activity activity, final ViewGroup parent, final int[] images, final GuideListener listener) {
		final FrameLayout guide = new FrameLayout(activity);
		final View.OnClickListener finish = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.removeView(guide);
				if (listener != null)
					listener.onGuideFinished();
			}
		};
		final Button button = new Button(activity);
		button.setText(R.string.util_guide_start);
		button.setOnClickListener(finish);
		button.setVisibility(images.length == 1 ? View.VISIBLE : View.GONE);

		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setImageResource(images[position]);
				if (position == images.length - 1)
					image.setOnClickListener(finish);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				button.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
			}
		});

		guide.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = DensityUtil.dip2px(activity, 48);
		guide.addView(button, params);
		parent.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
