/*
 * Hosts a fixed list of fragments in a ViewPager. Each fragment is added to the FragmentManager
 * without a container, and the adapter moves its view into the pager itself. instantiateItem
 * attaches a fragment on first use, and destroyItem only removes its view. onPageSelected calls
 * onPause on the page being left and onResume on the new page, tracking the index in
 * currentPosition. Scroll, state and selection events go to pageListener whenever it is not null.
 */
package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ContentPagerController extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Index of the last selected page; it starts at 0, so the first onPageSelected pauses fragment
     * 0.
     */
    private int currentPosition = 0;
    private ArrayList<Fragment> fragments;
    private PageListener pageListener;
    private FragmentManager fragmentManager;


    public ContentPagerController(ArrayList<Fragment> fragments, FragmentManager fragmentManager) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageListener != null) pageListener.onStateChanged(arg0);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageListener != null) pageListener.onScrolled(arg0, arg1, arg2);
    }

    @Override
    public void onPageSelected(int pos) {
        // Lifecycle methods are called directly, not through the FragmentManager; reselecting the
        // same page pauses it and then resumes it.
        fragments.get(currentPosition).onPause();

        // A fragment not yet added has no view to resume, so it is skipped here.
        if (fragments.get(pos).isAdded()) {
            fragments.get(pos).onResume();
        }

        currentPosition = pos;
        if (pageListener != null) pageListener.onSelected(currentPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the fragment stays added, and returning to the page reuses its
        // existing view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment f = fragments.get(position);
        if (!f.isAdded()) {
            // attach the fragment right away so that its view exists
            FragmentTransaction tx = fragmentManager.beginTransaction();
            // The tag is the simple class name, so two fragments of the same class get the same
            // tag.
            tx.add(f, f.getClass().getSimpleName());
            tx.commit();
            // Running the commit now, instead of later on the main loop, is what lets getView
            // below return the created view.
            fragmentManager.executePendingTransactions();
        }
        // A view that still has a parent is not added again, because adding a view that already
        // has a parent throws.
        if (f.getView().getParent() == null) {
            container.addView(f.getView());
        }
        // The view itself is the page key; isViewFromObject compares it by identity.
        return f.getView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports every page as unchanged, so notifyDataSetChanged does
        // not rebuild existing pages.
        return super.getItemPosition(object);
    }

    /**
     * The methods are empty, so a listener overrides only the events it needs.
     */
    static class PageListener {
        public void onStateChanged(int arg0) {
        }

        public void onScrolled(int arg0, float arg1, int arg2) {
        }

        public void onSelected(int position) {
        }
    }

}
