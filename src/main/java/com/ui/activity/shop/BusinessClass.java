/*
 * Loads the business class list with one request and, when it arrives, shows it in a list fragment
 * under tag "1". showDetail swaps in a class-detail fragment under tag "2" on the back stack and
 * puts the class name in the title; Back pops to the list and restores the original title.
 * returnResult ends the screen with the chosen item as RESULT_OK data. getBusinessList exposes the
 * loaded classes.
 */
package com.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.api.request.ClassListRequest;
import com.jlt.common.R;
import com.model.Section;
import com.model.SubItem;
import com.ui.activity.BaseActivity;
import com.ui.activity.wealth.shop.fragment.BusinessListFragment;
import com.ui.activity.wealth.shop.fragment.ClassListFragment;

import java.util.List;

import net.http.base.ApiResponse;

/**
 * Lets the user pick a business class and one of its items, and returns the item as the result.
 */
public class BusinessClass extends BaseActivity
{
	FragmentManager fragmentManager;
	
	BusinessListFragment businessListFragment;
	ClassListFragment classListFragment;
	
	@Override
	public int getTitleResId()
	{
		return R.string.zylm;
	}
	
	@Override
	public boolean shouldShowLoading()
	{
		return true;
	}
	
	@Override
	public int getLayoutResId()
	{
		return R.layout.activity_framelayout;
	}
	
	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);
		setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		
		fragmentManager = this.getSupportFragmentManager();
		
		loadData();
	}
	
	@Override
	public void loadData()
	{
		startRequest(new ClassListRequest(), null, 0);
	}
	
	void showListFragment()
	{
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		// A fragment already in the manager under this tag is reused instead of being created
		// again.
		businessListFragment = (BusinessListFragment) fragmentManager.findFragmentByTag("1");
		if(businessListFragment == null)
			businessListFragment = BusinessListFragment.newInstance();
		transaction.replace(R.id.container, businessListFragment, "1");
		// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws if the
		// response arrives after the activity's state was saved.
		transaction.commitAllowingStateLoss();
	}
	
	public void showDetail(Section businessClass)
	{
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(org.cj.R.anim.slide_in_right, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		classListFragment = (ClassListFragment) fragmentManager.findFragmentByTag("2");
		if(classListFragment == null)
			classListFragment = ClassListFragment.newInstance(businessClass);
		transaction.replace(R.id.container, classListFragment, "2");
		// Putting the detail on the back stack is what lets onBackPressed tell list from detail by
		// the entry count.
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		setTitleText(businessClass.getName());
	}
	
	@Override
	public void onBackPressed()
	{
		if(fragmentManager.getBackStackEntryCount() > 0)
		{
			// Pops every entry at once and resets the title that showDetail replaced with the
			// class name.
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			setTitle(R.string.zylm);
		} else
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * Null until the first response arrives; getBusinessList returns it as is.
	 */
	List<Section> businessList;
	@Override
	public void onRequestSuccess(ApiResponse response)
	{
		super.onRequestSuccess(response);
		businessList = ((ClassListRequest) response).getClasses();
		showListFragment();
	}
	
	public void returnResult(SubItem subItem)
	{
		// The caller reads the chosen item from the "data" extra.
		setResult(RESULT_OK, new Intent().putExtra("data", subItem));
		exitActivity();
	}
	
	public List<Section> getBusinessList()
	{
		return businessList;
	}
}
