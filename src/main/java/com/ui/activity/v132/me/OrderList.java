package com.ui.activity.v132.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jlt.common.R;
import com.ui.activity.BaseActivity;
import com.ui.activity.v132.order.OrderFragment;
import com.ui.adapter.TitledFragmentAdapter;

import java.util.ArrayList;

/**
 * My orders: a pager of OrderFragment pages by status (all, unpaid, to ship, to receive, done),
 * kept in step with a radio group of tabs. The "index" extra, 1 to 5, picks the tab it opens on.
 */
public class OrderList extends BaseActivity {

    ViewPager pager;
    RadioGroup tabGroup;
    TitledFragmentAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    @Override
    public int getTitleResId() {
        return R.string.my_order;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        pager = (ViewPager) findViewById(R.id.pager_order);
        tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // page i lists the orders of status i, 0 being all of them
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            fragments.add(OrderFragment.newInstance(i));
            titles.add(((RadioButton) tabGroup.getChildAt(i)).getText().toString());
        }
        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        ((RadioButton) tabGroup.getChildAt(getIntent().getIntExtra("index", 1) - 1)).setChecked(true);
    }

    /** Loads every page again, after an order has changed. */
    public void reload() {
        for (Fragment fragment : fragments)
            ((OrderFragment) fragment).refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from paying a row's order
        if (requestCode == 255) {
            reload();
        }
    }
}
