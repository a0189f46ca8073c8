/*
 * Shows one product's detail screen: a two-page pager with matching radio tabs, a collect button,
 * sharing, and a buy dialog where the user picks spec values and a quantity. The product is
 * identified from the launch intent and loaded with GoodsInfoRequest. Every server answer comes
 * back through onRequestSuccess, which replaces the shared `goods` field and refreshes the views
 * that depend on it. Opening the buy dialog first fetches the spec groups if they are not yet
 * known, then builds the dialog. Each spec tap sends a GoodsGroupGoodsInfo request, and its answer
 * refreshes both the detail fragment and the dialog.
 */
package com.ui.activity.good;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.api.request.GoodsInfoRequest;
import com.g.a.goods.GoodsCollectOp;
import com.g.a.goods.GoodsGroupGoodsInfo;
import com.g.a.goods.GoodsGroupInfo;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.config.AppConfig;
import com.jlt.common.R;
import com.model.ConfigEntry;
import com.model.ItemGroup2;
import com.model.ResultPage;
import com.model.SearchRequest;
import com.ui.activity.BaseActivity;
import com.ui.activity.IBrower;
import com.ui.activity.Login;
import com.ui.activity.good.detail.GoodsDetailContentFragment;
import com.ui.activity.good.detail.GoodsDetailPagerFragment;
import com.ui.activity.v132.OrderConfirm;
import com.ui.adapter.ContentPagerController;
import com.ui.view.AddAndSubView;
import com.ui.view.BuyDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.utils.RoundedCornersTransform;

import share.ShareManager;

import tools.DialogManager;
import tools.ToastManager;

import java.util.ArrayList;

import v.Widget.FlowLayout;

public class GoodsDetail extends BaseActivity implements View.OnClickListener {

