/*
 * Robolectric tests of browsing goods: the home tab's banners, classes, promotions and recommended
 * goods, the search screen with its class filter, sort orders and paging, the classify tab, and
 * the promotion, special-price and recommended lists. Helpers read two-per-row goods lists by
 * walking their adapters, tap a goods by mapping its index to a row and an image, and fake drags
 * with touch events. Each test opens Main or a forwarded screen, waits for data to arrive, and
 * checks both what the lists show and the intents that taps start.
 */
package com.jlt.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.api.request.AdvList;
import com.api.request.IndexGoodsRequest;
import com.model.Credentials;
import com.model.OrderRecord;
import com.model.SearchRequest;
import com.model.Section;
import com.model.Settings;
import com.model.SubItem;
import com.model.UserProfile;
import com.storage.LocalCache;
import com.ui.activity.IBrower;
import com.ui.activity.Main;
import com.ui.activity.Message.MyMessage;
import com.ui.activity.Scaner;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.good.GoodsQuery;
import com.ui.activity.good.MoreRecommendGoods;
import com.ui.activity.shop.MoreHuoDongGoods;
import com.ui.activity.shop.MoreTeJiaGoods;
import com.ui.fragment.ClassifyFragment;
import com.ui.fragment.GoodFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.common.bean.ForwardedExtra;

