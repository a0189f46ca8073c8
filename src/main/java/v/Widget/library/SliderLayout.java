/*
 * Stacks a ViewPager that fills the frame with a page-dot indicator along its bottom. The adapter
 * reads straight from the sliders list, so addSlider and removeAllSliders notify it after each
 * change. Auto-cycling is a Runnable posted on this view that advances the pager and posts itself
 * again. startAutoCycle and stopAutoCycle remove any pending copy first, so at most one is queued.
 * The dots start invisible until setIndicatorVisibility is called.
 */
package v.Widget.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import v.Widget.library.Indicators.PagerIndicator;
import v.Widget.library.SliderTypes.BaseSliderView;

/**
 * An image slider: a pager of {@link BaseSliderView} pages with page dots over it, moving on to
 * the next page every {@link #setDuration(long)} ms while auto-cycling.
 */
public class SliderLayout extends FrameLayout {

    public enum PresetIndicators {
        Center_Bottom
    }

    final ViewPager pager;
    final PagerIndicator indicator;
    final List<BaseSliderView> sliders = new ArrayList<>();
    long duration = 4000;

    final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Asks the slider for a new view each time the pager builds the page, and returns that
            // view as the page's key, which isViewFromObject compares against.
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on each
            // notifyDataSetChanged, so removed sliders do not linger as pages.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Redraws the dots so their count follows the list.
            indicator.invalidate();
        }
    };

    final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) {
                // Wraps to the first page after the last; with 3 sliders, page 2 moves to (2 + 1)
                // % 3 = 0. With one slider or none the page stays put, but the timer keeps
                // reposting.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(context);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        indicator.setPadding(0, pad, 0, pad);
        indicator.setViewPager(pager);
        indicator.setVisibility(INVISIBLE);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, duration);
    }

    public void stopAutoCycle() {
        removeCallbacks(cycle);
    }

    /** Places the page dots; Center_Bottom centres them along the bottom edge. */
    public void setPresetIndicator(PresetIndicators preset) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.requestLayout();
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicator.setVisibility(VISIBLE);
    }

    public PagerAdapter getSliderAdapter() {
        return adapter;
    }
}