	public static Handler handler = new Handler();
	ViewPager pager;
	RadioGroup radioGroup;
	RadioButton detailRadio, paramsRadio;
	GoodsDetailPagerFragment detailFragment;
	GoodsDetailContentFragment paramsFragment;
	ContentPagerController pagerAdapter;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Starts as an empty request and is replaced by the goods in each GoodsInfoRequest,
	 * GoodsCollectOp and GoodsGroupGoodsInfo answer.
	 */
	public SearchRequest goods = new SearchRequest();
	/**
	 * goodsParams holds the spec groups from the latest GoodsGroupInfo answer; editableParams is
	 * built once from them and is the choice whose values spec taps change and send.
	 */
	ItemGroup2 goodsParams, editableParams;
	BuyDialog buyDialog;
	CheckedTextView selectedOption;
	View dialogView;
	/**
	 * A value of 2 opens on the params page; any other value opens on the detail page.
	 */
	int tab = 1;
	/**
	 * Limits the selected group to the first goods load, so a later reload, such as after login,
	 * leaves the fragment's spec choice alone.
	 */
	boolean firstLoad = true;
	int selectedIndex = -1;
	boolean loadFailed = false;
	/**
	 * Written in onStop and read in onRestart to tell whether the user logged in while this screen
	 * was hidden.
	 */
	boolean stoppedLoggedIn;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.home_gooddetail);

		// The goods_code extra is checked last and replaces the whole request, so an intent with
		// both goods_id and goods_code loads by code only.
		if (getIntent().hasExtra(SearchRequest.class.getName())) {
			goods = (SearchRequest) getIntent().getExtras().get(
					SearchRequest.class.getName());}
			else if(getIntent().hasExtra("goods_id")){
				goods = new SearchRequest();
				goods.setGoodsId(getIntent().getExtras().getString("goods_id"));
			}
		
		
		if (getIntent().hasExtra("op"))
			tab = getIntent().getExtras().getInt("op");

		if (getIntent().hasExtra("goods_code")){
			goods = new SearchRequest();
			goods.setGoodsCode(getIntent().getExtras().getString("goods_code"));
		}
			
		// findViews must come first because the goods answer handler reads pager and the tab
		// buttons.
		findViews();
		loadGoods();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stoppedLoggedIn = hasUserInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from Login (492): the goods are loaded again for the user now logged in.
		if (!stoppedLoggedIn && hasUserInfo())
			loadGoods();
	}

	public void loadGoods() {
		// Sends both identifiers; one of them may be unset, depending on which extra started the
		// screen.
		startRequest(new GoodsInfoRequest(goods.getGoodsId(), goods.getGoodsCode()), null, 0);
	}

	void loadParams() {
		// Its answer fills the spec groups and then opens the buy dialog.
		startRequest(new GoodsGroupInfo(goods.getGoodsId()), null, -1);
	}

	@Override
	public void onRequestSuccess(final net.http.base.ApiResponse response) {
		if (response instanceof GoodsInfoRequest && !ViewCompat.isLaidOut(pager)) {
			// The pager makes its pages on its first layout, so goods that answer before it wait for it.
			pager.post(new Runnable() {
				@Override
				public void run() {
					onRequestSuccess(response);
				}
			});
			return;
		}
		// Reached directly once the pager is laid out, or again from the posted runnable.
		super.onRequestSuccess(response);
		if (response instanceof GoodsInfoRequest) {
			GoodsInfoRequest req = (GoodsInfoRequest) response;
			// A collect state of "0" shows the not-collected icon; any other value shows the
			// collected one.
			goods = req.getGood();
			((ImageButton)findViewById(R.id.button2)).setImageResource(goods.getCollectState().equals("0")?R.drawable.sc_bg:R.drawable.ysc_bg);
			// Creates the fragments on the first answer, so detailFragment exists before the next
			// line uses it.
			setupPager();
			detailFragment.setGoods(goods);

			if (firstLoad) {
				detailFragment.setSkuInfo(goods.getSelectedGroup());
				firstLoad = false;
			}
		}

		if (response instanceof GoodsCollectOp) {
			GoodsCollectOp op = (GoodsCollectOp) response;
			goods = op.getGoods();
			
			((ImageButton)findViewById(R.id.button2)).setImageResource(goods.getCollectState().equals("0")?R.drawable.sc_bg:R.drawable.ysc_bg);
			// The toast follows the new state: "1" reports collected, anything else reports
			// removed.
			if(goods.getCollectState().equals("1")){
				showToastRes(R.string.collect_success);
			}else{
				showToastRes(R.string.uncollect_success);
			}
		}

		if (response instanceof GoodsGroupGoodsInfo) {
			goods = ((GoodsGroupGoodsInfo) response).getGoods();
			detailFragment.setGoods(goods);
			// Shows editableParams, the user's current picks, rather than the server's selected
			// group.
			detailFragment.setSkuInfo(editableParams);
			bindDialogData();
		}

		if (response instanceof GoodsGroupInfo) {
			GoodsGroupInfo req = (GoodsGroupInfo) response;
			// Replaced on every answer, while editableParams below is filled only once, so picks
			// already made are kept.
			goodsParams = req.getGroup();

			if (editableParams == null) { // 初始化
				if (goodsParams != null && goodsParams.getOptions().size() != 0) {

					editableParams = new ItemGroup2();
					editableParams.setGoodsId(goodsParams.getGoodsId());

					// Adds the server's item objects themselves, not copies, keeping the same
					// group order as goodsParams.
					for (ItemGroup2.GoodsGroupItem p : goodsParams.getOptions()) {
						editableParams.getOptions().add(p);
					}
				}
			}

			// goodsParams is now set, so showBuyDialog builds or shows the dialog instead of
			// requesting again.
			showBuyDialog();
		}
	}

	@Override
	public void onRequestError(net.http.base.ApiResponse response, Throwable error) {
		// A failed goods load leaves nothing to show, so confirming the dialog closes the screen;
		// other failures go to the base handler.
		if (response instanceof GoodsInfoRequest) {
			DialogManager.getInstance().showConfirmDialog(getString(R.string.tishi),
					getString(R.string.LOAD_GOOD_FAILED), this, new DialogManager.ConfirmListener() {

						@Override
						public void onConfirm() {
							finish();
						}

						@Override
						public void onCancel() {
						}
					}, false);
		} else
			super.onRequestError(response, error);
		if (response instanceof GoodsGroupGoodsInfo) {
			loadFailed = true;
		}

	}

	public SearchRequest getGoods() {
		return goods;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case org.cj.R.id.left:
			finish();
			break;
		case R.id.bt_share:
			share();
			break;
		// Both here and below, a user without login is sent to Login with 492, and onRestart
		// reloads the goods once they come back logged in.
		case R.id.button1:
			if(hasUserInfo())
				startActivity(new Intent(this,IBrower.class).putExtra(IBrower.class.getSimpleName(), 3));
			else
				startActivity(new Intent(this,Login.class).putExtra(Login.class.getName(), 492));
			
			break;
		case R.id.button2: // 收藏
			if(hasUserInfo())
				startRequest(new GoodsCollectOp(goods), null, 0);
			else
				startActivity(new Intent(this,Login.class).putExtra(Login.class.getName(), 492));
			break;
		case R.id.button4:
			if(hasUserInfo())
				showBuyDialog();
			else
				startActivity(new Intent(this,Login.class).putExtra(Login.class.getName(), 492));
			break;
		}

	}

	public void selectParamsTab() {
		paramsRadio.setChecked(true);

	}

	void setupPager() {
		// The empty-list check makes this run once, so reloads reuse the existing fragments and
		// adapter.
		if (fragments.size() == 0) {
			detailFragment = new GoodsDetailPagerFragment();
			paramsFragment = new GoodsDetailContentFragment(tab);

			fragments.add(detailFragment);
			fragments.add(paramsFragment);

			pagerAdapter = new ContentPagerController(fragments, getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new PageChangeListener());

			bindTabListeners();

		}
	}

	public void bindTabListeners() {
		// setTextSize takes sp, so each pixel dimension is divided by scaledDensity; e.g. 48px at
		// a density of 3 gives 16sp.
		final float scale = getResources().getDisplayMetrics().scaledDensity;

		detailRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each listener unchecks the other button and moves the pager; swipes come back
				// through PageChangeListener, and checking an already checked button fires no
				// listener, which ends the loop.
				if (isChecked) {
					paramsRadio.setChecked(false);
					detailRadio.setTextSize(getResources().getDimension(R.dimen.tv_4) / scale);
					paramsRadio.setTextSize(getResources().getDimension(R.dimen.tv_3) / scale);
					pager.setCurrentItem(0);

				}
			}
		});
		paramsRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					detailRadio.setChecked(false);
					detailRadio.setTextSize(getResources().getDimension(R.dimen.tv_3) / scale);
					paramsRadio.setTextSize(getResources().getDimension(R.dimen.tv_4) / scale);
					pager.setCurrentItem(1);

				}
			}
		});

		// Checking a button here runs its listener, which selects the opening page.
		if (tab == 2)
			paramsRadio.setChecked(true);
		else
			detailRadio.setChecked(true);

	}

	public void findViews() {
		pager = (ViewPager) findViewById(R.id.vp_FindFragment_pager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		detailRadio = (RadioButton) findViewById(R.id.radio0);
		paramsRadio = (RadioButton) findViewById(R.id.radio1);

		// Clicks are handled in onClick.
		findViewById(org.cj.R.id.left).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_shopcart).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);

	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab buttons in step with swipes; the tab listeners then resize the text.
			switch (position) {
			case 0:
				detailRadio.setChecked(true);
				break;
			case 1:
				paramsRadio.setChecked(true);
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the UMeng share API so a share started from this screen can
		// finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	public void updateSpec(ItemGroup2 params) {
		// Its GoodsGroupGoodsInfo answer updates goods, the detail fragment and the dialog.
		startRequest(new GoodsGroupGoodsInfo(goods.getGoodsId(), params), null, 0);
	}

	public void showBuyDialog() {
		// The first call only requests the spec groups; their answer calls this method again.
		if (goodsParams == null) {
			loadParams();
			return;
		}

		// The dialog and its spec rows are built once; later calls only show it again.
		if (buyDialog == null) {
			buyDialog = new BuyDialog(this);
			dialogView = getLayoutInflater().inflate(R.layout.view_dialog_good_buy, null);
			
			fillParams((LinearLayout) dialogView.findViewById(R.id.params_layout));
			
			final AddAndSubView addAndSub = (AddAndSubView) dialogView.findViewById(R.id.addAndSubview);
			addAndSub.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {

				@Override
				public void onNumChanged(View view, int num) {
					// Mirrors the chosen quantity into the detail page.
					detailFragment.setChooseNum(num);
				}

				@Override
				public void onNumLimit(boolean isUpLimit) {
				}
			});
			((TextView) dialogView.findViewById(R.id.textView1_0)).setText(goods.getSubtitle());
			bindDialogData();
			
			
			dialogView.findViewById(R.id.button1_1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty stock skips the check; with stock "5" and a quantity of 6 the toast
					// is shown and no order starts.
					if(!TextUtils.isEmpty(goods.getStock())&&addAndSub.getNum()>Integer.parseInt(goods.getStock())){
						ToastManager.getInstance().show(GoodsDetail.this, getString(R.string.NEED_LOW));
					}else{
						ResultPage resultPage=new ResultPage();
						ConfigEntry cc=new ConfigEntry();
						cc.setSum(addAndSub.getNum());
						// The quantity travels on a ConfigEntry added to goods, and OrderConfirm
						// receives a ResultPage holding just this one goods item.
						goods.addConfig(cc);
						resultPage.getItems().add(goods);
						startActivity(new Intent(GoodsDetail.this,OrderConfirm.class).putExtra(ResultPage.class.getName(), resultPage));
						buyDialog.dismiss();
						exitActivity();
						
					}
				}
			});
			buyDialog.setContentView(dialogView, new ViewGroup.LayoutParams(AppConfig.getInstance().getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		buyDialog.show();
	}

	void bindDialogData() {
		// Returns until the dialog has been built, so spec answers that arrive earlier only update
		// the fragment.
		if (dialogView == null)
			return;
		// Image, stock, code and both price views are refreshed from the current goods after each
		// spec answer.
		com.bumptech.glide.Glide.with(this).load(goods.getImageUrl()).placeholder(com.jlt.common.R.mipmap.net)
				.transform(new BitmapTransformation[]{new RoundedCornersTransform(GoodsDetail.this,5)})
				.into((ImageView) dialogView.findViewById(org.cj.R.id.imageView));
		dialogView.findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyDialog.dismiss();
			}
		});
		((TextView) dialogView.findViewById(R.id.textView3)).setText(getString(R.string.good_stock_1_s, goods.getStock()));
		((TextView) dialogView.findViewById(R.id.textView1_1)).setText(goods.getPrice());
		((TextView) dialogView.findViewById(R.id.textView2)).setText(getString(R.string.goods_1_s, goods.getGoodsCode()));
		((TextView) dialogView.findViewById(R.id.textView1_2)).setText(goods.getPrice());
	}

	void fillParams(LinearLayout layout) {
		// Draws one row per option group and one checkable value per option in that row.
		layout.removeAllViews();
		int index = 0;
		
		for (final ItemGroup2.GoodsGroupItem parame : goodsParams.getOptions()) {
			
			View paramsView = getLayoutInflater().inflate(R.layout.view_goods_params_135, null);
			((TextView) paramsView.findViewById(org.cj.R.id.textView1)).setText(parame.getTitle());
			final FlowLayout flowLayout = (FlowLayout) paramsView.findViewById(R.id.flowlayout);
			
			final int groupIndex = index;
			int index2 = 0;
			boolean hasChecked=false;
			for (String h : parame.getValues()) {
				final String value = h;
				final CheckedTextView option = (CheckedTextView) getLayoutInflater().inflate(
						R.layout.item_checkedtextview, null);
				flowLayout.addView(option);
				// The size check guards against a selected group with fewer entries than
				// goodsParams; the value at the same group index is pre-checked.
				if(goods.getSelectedGroup().getOptions().size()>index&&h.equals(goods.getSelectedGroup().getOptions().get(index).getValue())){
					option.setChecked(true);
					hasChecked=true;
				}
				
				option.setText(h);
				option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a value that is already checked does nothing; otherwise the
						// row's values are unchecked, this one is checked, and its value is
						// written into editableParams at the same group index before the spec
						// request.
						if (!option.isChecked()) {
							// 已经有的要取消
							selectedIndex = groupIndex;
							for (int i = 0; i < flowLayout.getChildCount(); i++) {
								((CheckedTextView) flowLayout.getChildAt(i)).setChecked(false);
							}
							option.toggle();
							selectedOption = option;
							editableParams.getOptions().get(groupIndex).setValue(value);
							updateSpec(editableParams);

						}
					}
				});
				// True only on the last value; if nothing matched, the first value is checked, so
				// for values S, M, L and a selected XL, S ends up checked.
				if(index2++>=parame.getValues().size()-1&&!hasChecked){
					((CheckedTextView)flowLayout.getChildAt(0)).setChecked(true);
				}
			}
			index++;
			layout.addView(paramsView);
		}

	}

	void share() {
		// The shared link is the goods info address with this goods id appended as a query
		// parameter.
		final String url=GoodsUrls.GOODS_INFO_URL+"goods_id="+goods.getGoodsId();
		ShareManager.getInstance().share(this, new ShareManager.ShareContent() {
			@Override
			public String getTitle() {
				return goods.getShareTitle();
			}

			@Override
			public String getText() {
				return goods.getGoodsName();
			}

			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public UMImage getImage() {
				return new UMImage(GoodsDetail.this, goods.getImageUrl());
			}
		}, this);

	}

}