import org.cj.model.OrderDetail;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import v.Widget.library.SliderLayout;
import v.Widget.listview.PullListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends TestBase {

	/** The names a two-per-row goods list shows, in order: as many rows as the list was told of. */
	static List<String> names(ListView list) {
		// Rows of the header-or-footer view type are skipped; every other row holds up to two
		// goods.
		List<String> names = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			if (adapter.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
				continue;
			View row = adapter.getView(i, null, list);
			for (int id : new int[] { R.id.name1, R.id.name2 }) {
				String name = ((TextView) row.findViewById(id)).getText().toString();
				// The second name counts only when the row has no layout2 or it is visible, and
				// empty names never count, so a last row with one goods and a hidden layout2 gives
				// one name.
				View second = row.findViewById(R.id.layout2);
				if (!name.isEmpty() && (id == R.id.name1 || second == null || second.getVisibility() == View.VISIBLE))
					names.add(name);
			}
		}
		return names;
	}

	static List<String> names(PullListView list) {
		return names(list.getListView());
	}

	/** Taps the image of the goods at position i of a two-per-row list. */
	static void tapGoods(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		// With a header in the first position, rows shift by one: i = 3 maps to row 3 / 2 + 1 = 2
		// and img2, and i = 10 maps to row 6 and img1.
		int row = i / 2 + (adapter.getItemViewType(0) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER ? 1 : 0);
		adapter.getView(row, null, list).findViewById(i % 2 == 0 ? R.id.img1 : R.id.img2).performClick();
	}

	/** Waits until the screen starts another, checks which and gives its intent. */
	Intent started(Activity from, Class<?> expected) {
		// A one-element array lets the lambda keep the intent it polled, since a lambda cannot
		// assign a local; getNextStartedActivity removes what it returns, so each call checks the
		// next start.
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Drags the view by dy pixels (down when positive) and lets go. */
	static void drag(View view, float dy) {
		// All events share the down time t and x = 100; y starts at 600 and moves in five steps of
		// dy / 5, 10 ms apart, so dy = -800 passes 440, 280, 120, -40 and is released at -200.
		long t = System.currentTimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 600 + dy * i / 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 600 + dy, 0));
	}

	static <T extends Fragment> T tab(Main main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		// Fails the test with the type's name when no attached fragment matches.
		throw new AssertionError(type.getName());
	}

	GoodFragment home(Main main) {
		GoodFragment home = tab(main, GoodFragment.class);
		ListView recommend = (ListView) home.getView().findViewById(R.id.recommend);
		// The home tab counts as ready only once both the recommended goods and the class strip
		// have entries.
		waitUntil(() -> recommend.getAdapter().getCount() > 0 && ((AdapterView<?>) home.getView().findViewById(R.id.classly)).getCount() > 0);
		settle();
		return home;
	}

	@Test
	public void theHomeTabShowsBannersClassesPromotionsAndGoodsAndOpensThem() {
		Main main = open(Main.class);
		View home = home(main).getView();
		SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
		PagerAdapter banners = slider.getSliderAdapter();
		// Each of the three banners is created with instantiateItem and tapped, and each leads to
		// a different screen with its own extras.
		assertEquals(3, banners.getCount());
		ViewPager pager = (ViewPager) slider.getChildAt(0);
		((View) banners.instantiateItem(pager, 0)).performClick();
		assertEquals("2", started(main, GoodsDetail.class).getStringExtra("goods_id"));
		((View) banners.instantiateItem(pager, 1)).performClick();
		Intent page = started(main, IBrower.class);
		// The IBrower int extra is 0 here and 34 for the next banner, and the serialized extra is
		// an OrderRecord for one and a Settings for the other.
		assertEquals(0, page.getIntExtra(IBrower.class.getSimpleName(), -1));
		assertEquals("2", ((OrderRecord) page.getSerializableExtra(OrderDetail.class.getSimpleName())).getId());
		((View) banners.instantiateItem(pager, 2)).performClick();
		page = started(main, IBrower.class);
		assertEquals(34, page.getIntExtra(IBrower.class.getSimpleName(), -1));
		assertEquals("3", ((Settings) page.getSerializableExtra(OrderDetail.class.getSimpleName())).getShopId());

		AdapterView<?> classes = (AdapterView<?>) home.findViewById(R.id.classly);
		assertEquals(5, classes.getCount());
		assertEquals(5, LocalCache.readCategories(main).size());
		// Tapping class 1 sends that Section and its index to the search screen.
		classes.performItemClick(null, 1, 1);
		Intent query = started(main, GoodsQuery.class);
		assertEquals("服装鞋帽", ((Section) query.getSerializableExtra("class1_id")).getName());
		assertEquals(1, query.getIntExtra("index", -1));

		ListView promotions = (ListView) home.findViewById(R.id.activies);
		assertEquals(2, promotions.getCount());
		promotions.performItemClick(null, 0, 0);
		assertEquals("年货节特惠", ((Credentials) started(main, MoreHuoDongGoods.class).getSerializableExtra("huodong_id")).getUserName());

		ListView recommend = (ListView) home.findViewById(R.id.recommend);
		assertEquals(10, names(recommend).size());
		// Index 1 is the right-hand goods of the first row, and the detail screen must get the
		// name shown there.
		tapGoods(recommend, 1);
		assertEquals(names(recommend).get(1), ((SearchRequest) started(main, GoodsDetail.class).getSerializableExtra(SearchRequest.class.getName())).getName());

		home.findViewById(R.id.button_search).performClick();
		// The search button marks the query with ss "1"; the scan and message icons open their own
		// screens.
		assertEquals("1", started(main, GoodsQuery.class).getStringExtra("ss"));
		home.findViewById(R.id.sao).performClick();
		started(main, Scaner.class);
		home.findViewById(R.id.msg).performClick();
		started(main, MyMessage.class);
	}

	@Test
	public void aReplyWithoutClassesKeepsTheShownClassesAndARecreatedViewShowsTheBanners() throws Exception {
		Main main = open(Main.class);
		GoodFragment home = home(main);
		// A reply with an empty huodong_list and no classes is fed straight to onRequestSuccess;
		// the cached and shown classes must stay as they were.
		IndexGoodsRequest none = new IndexGoodsRequest();
		none.parseText("<resp rc=\"0\"><huodong_list/></resp>");
		home.onRequestSuccess(none);
		assertEquals(5, LocalCache.readCategories(main).size());
		((AdapterView<?>) home.getView().findViewById(R.id.classly)).performItemClick(null, 1, 1);
		assertEquals("服装鞋帽", ((Section) started(main, GoodsQuery.class).getSerializableExtra("class1_id")).getName());

		// Detaching and attaching the fragment rebuilds its view, and the new slider must fill
		// with the three banners again.
		main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
		SliderLayout slider = (SliderLayout) home.getView().findViewById(R.id.slider);
		waitUntil(() -> slider.getSliderAdapter().getCount() == 3);
	}

	@Test
	public void anAdvertTakesNoPictureOrLinkFromTheOneBefore() throws Exception {
		AdvList adverts = new AdvList(new UserProfile());
		// The second adv element has attributes only and no child elements, so its title, cover
		// and remark read null instead of the first advert's values.
		adverts.parseText("<resp rc=\"0\"><advlist sum=\"2\">"
				+ "<adv id=\"1\" type=\"1\" title=\"a\"><img>http://127.0.0.1/a.png</img><goods_id>2</goods_id><buss_id>3</buss_id></adv>"
				+ "<adv id=\"2\" type=\"2\" title=\"b\"></adv></advlist></resp>");
		OrderRecord second = adverts.getAdvList().get(1);
		assertNull(second.getTitle());
		assertNull(second.getCover());
		assertNull(second.getRemark());
	}

	@Test
	public void pullingUpAppendsRecommendedGoodsUntilNoneAreLeftAndPullingDownReloads() {
		Main main = open(Main.class);
		View home = home(main).getView();
		ListView recommend = (ListView) home.findViewById(R.id.recommend);
		View pull = home.findViewById(R.id.pull), scroll = home.findViewById(R.id.scroll_view);
		// The scroll view is moved to its end before each upward drag, so the drag starts at the
		// list's bottom.
		scroll.scrollTo(0, 100000);
		drag(pull, -800);
		// The first pull adds one goods, 6 rows holding 11 names with one in the last row; the
		// second pull finds none and toasts no_more_goods.
		waitUntil(() -> recommend.getCount() == 6);
		scroll.scrollTo(0, 100000);
		drag(pull, -800);
		waitUntil(() -> getString(R.string.no_more_goods).equals(toast()));
		assertEquals(11, names(recommend).size());
		// Back at the top, a downward drag reloads the first page of 5 rows.
		scroll.scrollTo(0, 0);
		drag(pull, 800);
		waitUntil(() -> recommend.getCount() == 5);
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static PullListView list(Activity screen) {
		return (PullListView) screen.findViewById(R.id.listView);
	}

	/** Taps the list's "加载更多" footer. */
	static void loadMore(Activity screen) {
		// The footer is the adapter's last entry, and its first child is the view that takes the
		// tap.
		ListView list = list(screen).getListView();
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows that many goods and gives their names. */
	List<String> shown(Activity screen, int count) {
		ListView list = list(screen).getListView();
		// Waits for (count + 1) / 2 goods rows plus two more entries, so 10 goods give 7 and 5
		// goods give 3 + 2 = 5; the names are then counted exactly.
		waitUntil(() -> list.getCount() == (count + 1) / 2 + 2);
		List<String> names = names(list);
		assertEquals(count, names.size());
		return names;
	}

	/** Picks a sort order in the sort popup of the search screen. */
	static void sort(GoodsQuery query, int button) {
		// layout_1 opens the sort popup, and the button is looked up in the latest popup window's
		// content.
		query.findViewById(R.id.layout_1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	@Test
	public void searchFiltersByKeywordAndSubClass() {
		Main main = open(Main.class);
		home(main).getView().findViewById(R.id.button_search).performClick();
		GoodsQuery query = next(main, GoodsQuery.class);
		// The unfiltered search pages in tens: 10 at first, 20 after the footer is tapped.
		shown(query, 10);
		loadMore(query);
		shown(query, 20);
		((EditText) query.findViewById(R.id.editText1)).setText("纯棉");
		query.findViewById(R.id.text_search).performClick();
		// The keyword narrows the list to the five goods whose names contain it.
		assertEquals(Arrays.asList("纯棉四件套", "纯棉T恤 白色 M", "纯棉T恤 白色 L", "纯棉T恤 黑色 M", "纯棉T恤 黑色 L"), shown(query, 5));

		query.findViewById(R.id.layout_2).performClick();
		// In the class popup, listView1 picks the class and listView2 its sub-class; textView2
		// then shows class and sub-class joined by a dash, and only the shirts remain.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.listView1)).performItemClick(null, 1, 1);
		((ListView) popup.findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		assertEquals("服装鞋帽-男装", text(query, R.id.textView2));
		assertEquals(Arrays.asList("纯棉T恤 白色 M", "纯棉T恤 白色 L", "纯棉T恤 黑色 M", "纯棉T恤 黑色 L"), shown(query, 4));

		// another class alone drops the sub-class
		query.findViewById(R.id.layout_2).performClick();
		PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) classes.getContentView().findViewById(R.id.listView1)).performItemClick(null, 3, 3);
		// Dismissing the popup with only a class picked and searching again drops the sub-class,
		// leaving one goods.
		classes.dismiss();
		query.findViewById(R.id.text_search).performClick();
		assertEquals(Arrays.asList("纯棉四件套"), shown(query, 1));
	}

	@Test
	public void aClassFromTheHomeTabListsItsGoodsInEachSortOrder() {
		Main main = open(Main.class);
		((AdapterView<?>) home(main).getView().findViewById(R.id.classly)).performItemClick(null, 2, 2);
		GoodsQuery query = next(main, GoodsQuery.class);
		assertEquals("数码家电", text(query, R.id.textView2));
		// Class 2 opened from the home tab shows its six goods in the default order.
		assertEquals("智能手机 64G,智能手机 128G,机械键盘,电饭煲 4L,电热水壶 1.7L,无线鼠标", String.join(",", shown(query, 6)));
		String[] orders = { "无线鼠标,电热水壶 1.7L,机械键盘,电饭煲 4L,智能手机 64G,智能手机 128G",
				"智能手机 128G,智能手机 64G,电饭煲 4L,机械键盘,电热水壶 1.7L,无线鼠标",
				"无线鼠标,电热水壶 1.7L,电饭煲 4L,机械键盘,智能手机 64G,智能手机 128G",
				"智能手机 64G,智能手机 128G,机械键盘,电饭煲 4L,无线鼠标,电热水壶 1.7L",
				"智能手机 64G,智能手机 128G,机械键盘,电饭煲 4L,电热水壶 1.7L,无线鼠标" };
		// Each button is paired with the order it must produce; button0 comes last and restores
		// the default order, after which textView1 shows the sjsj label.
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button0 };
		for (int i = 0; i < orders.length; i++) {
			sort(query, buttons[i]);
			// Copied into an effectively final local so the lambda below can use it.
			String order = orders[i];
			waitUntil(() -> String.join(",", names(list(query))).equals(order));
		}
		assertEquals(getString(R.string.sjsj), text(query, R.id.textView1));
	}

	@Test
	public void searchPagesToTheEndAndShowsTheEmptyLayoutWhenNothingMatches() {
		Main main = open(Main.class);
		home(main).getView().findViewById(R.id.button_search).performClick();
		GoodsQuery query = next(main, GoodsQuery.class);
		shown(query, 10);
		loadMore(query);
		shown(query, 20);
		loadMore(query);
		// Three pages of ten hold all 30 goods, checked by first and last name; a fourth tap only
		// toasts NO_MORE_INFO and adds nothing.
		List<String> all = shown(query, 30);
		assertEquals("智能手机 64G", all.get(0));
		assertEquals("原味薯片 70g", all.get(29));
		loadMore(query);
		waitUntil(() -> getString(R.string.NO_MORE_INFO).equals(toast()));
		assertEquals(30, names(list(query)).size());

		EditText key = (EditText) query.findViewById(R.id.editText1);
		key.setText("纯棉T恤");
		// Enter in the keyword field runs the search just as the search text does.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shown(query, 4);
		key.setText("没有这种商品");
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// With nothing matching, the empty layout is shown and the list hidden.
		waitUntil(() -> query.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(query).getVisibility());
	}

	@Test
	public void theClassifyTabShowsTheCachedClassesAndOpensASubClassesGoods() {
		Main main = open(Main.class);
		home(main);
		((RadioButton) main.findViewById(R.id.tab_classify)).performClick();
		settle();
		View classify = tab(main, ClassifyFragment.class).getView();
		ListView parents = (ListView) classify.findViewById(R.id.listView1);
		AdapterView<?> children = (AdapterView<?>) classify.findViewById(R.id.gridView1);
		// Five parent classes are listed and the grid starts with three children; tapping parent 2
		// swaps in its own.
		assertEquals(5, parents.getCount());
		assertEquals(3, children.getCount());
		parents.performItemClick(null, 2, 2);
		assertEquals("手机", ((SubItem) children.getAdapter().getItem(0)).getName());
		// A sub-class opens the search screen titled with it and listing only its goods.
		children.performItemClick(null, 0, 0);
		GoodsQuery query = next(main, GoodsQuery.class);
		assertEquals("手机", text(query, R.id.textView2));
		assertEquals(Arrays.asList("智能手机 64G", "智能手机 128G"), shown(query, 2));

		classify.findViewById(R.id.search).performClick();
		// The classify tab's search button starts the search screen with no extras at all.
		assertTrue(started(main, GoodsQuery.class).getExtras() == null);
		classify.findViewById(R.id.sao).performClick();
		started(main, Scaner.class);
		classify.findViewById(R.id.msg).performClick();
		started(main, MyMessage.class);
	}

	@Test
	public void aPromotionListsItsGoodsAndOpensOne() {
		Main main = open(Main.class);
		((ListView) home(main).getView().findViewById(R.id.activies)).performItemClick(null, 1, 1);
		MoreHuoDongGoods promotion = next(main, MoreHuoDongGoods.class);
		// Promotion 1 shows its title and three goods; goods 2 is the first of the second row and
		// opens detail with id 27.
		assertEquals("品质生活周", text(promotion, R.id.title));
		assertEquals(Arrays.asList("花生油 5L", "碎花连衣裙", "纯棉四件套"), shown(promotion, 3));
		tapGoods(list(promotion).getListView(), 2);
		assertEquals("27", ((SearchRequest) started(promotion, GoodsDetail.class).getSerializableExtra(SearchRequest.class.getName())).getId());
	}

	/** Opens the screen as Main opens a screen handed on to it. */
	<T extends Activity> T forwarded(Class<T> screen) {
		// Main opened with a ForwardedExtra naming a screen class starts that screen.
		return next(open(Main.class, new Intent().putExtra(ForwardedExtra.class.getName(), new ForwardedExtra(screen.getName()))), screen);
	}

	@Test
	public void theSpecialPriceAndRecommendedListsShowTheirGoodsAndOpenThem() {
		MoreTeJiaGoods special = forwarded(MoreTeJiaGoods.class);
		// The special-price list holds four goods, and goods 3 is the right-hand one of the second
		// row.
		assertEquals(Arrays.asList("黑芝麻饼干", "小麦粉 5kg", "帆布鞋", "无线鼠标"), shown(special, 4));
		tapGoods(list(special).getListView(), 3);
		assertEquals("22", ((SearchRequest) started(special, GoodsDetail.class).getSerializableExtra(SearchRequest.class.getName())).getId());

		com.ui.activity.shop.MoreRecommendGoods shop = forwarded(com.ui.activity.shop.MoreRecommendGoods.class);
		// The shop's recommended list opens with 10 goods, and goods 0 opens detail with id 1.
		assertEquals("原味薯片 70g", shown(shop, 10).get(0));
		tapGoods(list(shop).getListView(), 0);
		assertEquals("1", ((SearchRequest) started(shop, GoodsDetail.class).getSerializableExtra(SearchRequest.class.getName())).getId());

		MoreRecommendGoods recommended = forwarded(MoreRecommendGoods.class);
		shown(recommended, 10);
		// The recommended goods list gains one goods on its second page and toasts NO_MORE_INFO on
		// the third; goods 10, alone in the last row, opens id 29.
		loadMore(recommended);
		assertEquals("补水面霜 50g", shown(recommended, 11).get(10));
		loadMore(recommended);
		waitUntil(() -> getString(R.string.NO_MORE_INFO).equals(toast()));
		tapGoods(list(recommended).getListView(), 10);
		assertEquals("29", ((SearchRequest) started(recommended, GoodsDetail.class).getSerializableExtra(SearchRequest.class.getName())).getId());
	}
}
