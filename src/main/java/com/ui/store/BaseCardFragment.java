/*
 * Base for card fragments. A subclass supplies the layout id; the root view is inflated once and
 * kept in rootView until onDestroyView detaches it and clears it, and isViewNull tells subclasses
 * whether they can do view work. onViewCreated prepares the shared authIcon, and onPause cancels
 * requests tagged with this fragment. replaceItem writes a refreshed item back into the cart
 * cached on the application object, and ApiException errors are shown by the host activity.
 */
package com.ui.store;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.MyApplication;
import app.fragment.BaseFragment;

import com.jlt.common.R;
import com.model.Cart;
import com.model.Settings;
import com.model.UserInfoBase;
import com.ui.activity.BaseActivity;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;

public abstract class BaseCardFragment extends BaseFragment implements View.OnClickListener {
	View rootView;
	int position;
	Drawable authIcon;

	public abstract int getLayoutId();
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// An existing root is reused. A new one is inflated only after onDestroyView has cleared
		// the field.
		if(rootView==null) rootView = inflater.inflate(getLayoutId(), container, false); 
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(rootView!=null){
			ViewGroup parent = (ViewGroup)rootView.getParent();
			// The view is taken out of its parent before it is dropped. Nulling rootView makes the
			// next onCreateView inflate a fresh view.
			parent.removeView(rootView);
			rootView = null;
		}
	}
	
	public boolean isViewNull(){
		return rootView==null;
	}

	public void  loadData() {
		
	}
	
	@Override
	public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		if(authIcon==null){
			authIcon	= getResources().getDrawable(R.mipmap.icon_authed);
			// setCompoundDrawables draws nothing without bounds, so the icon gets its intrinsic
			// size once and then keeps it.
			authIcon.setBounds(0, 0, authIcon.getIntrinsicWidth(), authIcon.getIntrinsicHeight());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		cancelRequests(this);
	}
	
	// Writes the updated entry back into the cached cart list (kind 1 only).
	public void replaceItem(UserInfoBase item,int position){
		Cart cart = (Cart) MyApplication.getInstance().get(Cart.class.getName());
		switch (Integer.parseInt(item.getKind())){
		case 1:
			if(cart.getItems().size()==0){
				return;
			}
			// position indexes the cached list directly, and the item is cast to Settings to fit
			// it.
			cart.getItems().set(position, (Settings) item);
			break;
		default:
			
			break;
		}
		MyApplication.getInstance().put(Cart.class.getName(),cart);
	}

	@Override
	public void onRequestError(ApiResponse resp, Throwable error) {
		if (error instanceof ApiException)
			((BaseActivity) getActivity()).showError( error);
	}
}
