/*
 * Pages through a list of UserInfoBase entries, creating a fragment for each position and saving
 * fragment state when pages are dropped. setItems swaps the list and notifies. Because
 * getItemPosition returns POSITION_NONE, every existing page is then destroyed and rebuilt from
 * the new list.
 */
package com.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.model.UserInfoBase;
import com.ui.store.ShopAccountFragment;

import org.cj.model.OrderDetail;

import java.util.List;

public class ContentStatePagerAdapter extends FragmentStatePagerAdapter {
    List<? extends UserInfoBase> items;
    /**
     * Types 1, 2 and 3 count the items as pages, but getItem builds a fragment only for type 1.
     */
    int pageType;

    public ContentStatePagerAdapter(FragmentManager fm, int type) {
        super(fm);
        pageType = type;
    }

    public void setItems(List<? extends UserInfoBase> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        switch (pageType) {
            case 1:
                // Type 1 casts each entry to OrderDetail, so the list must hold that type.
                result = ShopAccountFragment.newInstance((OrderDetail) items.get(position), position);
                break;

            default:
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        // Any other type gives 0 pages; for types 1 to 3, setItems must have been called before
        // the count is asked for.
        int result = 0;
        switch (pageType) {
            case 1:
            case 2:
            case 3:
                result = items.size();
        }
        return result;
    }

}
