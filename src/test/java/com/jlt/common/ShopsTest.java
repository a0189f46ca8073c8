/*
 * Drives the shop screens under Robolectric against the stub server's seed data: Main's shop tab,
 * the class and search page, the nearby, hot and recommended lists, the map, the business class
 * picker, and the scanner together with Pay. Helpers read shop names out of list adapters, poll a
 * value until it matches, and catch the activity a screen starts next so its extras can be checked
 * or the screen opened with it. Some tests edit the server's data through serverData() before any
 * screen loads, so their expected lists depend on those edits coming first. Every name, id and
 * distance asserted here follows from the seed and the default position, and items are always
 * clicked by adapter position.
 */
package com.jlt.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.api.request.ShopRecommendRequest;
import com.amap.api.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.model.PoiInfo;
import com.model.Section;
import com.model.Settings;
import com.model.StatsInfo;
import com.model.SubItem;
import com.model.UserProfile;
import com.ui.activity.IBrower;
import com.ui.activity.Main;
import com.ui.activity.Scaner;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.shop.BusinessClass;
import com.ui.activity.shop.MoreHotStores;
import com.ui.activity.shop.MoreNearByStores;
import com.ui.activity.shop.MoreRecommendGoods;
import com.ui.activity.shop.MoreRecommendStores;
import com.ui.activity.shop.MoreTeJiaGoods;
import com.ui.activity.shop.NearByShops;
import com.ui.activity.shop.StoreClassDetails;
import com.ui.activity.v133.me.Pay;
import com.ui.fragment.ShopFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import lib.common.bean.ForwardedExtra;
import v.Widget.listview.PullListView;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopsTest extends TestBase {

	/** The shops a list shows, by name. */
	static List<String> names(AbsListView list) {
		// Any header or footer makes ListView wrap the adapter, and the wrapper's positions count
		// the headers. Unwrapping makes index 0 the first shop. Every item is cast to Settings, so
		// this works only for lists whose rows are Settings.
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((Settings) adapter.getItem(i)).getName());
		return names;
	}

	static List<String> top(AbsListView list, int n) {
		List<String> names = names(list);
		// n is clamped to the list size so that subList cannot throw; for example, n = 3 on a
		// two-shop list returns both names.
		return names.subList(0, Math.min(n, names.size()));
	}

	/** The text of a view in the list's row i. */
	static String row(ListView list, int i, int id) {
		// The cast assumes a wrapped adapter, as PullListView lists have. A fresh row is built
		// with no convert view, so it reflects the adapter's current data. For R.id.putong the
		// result is "true" or "false" from the badge's visibility, because that view carries no
		// text.
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View view = adapter.getView(i, null, list);
		return id == R.id.putong ? String.valueOf(view.findViewById(id).getVisibility() == View.VISIBLE)
				: ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits until the value is the expected one, then checks it. */
	<T> void await(T expected, Supplier<T> actual) {
		// The condition also turns true once the 5 s deadline passes, so a value that never
		// arrives ends the wait, and assertEquals then reports both values.
		long end = System.currentTimeMillis() + 5000;
		waitUntil(() -> expected.equals(actual.get()) || System.currentTimeMillis() > end);
		assertEquals(expected, actual.get());
	}

	/** Opens Main's shop tab and returns its view. */
	View shopTab(Main main) {
		main.findViewById(R.id.tab_shop).performClick();
		// settle() lets the fragment be added and its first requests answer before the fragment
		// manager is searched.
		settle();
		for (Fragment tab : main.getSupportFragmentManager().getFragments())
			if (tab instanceof ShopFragment)
				return tab.getView();
		throw new AssertionError("no shop tab");
	}

	/** Waits for the screen to start another and returns the intent. */
	Intent started(Activity from, Class<?> expected) {
		Intent[] intent = new Intent[1];
		// A one-element array lets the lambda keep what it polled. getNextStartedActivity removes
		// each intent it returns, so every started activity is seen only once.
		waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	static String shopId(Intent web) {
		// 0 is the default, so an intent missing this extra fails here. The shop itself travels as
		// a Settings under "OrderDetail".
		assertEquals(34, web.getIntExtra(IBrower.class.getSimpleName(), 0));
		return ((Settings) web.getSerializableExtra("OrderDetail")).getId();
	}

	/** Shops of the seed nearest to the default position first; the county's are 1, 4, 7 and 9. */
	static final List<String> NEAREST = Arrays.asList("好滋味快餐", "老街烩面馆", "鲜果时光水果店");

	@Test
	public void shopTabListsShopsAndSortsThemByDistanceOnceLocated() {
		Main main = open(Main.class);
		View tab = shopTab(main);
		ListView list = (ListView) tab.findViewById(R.id.listView1);
		AbsListView grid = (AbsListView) tab.findViewById(R.id.gridView);
		// The class grid's four cells and the unlocated order are awaited first; before locating,
		// the top shop differs from the nearest-first order.
		await(4, grid::getCount);
		await("[蜀香火锅]", () -> top(list, 1).toString());
		assertEquals(9, list.getCount());
		// Position 0 of this list's adapter is already a shop row, and it shows an unknown
		// distance while no position is known.
		assertEquals("未知", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.dis)).getText().toString());

		TextView label = (TextView) tab.findViewById(R.id.textViewLoc);
		// Tapping the location label locates the device. The list then re-sorts by distance and
		// the label shows the district.
		label.performClick();
		await(NEAREST, () -> top(list, 3));
		assertEquals("金水区", label.getText().toString());
		View nearest = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("0.8km", ((TextView) nearest.findViewById(R.id.dis)).getText().toString());
		// The first two rows show both badge states: the nearest carries the ordinary badge, and
		// the second carries the VIP badge with the ordinary one gone.
		assertEquals(View.VISIBLE, nearest.findViewById(R.id.putong).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.is_vip).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.putong).getVisibility());

		// This list has no header, so position 1 is the second-nearest shop, whose id is 1.
		list.performItemClick(null, 1, 1);
		assertEquals("1", shopId(started(main, IBrower.class)));
		// Grid position 1 is the second top-level class, with id "2".
		grid.performItemClick(null, 1, 1);
		Intent byClass = started(main, StoreClassDetails.class);
		assertEquals("2", ((Section) byClass.getSerializableExtra("class1_id")).getId());
		tab.findViewById(R.id.loading_more1).performClick();
		// The more-nearby link passes the default position as a PoiInfo, whose latitude is
		// 34.7466.
		assertEquals(34.7466, ((PoiInfo) started(main, MoreNearByStores.class).getSerializableExtra(PoiInfo.class.getName())).getLatitude(), 1e-9);
		tab.findViewById(R.id.imageView).performClick();
		started(main, Scaner.class);
	}

	@Test
	public void aSubClassOfTheClassPageListsItsShops() {
		Main main = open(Main.class);
		View tab = shopTab(main);
		// radioButton2 turns the tab to its class page. There, each class row holds a grid of its
		// sub-classes.
		tab.findViewById(R.id.radioButton2).performClick();
		ListView classes = (ListView) tab.findViewById(R.id.class_list);
		await(4, classes::getCount);
		View first = classes.getAdapter().getView(0, null, classes);
		assertEquals("餐饮美食", ((TextView) first.findViewById(R.id.textView)).getText().toString());
		AbsListView subs = (AbsListView) first.findViewById(R.id.gridView);
		// The image in sub-class cell 2 opens the class page for the sub-class with id 13.
		subs.getAdapter().getView(2, null, subs).findViewById(R.id.img).performClick();
		Intent intent = started(main, StoreClassDetails.class);
		assertEquals("13", ((SubItem) intent.getSerializableExtra("class2_id")).getId());

		StoreClassDetails details = open(StoreClassDetails.class, intent);
		ListView list = list(details);
		// That sub-class holds a single seed shop, and the page title shows the sub-class name.
		await(Arrays.asList("好滋味快餐"), () -> names(list));
		assertEquals("快餐小吃", ((TextView) details.findViewById(R.id.textView2)).getText().toString());
	}

	StoreClassDetails search() {
		// The "ss" extra is passed as given. The search and area tests start from the four shops
		// that this opening lists.
		StoreClassDetails details = open(StoreClassDetails.class, new Intent().putExtra("ss", "2"));
		ListView list = list(details);
		await(4, () -> names(list).size());
		return details;
	}

	static View popup() {
		// Only the latest popup window is read, so this must follow directly after the tap that
		// opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static ListView list(Activity screen) {
		// The inner ListView carries the pull header. Item-click positions on it are therefore one
		// more than the row index.
		return ((PullListView) screen.findViewById(R.id.listView)).getListView();
	}

	@Test
	public void searchSortAndFilterShops() {
		StoreClassDetails details = search();
		ListView list = list(details);
		// The area line starts at the province, city and district of the default position.
		assertEquals("河南省郑州市金水区", ((TextView) details.findViewById(R.id.textView0_1)).getText().toString());
		assertEquals(Arrays.asList("好滋味快餐", "老街烩面馆", "惠民便利店", "时尚造型美发"), names(list));

		details.findViewById(R.id.layout_1).performClick();
		View sorts = popup();
		// The sort popup is read once and reused after the second tap, so the test relies on that
		// popup keeping its content view between showings.
		sorts.findViewById(R.id.button1).performClick();
		await(Arrays.asList("老街烩面馆", "时尚造型美发", "好滋味快餐", "惠民便利店"), () -> names(list));
		details.findViewById(R.id.layout_1).performClick();
		sorts.findViewById(R.id.button0).performClick();
		await("[时尚造型美发]", () -> top(list, 1).toString());

		EditText keyword = (EditText) details.findViewById(R.id.editText1);
		keyword.setText("面");
		// Only the Enter key starts the keyword search. Clearing the text afterwards sends no key,
		// so the list stays filtered until the class pick reloads it.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(Arrays.asList("老街烩面馆"), () -> names(list));
		keyword.setText("");

		details.findViewById(R.id.layout_2).performClick();
		View classes = popup();
		ListView parents = (ListView) classes.findViewById(R.id.listView1);
		ListView children = (ListView) classes.findViewById(R.id.listView2);
		// The fourth parent class and its second child narrow the list to one shop, and the title
		// joins the two names with a dash.
		parents.performItemClick(null, 3, 3);
		children.performItemClick(null, 1, 1);
		await(Arrays.asList("惠民便利店"), () -> names(list));
		assertEquals("购物-便利店", ((TextView) details.findViewById(R.id.textView2)).getText().toString());

		// Position 1 is row 0, the only shop left, whose id is 4.
		list.performItemClick(null, 1, 1);
		assertEquals("4", shopId(started(details, IBrower.class)));
		details.findViewById(R.id.map).performClick();
		started(details, NearByShops.class);
	}

	@Test
	public void theAreaPickersAllTakesEveryCountyOfTheCity() {
		StoreClassDetails details = search();
		ListView list = list(details);
		TextView area = (TextView) details.findViewById(R.id.textView0_1);
		// Only the second tap's dialog is awaited; settle() in between lets the first tap's
		// requests answer.
		area.performClick();
		settle();
		area.performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView counties = (ListView) picker.findViewById(R.id.util_county);
		// Row 0 is the all-counties entry. Picking it drops the district from the area line and
		// lists all nine city shops, still nearest first.
		assertEquals("全部", counties.getAdapter().getItem(0));
		counties.performItemClick(null, 0, 0);
		await(9, () -> names(list).size());
		assertEquals("河南省郑州市", area.getText().toString());
		assertEquals(NEAREST, top(list, 3));

		area.performClick();
		// The earlier picker stays the latest dialog until another one shows, so the wait is for a
		// different dialog object.
		waitUntil(() -> ShadowDialog.getLatestDialog() != picker);
		counties = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.util_county);
		// County row 2 holds two seed shops, and the area line takes that district.
		counties.performItemClick(null, 2, 2);
		await(Arrays.asList("万家福超市", "蜀香火锅"), () -> names(list));
		assertEquals("河南省郑州市二七区", area.getText().toString());
	}

	@Test
	public void nearbyHotAndRecommendedShopsShowTheirDistances() {
		// No position extra is given, yet the list still sorts from the default position. Its row
		// 0 is 0.8 km away.
		MoreNearByStores nearby = open(MoreNearByStores.class, new Intent());
		ListView list = list(nearby);
		await(9, () -> names(list).size());
		assertEquals(NEAREST, top(list, 3));
		assertEquals("0.8km", row(list, 0, R.id.dis));
		// Position 2 is row 1, the shop with id 1, because of the pull header.
		list.performItemClick(null, 2, 2);
		assertEquals("1", shopId(started(nearby, IBrower.class)));
		shadowOf(nearby).clickMenuItem(0);
		started(nearby, NearByShops.class);

		// Main forwards to the activity named in the ForwardedExtra. The forwarded intent is then
		// used to open that screen.
		Main main = open(Main.class, new Intent().putExtra(ForwardedExtra.class.getName(), new ForwardedExtra(MoreHotStores.class.getName())));
		MoreHotStores hot = open(MoreHotStores.class, started(main, MoreHotStores.class));
		ListView hotList = list(hot);
		await(9, () -> names(hotList).size());
		assertEquals(Arrays.asList("蜀香火锅", "万家福超市", "老街烩面馆"), top(hotList, 3));
		// The distance is awaited separately from the names, since it can fill in after the rows
		// appear.
		await("1.9km", () -> row(hotList, 0, R.id.dis));
		hotList.performItemClick(null, 1, 1);
		assertEquals("3", shopId(started(hot, IBrower.class)));

		main = open(Main.class, new Intent().putExtra(ForwardedExtra.class.getName(), new ForwardedExtra(MoreRecommendStores.class.getName())));
		MoreRecommendStores recommended = open(MoreRecommendStores.class, started(main, MoreRecommendStores.class));
		ListView recList = list(recommended);
		await(Arrays.asList("老街烩面馆", "蜀香火锅", "星光KTV", "时尚造型美发", "万家福超市"), () -> names(recList));
		await("0.9km", () -> row(recList, 0, R.id.dis));
		// The first recommended shop has its ordinary badge hidden.
		assertEquals("false", row(recList, 0, R.id.putong));
		// Position 5 is row 4, the last of the five shops, whose id is 8.
		recList.performItemClick(null, 5, 5);
		assertEquals("8", shopId(started(recommended, IBrower.class)));
	}

	@Test
	public void theMapShowsTheShopsAroundThePositionAndOpensOne() throws Exception {
		NearByShops map = open(NearByShops.class, new Intent());
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		// The map's last child is the info window. It starts on the nearest shop.
		await(1, mapView::getChildCount);
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("好滋味快餐", ((TextView) window.findViewById(R.id.name)).getText().toString());

		// The private toScreen method is called reflectively to turn coordinates into view pixels.
		// A single ACTION_UP at that point selects the marker there.
		Method toScreen = MapView.class.getDeclaredMethod("toScreen", LatLng.class);
		toScreen.setAccessible(true);
		float[] point = (float[]) toScreen.invoke(mapView, new LatLng(34.7532, 113.6301));
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
		// The info window is looked up again because a new child shows the tapped shop.
		window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("老街烩面馆", ((TextView) window.findViewById(R.id.name)).getText().toString());
		assertEquals("金水区金水路100号", ((TextView) window.findViewById(R.id.address)).getText().toString());
		window.performClick();
		assertEquals("1", shopId(started(map, IBrower.class)));
	}

	@Test
	public void aRefreshWithoutClassesLeavesTheGridCellsOpeningTheirClasses() throws Exception {
		Main main = open(Main.class);
		View tab = shopTab(main);
		AbsListView grid = (AbsListView) tab.findViewById(R.id.gridView);
		await(4, grid::getCount);
		// Emptying shop_classes makes the refresh return no classes. The grid must then keep its
		// four cells and their targets.
		Element classes = (Element) serverData().getElementsByTagName("shop_classes").item(0);
		while (classes.hasChildNodes())
			classes.removeChild(classes.getFirstChild());
		ViewGroup pull = (ViewGroup) tab.findViewById(R.id.pull);
		long now = SystemClock.uptimeMillis();
		// All events share one timestamp, and x stays at 100 while y goes 10 → 400 → 400 → 400.
		// This pulls the list down far enough to refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 100, e[1], 0));
		View header = pull.getChildAt(0);
		// The pull view's child 0 is the refresh header. It shows while the request runs and is
		// gone once it ends.
		assertEquals(View.VISIBLE, header.getVisibility());
		waitUntil(() -> header.getVisibility() == View.GONE);
		assertEquals(4, grid.getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals("2", ((Section) started(main, StoreClassDetails.class).getSerializableExtra("class1_id")).getId());
	}

	@Test
	public void aRebuiltShopTabKeepsItsTwoPages() {
		Main main = open(Main.class);
		shopTab(main);
		for (Fragment tab : main.getSupportFragmentManager().getFragments())
			if (tab instanceof ShopFragment) {
				// commitNow runs the detach and attach at once, so the view checked next is the
				// rebuilt one.
				main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
				main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
				assertEquals(2, ((ViewPager) tab.getView().findViewById(R.id.pager_shop)).getAdapter().getCount());
			}
	}

	@Test
	public void aLoneLastGoodLeavesTheSecondHalfOfARecycledRowEmpty() throws Exception {
		// Three special-price goods and nine recommended ones.
		NodeList goods = serverData().getElementsByTagName("good");
		// Each counter lets the first matching goods lose their flag: tejia at 1 clears one
		// special-price flag, and rec at 2 clears two recommended flags. `n-- > 0` is true only n
		// times.
		for (int i = 0, tejia = 1, rec = 2; i < goods.getLength(); i++) {
			Element good = (Element) goods.item(i);
			if (good.getAttribute("tejia").equals("1") && tejia-- > 0)
				good.setAttribute("tejia", "0");
			if (good.getAttribute("rec").equals("1") && rec-- > 0)
				good.setAttribute("rec", "0");
		}
		for (Activity screen : new Activity[] { open(MoreTeJiaGoods.class, new Intent()), open(MoreRecommendGoods.class, new Intent()) }) {
			ListView list = list(screen);
			Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// Rows hold two goods each. Three special-price goods give ceil(3/2) = 2 rows, and
			// nine recommended goods give ceil(9/2) = 5 rows.
			await(screen instanceof MoreTeJiaGoods ? 2 : 5, adapter::getCount);
			View row = adapter.getView(0, null, list);
			assertEquals(View.VISIBLE, row.findViewById(R.id.layout2).getVisibility());
			// Row 0's view is reused for the last row, which holds one good. Its second half must
			// then be hidden, not left showing row 0's good.
			adapter.getView(adapter.getCount() - 1, row, list);
			assertEquals(View.INVISIBLE, row.findViewById(R.id.layout2).getVisibility());
		}
	}

	@Test
	public void aRecommendedShopWithoutLogoOrAddressTakesNoneFromTheShopBefore() throws Exception {
		ShopRecommendRequest reply = new ShopRecommendRequest(new UserProfile());
		// The reply is parsed directly, with no server. The second shop has no img and no addr
		// element.
		reply.parseText("<resp rc=\"0\"><dianpu_tjlist><dianpu id=\"1\" name=\"甲\" isauth=\"1\" isfx=\"0\"><img>a.png</img>"
				+ "<bk>b</bk><addr latitude=\"34.7\" longitude=\"113.6\">金水路1号</addr></dianpu>"
				+ "<dianpu id=\"2\" name=\"乙\" isauth=\"0\" isfx=\"0\"><bk>b</bk></dianpu></dianpu_tjlist></resp>");
		assertEquals("a.png", reply.getShops().get(0).getLogoUrl());
		// The missing fields stay null or zero rather than keeping the first shop's values.
		assertEquals(null, reply.getShops().get(1).getLogoUrl());
		assertEquals(null, reply.getShops().get(1).getLocation().getAddress());
		assertEquals(0, reply.getShops().get(1).getLocation().getLatitude(), 0);
	}

	@Test
	public void aBusinessClassIsPickedThroughItsParent() {
		BusinessClass picker = open(BusinessClass.class, new Intent());
		// The picker shows parents and then children in the same android.R.id.list, so the list is
		// looked up again after the parent pick.
		ListView parents = (ListView) picker.findViewById(android.R.id.list);
		await(Arrays.asList("餐饮美食", "休闲娱乐", "生活服务", "购物"), () -> texts(picker));
		parents.performItemClick(null, 1, 1);
		await(Arrays.asList("KTV", "影院"), () -> texts(picker));
		ListView children = (ListView) picker.findViewById(android.R.id.list);
		// Child row 1 ends the picker with RESULT_OK and the sub-class with id "22" under "data".
		children.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("22", ((SubItem) shadowOf(picker).getResultIntent().getSerializableExtra("data")).getId());
	}

	/** The rows of the business class picker's current list, as shown. */
	static List<String> texts(Activity picker) {
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		List<String> texts = new ArrayList<>();
		// A missing list gives an empty result instead of throwing. Each row view is cast as a
		// whole to TextView.
		for (int i = 0; list != null && i < list.getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return texts;
	}

	/** Hands the scanner's camera a picture of the text as a QR code, or of nothing. */
	static void snap(Activity scaner, String text) throws Exception {
		// A started-for-result intent is also queued among plain starts. Popping it there keeps
		// later started() calls from returning the camera intent.
		ShadowActivity.IntentForResult camera = shadowOf(scaner).getNextStartedActivityForResult();
		shadowOf(scaner).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picture is 300×300 and white, with black pixels wherever the QR matrix is set. A
		// null text leaves it blank.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++)
				for (int x = 0; x < 300; x++)
					if (code.get(x, y))
						picture.setPixel(x, y, Color.BLACK);
		}
		// The PNG is written into the cache dir under the last segment of the camera's
		// EXTRA_OUTPUT uri, which is where the scanner then reads it.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = new FileOutputStream(new File(scaner.getCacheDir(), photo.getLastPathSegment()))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries no data; the picture reaches the scanner only through the file.
		shadowOf(scaner).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void scanningAShopOrGoodsCodeOpensIt() throws Exception {
		Main main = open(Main.class);
		shopTab(main).findViewById(R.id.imageView).performClick();
		Scaner scaner = open(Scaner.class, started(main, Scaner.class));
		// Code SP10003 opens the shop with id 3, and the scanner closes itself.
		snap(scaner, "SP10003");
		assertEquals("3", shopId(started(scaner, IBrower.class)));
		assertTrue(scaner.isFinishing());

		scaner = open(Scaner.class, new Intent());
		snap(scaner, "G0002");
		// A goods code opens the goods page with the code passed on as goods_code.
		assertEquals("G0002", started(scaner, GoodsDetail.class).getStringExtra("goods_code"));
	}

	@Test
	public void payScansTheShopCodeBack() throws Exception {
		StatsInfo wallet = new StatsInfo();
		wallet.setExchangeCoins("120.00");
		Pay pay = open(Pay.class, new Intent().putExtra(StatsInfo.class.getName(), wallet));
		// button2 starts the scanner for a result. The scanner is then opened with that same
		// intent, so it answers Pay instead of opening the shop.
		pay.findViewById(R.id.button2).performClick();
		ShadowActivity.IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
		Scaner scaner = open(Scaner.class, request.intent);
		snap(scaner, "SP10001");
		assertTrue(scaner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scaner).getResultCode());
		// The scanner's result intent is handed to Pay by hand. Pay then looks up the shop and
		// fills in its name and the code.
		shadowOf(pay).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scaner).getResultIntent());

		TextView shop = (TextView) pay.findViewById(R.id.textView1);
		await("老街烩面馆", () -> shop.getText().toString());
		assertEquals("SP10001", ((EditText) pay.findViewById(R.id.editText1)).getText().toString());
	}

	@Test
	public void aPictureWithoutACodeOrACodeThatMatchesNothing() throws Exception {
		Scaner scaner = open(Scaner.class, new Intent());
		snap(scaner, null);
		// A blank picture gives a toast, and the scanner stays open for another try.
		assertEquals("没有识别到二维码，请重新扫描", toast());
		assertFalse(scaner.isFinishing());
		scaner.findViewById(R.id.button1).performClick();
		// button1 takes a new picture. A code matching no shop goes to the goods page, which shows
		// a dialog once its lookup answers.
		snap(scaner, "NOTHING-42");
		GoodsDetail goods = open(GoodsDetail.class, started(scaner, GoodsDetail.class));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
