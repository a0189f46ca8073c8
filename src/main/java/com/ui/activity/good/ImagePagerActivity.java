/*
 * Shows one or more images full screen in a swipeable pager, one PhotoDetailFragment per URL, with
 * a page counter. Images come from the "image_urls" list with a starting "image_index", or else
 * from a single "image_url". The current page is saved with the instance state and, on recreation,
 * takes precedence over the intent index.
 */
package com.ui.activity.good;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.jlt.common.R;
import com.ui.activity.good.detail.PhotoDetailFragment;
import com.ui.view.HackyViewPager;

import java.util.ArrayList;

/**
 * 放大图片查看
 */
public class ImagePagerActivity extends FragmentActivity {
	private HackyViewPager pager;
	private int currentPosition;
	private TextView indicator;
	private TextView indicatorSum;
	private ArrayList<String> imageUrls=new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		if (getIntent().hasExtra("image_urls")) {
			currentPosition = getIntent().getIntExtra("image_index", 0);
			imageUrls = getIntent().getStringArrayListExtra(
					"image_urls");
		} else {
			// Without a list, the single URL becomes a one-item list, so the adapter handles both
			// cases the same way.
			imageUrls.add(getIntent().getStringExtra("image_url"));
		}

		pager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), imageUrls);
		pager.setAdapter(pagerAdapter);
		indicator = (TextView) findViewById(R.id.indicator);
		indicatorSum = (TextView) findViewById(R.id.indicator_sum);

		indicator.setText("1");
		// The total shown is the adapter's page count; for example, three URLs show "/3".
		indicatorSum.setText("/" + pager.getAdapter().getCount());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				String text = getString(R.string.viewpager_indicator_sum, arg0 + 1, pager.getAdapter().getCount());
				indicator.setText(String.valueOf(arg0 + 1));
			}
		});
		// After recreation, the saved position replaces the position taken from the intent.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		pager.setCurrentItem(currentPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}


	@Override
	public void onBackPressed() {
		// Sets the modal transition animations before the default back handling runs.
		overridePendingTransition(org.cj.R.anim.modal_in, org.cj.R.anim.modal_out);
		super.onBackPressed();
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> imageUrls;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<String> imageUrls) {
			super(fm);
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			// A missing list counts as zero pages instead of failing.
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Fragment getItem(int position) {
			return PhotoDetailFragment.newInstance(imageUrls.get(position));
		}

	}


}
