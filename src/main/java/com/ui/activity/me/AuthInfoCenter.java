/*
 * Hosts two tabs, real-name authentication and bank card binding, switched by a radio group over
 * one content container. initView reads the starting tab index from the intent extra keyed by this
 * class name and checks the matching radio button, which fires onCheckedChanged. That handler
 * creates each fragment on its first selection; otherwise it hides both and shows the chosen one.
 * Photo results reach only the first tab, together with imagePath, and leaving the screen releases
 * RequestManager.
 */
package com.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jlt.common.R;
import com.ui.activity.BaseActivity;
import com.ui.activity.me.bindcard.BankBindFragment;
import com.ui.activity.me.bindcard.RealNameAuthFragment;

import net.manager.RequestManager;

public class AuthInfoCenter extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Each tab fragment stays null until its radio button is first checked, and null means it has
     * not yet been added to the container.
     */
    RealNameAuthFragment firstTab;
    BankBindFragment secondTab;

    int checkedIndex;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_me_authinfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().release();
    }

    @Override
    public int getTitleResId() {
        return R.string.renzheng_title;
    }

    @Override
    public void initView(Bundle b) {
        super.initView(b);
        setToolbarIconAndTitle(R.mipmap.back_nor, -1);
        createImageDialog();
        // A missing extra gives 0, the first tab, and 1 selects the second. Any other value
        // matches no case below, so no button is checked here.
        checkedIndex = getIntent().getIntExtra(AuthInfoCenter.class.getName(), 0);
        ((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(this);
        findViewById(R.id.diver_Top).setVisibility(View.GONE);

        switch (checkedIndex)
        {
            case 0:
                ((RadioButton) findViewById(R.id.radioButton1)).setChecked(true);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.radioButton2)).setChecked(true);
                break;
        }
    }

    public void showFirstTab()
    {
        ((RadioButton) findViewById(R.id.radioButton1)).setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != firstTab)
            firstTab.onPhotoResult(requestCode, data, imagePath);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // Hiding both existing fragments first leaves only the one shown or added below visible
        // after the commit.
        hideFragments(ft);
        switch (checkedId)
        {
            case R.id.radioButton1:
                if (null == firstTab)
                {
                    firstTab = new RealNameAuthFragment();
                    ft.addToBackStack(null);
                    ft.add(org.cj.R.id.content, firstTab, RealNameAuthFragment.class.getSimpleName()).commitAllowingStateLoss();
                }
                else
                    ft.show(firstTab).commitAllowingStateLoss();
                break;
            case R.id.radioButton2:
                if (null == secondTab)
                {
                    secondTab = new BankBindFragment();
                    ft.addToBackStack(null);
                    ft.add(org.cj.R.id.content, secondTab, BankBindFragment.class.getSimpleName()).commitAllowingStateLoss();
                }
                else {
                    ft.show(secondTab).commitAllowingStateLoss();
                    // Showing the existing bank tab again re-queries real-name status. The first
                    // add, just above, does not make this call.
                    secondTab.queryRealNameStatus();
                }
                break;
        }
    }

    void hideFragments(FragmentTransaction ft)
    {
        if (null != firstTab)
            ft.hide(firstTab);
        if (null != secondTab)
            ft.hide(secondTab);
    }

    @Override
    public void onBackPressed() {
        // Back calls exitActivity directly and does not pop the back stack entries that the adds
        // above push.
        exitActivity();
    }
}
