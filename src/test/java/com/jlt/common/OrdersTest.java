/*
 * Robolectric tests for buying: confirming an order from the goods page, choosing the recipient
 * and the address, the address book, payment results, and the order list with its status tabs,
 * detail pages and paging. Requests such as GoodsInfoRequest, AddrList, ShopCustomOrderInfo and
 * OrderGen run directly against the test server, both to build the intents screens expect and to
 * check what the server holds after the UI acted. back() hands a child screen's result to its
 * parent explicitly. Rows are read through the wrapped adapter so header views don't shift
 * positions, while clicks add the header count back.
 */
package com.jlt.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Button;
import android.widget.TextView;

import com.api.request.GoodsInfoRequest;
import com.g.a.order.AddrList;
import com.g.a.order.OrderGen;
import com.g.a.order.ShopCustomOrderInfo;
import com.model.ConfigEntry;
import com.model.PoiInfo;
import com.model.ResultPage;
import com.model.SearchRequest;
import com.model.Token;
import com.ui.activity.IBrower;
import com.ui.activity.Login;
import com.ui.activity.good.GoodsDetail;
import com.ui.activity.v132.AddressChooseList;
import com.ui.activity.v132.OrderConfirm;
import com.ui.activity.v132.OrderPay;
import com.ui.activity.v132.OrderPaySuccess;
import com.ui.activity.v132.me.AddressEdit;
import com.ui.activity.v132.me.AddressList;
import com.ui.activity.v132.me.OrderList;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import pay.PayManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends TestBase {

	/** The intent GoodsDetail's buy-now builds: the goods with the chosen count as its config's level. */
	Intent buyNow(String goodsId, int count) throws Exception {
		// Fetches the goods through the same request the detail screen uses, adds a ConfigEntry
		// whose sum is the count, and wraps it in a one-item ResultPage under ResultPage's class
		// name, so OrderConfirm can be opened directly without the detail screen's dialog.
		GoodsInfoRequest info = new GoodsInfoRequest(goodsId, "");
		info.execute();
		SearchRequest goods = info.getGood();
		ConfigEntry config = new ConfigEntry();
		config.setSum(count);
		goods.addConfig(config);
		ResultPage order = new ResultPage();
		order.getItems().add(goods);
		return new Intent().putExtra(ResultPage.class.getName(), order);
	}

	/** The recipient's name, beside the phone field (the goods rows use the same id). */
	String recipient(OrderConfirm confirm) {
		// Starts from the phone field's parent, so the lookup finds the textView2 in that row and
		// not one in a goods row earlier in the tree.
		return text((View) confirm.findViewById(R.id.editText2).getParent(), R.id.textView2);
	}

	String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Hands the screen's result back to the screen that started it for one. */
	void back(Activity from, Activity child) {
		// The child's own start intent is the key the parent matches to its request code; result
		// code and data are whatever the child set before finishing.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	void confirm() {
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A freshly bound row of the list. */
	View row(ListView list, int position) {
		// A ListView with header views wraps its adapter; asking the wrapped adapter makes
		// position 0 the first data row and not a header.
		Adapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getView(position, null, list);
		return adapter.getView(position, null, list);
	}

	int rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// Counts data rows only, for the same reason, so headers and footers never change the
		// totals tests wait for.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
	}

	void clickItem(ListView list, int position) {
		// performItemClick takes list positions, which include headers, so the header count is
		// added back; e.g. with one header, data row 0 is clicked at position 1.
		int at = position + list.getHeaderViewsCount();
		list.performItemClick(row(list, position), at, at);
	}

	List<PoiInfo> addresses() throws Exception {
		AddrList request = new AddrList();
		request.execute();
		return request.getAddrList();
	}

	/** The order as the server holds it now. */
	ResultPage order(String id) throws Exception {
		// Only the id is set; the request fills the rest from the server, so status and price
		// checks see what the UI's actions stored.
		ResultPage order = new ResultPage();
		order.setId(id);
		ShopCustomOrderInfo request = new ShopCustomOrderInfo(order);
		request.execute();
		return request.getOrder();
	}

	@Test
	public void confirmingAnOrderCreatesItAndOpensPayment() throws Exception {
		login("13800000001", "123456");
		GoodsDetail detail = open(GoodsDetail.class, new Intent().putExtra("goods_id", "2"));
		waitUntil(() -> detail.getGoods().getName() != null);
		// button4 opens the count dialog; child 2 of its add-and-subtract view is tapped once
		// before the buy button in that dialog.
		detail.findViewById(R.id.button4).performClick();
		waitUntil(() -> dialog() != null && dialog().isShowing());
		((ViewGroup) dialog().findViewById(R.id.addAndSubview)).getChildAt(2).performClick();
		dialog().findViewById(R.id.button1_1).performClick();
		OrderConfirm confirm = next(detail, OrderConfirm.class);
		// The default address, phone and recipient arrive asynchronously, and the filled address
		// text is the signal that they have loaded.
		waitUntil(() -> text(confirm, R.id.textView1_2).length() > 0);
		assertEquals("河南省郑州市金水区金水路100号院3号楼2单元", text(confirm, R.id.textView1_2));
		assertEquals("13800000001", text(confirm, R.id.editText2));
		assertEquals("王建国", recipient(confirm));
		type(confirm, R.id.editText1, "请尽快发货");
		// Submitting creates the order on the server and replaces the confirm screen with payment,
		// so confirm is finishing.
		confirm.findViewById(R.id.button1).performClick();

		OrderPay pay = next(confirm, OrderPay.class);
		assertTrue(confirm.isFinishing());
		ResultPage created = (ResultPage) pay.getIntent().getSerializableExtra(ResultPage.class.getName());
		assertEquals("订单编号：" + created.getOrderId(), text(pay, R.id.textView1));
		assertEquals("支付金额：¥178.00", text(pay, R.id.textView2));
		// The created order travels to the payment screen in its intent; reading it back by id
		// shows status 1 and the same total as the amount shown.
		ResultPage stored = order(created.getId());
		assertEquals(1, stored.getStatus());
		assertEquals("178.00", stored.getTotalPrice());
	}

	@Test
	public void theRecipientMustBeAKnownMember() throws Exception {
		login("13800000001", "123456");
		OrderConfirm confirm = open(OrderConfirm.class, buyNow("1", 1));
		waitUntil(() -> text(confirm, R.id.textView1_2).length() > 0);
		// A too-short number is refused at submit with a toast; an unknown full number brings a
		// dialog and leaves the name empty; a known member's number fills the name and allows
		// submitting.
		type(confirm, R.id.editText2, "1380000");
		confirm.findViewById(R.id.button1).performClick();
		assertEquals("请先设置赠送人", toast());

		type(confirm, R.id.editText2, "13900000000");
		waitUntil(() -> dialog() != null && dialog().isShowing());
		assertEquals("", recipient(confirm));
		confirm();

		type(confirm, R.id.editText2, "13800000002");
		waitUntil(() -> recipient(confirm).equals("李晓梅"));
		// the not-found lookup left the watcher attached once, not twice
		List<?> watchers = ReflectionHelpers.getField(confirm.findViewById(R.id.editText2), "mListeners");
		// The screen is itself the text watcher, so its occurrences in TextView's private
		// mListeners list are counted.
		assertEquals(1, Collections.frequency(watchers, confirm));
		confirm.findViewById(R.id.button1).performClick();
		next(confirm, OrderPay.class);
	}

	@Test
	public void withoutAStoredUserTheOrderWaitsForARecipient() throws Exception {
		// With no login there is no stored user, so even after an address comes back from the
		// chooser the order still lacks a recipient.
		OrderConfirm confirm = open(OrderConfirm.class, buyNow("1", 1));
		settle();
		confirm.findViewById(R.id.layout1).performClick();
		AddressChooseList choose = next(confirm, AddressChooseList.class);
		PoiInfo address = new PoiInfo();
		address.setAddress("大学路88号");
		// The chooser's result is delivered by hand as RESULT_OK with a PoiInfo under its class
		// name.
		shadowOf(confirm).receiveResult(choose.getIntent(), Activity.RESULT_OK, new Intent().putExtra(PoiInfo.class.getName(), address));
		confirm.findViewById(R.id.button1).performClick();
		assertEquals("请先设置赠送人", toast());
	}

	@Test
	public void anAddressAddedWhileChoosingIsOfferedAndUsed() throws Exception {
		// This account starts with no address: the field shows the choose prompt as its hint and
		// submitting only toasts that prompt.
		login("13800000003", "123456");
		OrderConfirm confirm = open(OrderConfirm.class, buyNow("1", 1));
		settle();
		assertEquals(confirm.getString(R.string.choose_address), ((TextView) confirm.findViewById(R.id.textView0)).getHint());
		confirm.findViewById(R.id.button1).performClick();
		assertEquals(confirm.getString(R.string.choose_address), toast());

		confirm.findViewById(R.id.layout1).performClick();
		AddressChooseList choose = next(confirm, AddressChooseList.class);
		// Menu item 0 of the chooser adds a new address; saving before an area is picked is
		// refused with a toast.
		shadowOf(choose).clickMenuItem(0);
		AddressEdit edit = next(choose, AddressEdit.class);
		type(edit, R.id.editText1, "张小凡");
		type(edit, R.id.editText2, "13800000003");
		type(edit, R.id.editText3, "大学路88号");
		edit.findViewById(R.id.button1).performClick();
		waitUntil(() -> "请选择所在地区".equals(toast()));

		// the first tap fetches the area data (and asks for the permissions), the second picks
		edit.findViewById(R.id.area_layout).performClick();
		settle();
		// Discards what the first tap started, so the second tap's dialog is the only thing acted
		// on.
		shadowOf(edit).clearNextStartedActivities();
		edit.findViewById(R.id.area_layout).performClick();
		// The area dialog has three cascading lists; the first province and city are picked, then
		// the county at data row 1.
		for (int id : new int[]{R.id.util_province, R.id.util_city, R.id.util_county}) {
			ListView list = (ListView) dialog().findViewById(id);
			clickItem(list, id == R.id.util_county ? 1 : 0);
		}
		assertEquals("河南省郑州市二七区", text(edit, R.id.area_layout));
		edit.findViewById(R.id.button1).performClick();
		waitUntil(edit::isFinishing);
		// The saved address goes back to the chooser, which reloads with one row; picking it
		// returns it to confirm, which joins area and street into the address line.
		back(choose, edit);

		ListView list = (ListView) choose.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 1);
		clickItem(list, 0);
		back(confirm, choose);
		assertEquals("河南省郑州市二七区大学路88号", text(confirm, R.id.textView1_2));
		confirm.findViewById(R.id.button1).performClick();
		next(confirm, OrderPay.class);
	}

	@Test
	public void theAddressBookSetsTheDefaultDeletesAndEdits() throws Exception {
		login("13800000001", "123456");
		AddressList book = open(AddressList.class);
		ListView list = (ListView) book.findViewById(R.id.listView);
		waitUntil(() -> rows(list) == 2);
		// Checking row 1 makes it the default; the list reorders with the default first, and the
		// server's first address becomes id "2".
		row(list, 1).findViewById(R.id.checkedTextView).performClick();
		waitUntil(() -> "建设路56号".equals(((PoiInfo) list.getAdapter().getItem(0)).getAddress()));
		assertEquals("2", addresses().get(0).getId());

		row(list, 0).findViewById(R.id.button1).performClick();
		// Row 0's edit button opens AddressEdit filled with that address; the saved change comes
		// back through back() and reloads the list.
		AddressEdit edit = next(book, AddressEdit.class);
		assertEquals("建设路56号", text(edit, R.id.editText3));
		type(edit, R.id.editText3, "建设路58号");
		edit.findViewById(R.id.button1).performClick();
		waitUntil(edit::isFinishing);
		back(book, edit);
		waitUntil(() -> "建设路58号".equals(((PoiInfo) list.getAdapter().getItem(0)).getAddress()));

		// Row 1's delete asks for confirmation; afterwards one row is left both on screen and on
		// the server.
		row(list, 1).findViewById(R.id.button2).performClick();
		confirm();
		waitUntil(() -> rows(list) == 1);
		assertEquals(1, addresses().size());
		((ViewGroup) list.getParent()).getChildAt(1).performClick(); // 新增地址
		// The add button beside the list opens AddressEdit with empty fields.
		assertEquals("", text(next(book, AddressEdit.class), R.id.editText3));
	}

	@Test
	public void anUnpaidPaymentKeepsTheOrderUnpaidAndAPaidOneShowsTheReceipt() throws Exception {
		login("13800000001", "123456");
		// The Login extra and index pick the list tab; index 2 is the unpaid tab with two orders.
		OrderList orders = open(OrderList.class, new Intent().putExtra(Login.class.getName(), 1).putExtra("index", 2));
		ListView list = page(orders);
		waitUntil(() -> rows(list) == 2);
		row(list, 0).findViewById(R.id.button1).performClick();
		OrderPay pay = next(orders, OrderPay.class);
		// The first radio's label shows 0.00 until the account info loads.
		waitUntil(() -> !text(pay, R.id.radioButton1).contains("0.00"));
		// a pay screen whose account info failed (network down) still pays once it is back
		server.stop();
		// Opened while the server is down, so its account info request fails; the server is
		// started and the user signed in again before paying from it.
		OrderPay early = open(OrderPay.class, pay.getIntent());
		settle();
		startServer();
		login("13800000001", "123456");
		early.findViewById(R.id.radioButton2).performClick();
		early.findViewById(R.id.button1).performClick();
		waitUntil(() -> pay.getString(R.string.util_pay_not_paid).equals(toast()));

		// With no pay type chosen the button only toasts; with radio 2 and a payment not reported
		// as paid, the order stays at status 1.
		pay.findViewById(R.id.button1).performClick();
		assertEquals(pay.getString(R.string.need_pay_type), toast());
		pay.findViewById(R.id.radioButton2).performClick();
		pay.findViewById(R.id.button1).performClick();
		waitUntil(() -> pay.getString(R.string.util_pay_not_paid).equals(toast()));
		assertEquals(1, order("1").getStatus());

		// Payment results also arrive as broadcasts on this action: data -2 gives the cancel toast
		// and no data gives the failure toast.
		pay.sendBroadcast(new Intent("com.jlt.mall.cphm.wx.action").putExtra("data", -2));
		waitUntil(() -> pay.getString(R.string.ALIPAY_CANCLE).equals(toast()));
		pay.sendBroadcast(new Intent("com.jlt.mall.cphm.wx.action"));
		waitUntil(() -> pay.getString(R.string.ALIPAY_FAILED).equals(toast()));

		// From here payments report success, so the next tap opens the receipt with number,
		// method, time and amount.
		PayManager.getInstance().setPaidForTest(true);
		pay.findViewById(R.id.button1).performClick();
		OrderPaySuccess done = next(pay, OrderPaySuccess.class);
		assertEquals("订单编号：202611280930000001", text(done, R.id.textView1));
		assertEquals("支付方式：支付宝支付", text(done, R.id.textView2));
		assertEquals("下单时间：2026-11-28 09:30:00", text(done, R.id.textView3));
		assertEquals("支付金额：¥95.5", text(done, R.id.textView4));
	}

	/**
	 * The index picks the tab: 1 lists all orders, 2 unpaid ones, 4 those to receive.
	 */
	OrderList myOrders(int index) {
		return open(OrderList.class, new Intent().putExtra(Login.class.getName(), 1).putExtra("index", index));
	}

	String status(ListView list, int position) {
		return text(row(list, position), R.id.textView1_2);
	}

	/** Picks a reason in the cancel dialog. */
	void cancelFor(int reason) {
		((RadioButton) dialog().findViewById(reason)).setChecked(true);
	}

	@Test
	public void myOrdersListByStatusAndTheirActionsMoveThem() throws Exception {
		login("13800000001", "123456");
		// The to-receive tab holds one order; confirming receipt sets it to status 4 and drops it
		// from this tab.
		OrderList orders = myOrders(4);
		ListView toReceive = page(orders);
		waitUntil(() -> rows(toReceive) == 1);
		assertEquals("待收货", status(toReceive, 0));
		row(toReceive, 0).findViewById(R.id.button1).performClick();
		confirm();
		waitUntil(() -> rows(toReceive) == 0);
		assertEquals(orders.getString(R.string.SH_SUCCESS), toast());
		assertEquals(4, order("4").getStatus());

		// The completed tab holds two; deleting one after confirmation leaves one.
		orders.findViewById(R.id.radioButton5).performClick();
		ListView done = page(orders);
		waitUntil(() -> rows(done) == 2);
		assertEquals("已完成", status(done, 0));
		row(done, 0).findViewById(R.id.button1).performClick();
		confirm();
		waitUntil(() -> rows(done) == 1);
		assertEquals(orders.getString(R.string.DEL_SUCCESS), toast());
	}

	@Test
	public void unpaidOrdersPayOrCancelAndExpiredOnesOnlyCancel() throws Exception {
		login("13800000001", "123456");
		OrderList orders = myOrders(2);
		ListView unpaid = page(orders);
		waitUntil(() -> rows(unpaid) == 2);
		// The unpaid order keeps its pay button, while the expired one hides it but can still be
		// cancelled, ending at status 5.
		assertEquals(View.VISIBLE, row(unpaid, 0).findViewById(R.id.button1).getVisibility());
		View expired = row(unpaid, 1);
		assertEquals("已过期", text(expired, R.id.textView1_2));
		assertEquals(View.GONE, expired.findViewById(R.id.button1).getVisibility());
		expired.findViewById(R.id.button2).performClick();
		cancelFor(R.id.radioButton3);
		waitUntil(() -> rows(unpaid) == 1);
		assertEquals(orders.getString(R.string.CANCLE_SUCCESS), toast());
		assertEquals(5, order("2").getStatus());
	}

	@Test
	public void theOrderDetailPageActsByTheOrdersState() throws Exception {
		login("13800000001", "123456");
		OrderList orders = myOrders(1);
		ListView all = page(orders);
		waitUntil(() -> rows(all) == 6);

		// 6 rows, newest first: orders 1 (unpaid), 3 (to ship: no actions), 4 (to receive), 2, 5, 6 (closed)
		assertEquals(View.GONE, row(all, 1).findViewById(R.id.view_control).getVisibility());
		// Row 2 is order 4; its detail page adds buttons only once the order loads, so the test
		// waits for button3, which goes away after receipt is confirmed.
		clickItem(all, 2);
		IBrower detail = next(orders, IBrower.class);
		waitUntil(() -> detail.findViewById(R.id.button3) != null);
		Button receive = (Button) detail.findViewById(R.id.button3);
		assertEquals("确认收货", receive.getText().toString());
		receive.performClick();
		confirm();
		waitUntil(() -> detail.findViewById(R.id.button3) == null);
		assertEquals(orders.getString(R.string.SH_SUCCESS), toast());
		assertEquals(4, order("4").getStatus());
		// The detail is finished by hand and its result handed back, so the list reloads and row 2
		// shows as done.
		detail.finish();
		back(orders, detail);
		waitUntil(() -> "已完成".equals(status(all, 2)));

		// Row 5 is a closed order whose button3 deletes it; the page finishes itself and the list
		// drops to 5 rows.
		clickItem(all, 5);
		IBrower closed = next(orders, IBrower.class);
		waitUntil(() -> closed.findViewById(R.id.button3) != null);
		closed.findViewById(R.id.button3).performClick();
		confirm();
		waitUntil(closed::isFinishing);
		assertEquals(orders.getString(R.string.DEL_SUCCESS), toast());
		back(orders, closed);
		waitUntil(() -> rows(all) == 5);

		// Row 0 is unpaid: button3 opens payment, while button2 cancels with reason 1, which
		// finishes the page and sets status 5.
		clickItem(all, 0);
		IBrower unpaid = next(orders, IBrower.class);
		waitUntil(() -> unpaid.findViewById(R.id.button2) != null);
		unpaid.findViewById(R.id.button3).performClick();
		next(unpaid, OrderPay.class);
		unpaid.findViewById(R.id.button2).performClick();
		cancelFor(R.id.radioButton1);
		waitUntil(unpaid::isFinishing);
		assertEquals(orders.getString(R.string.CANCLE_SUCCESS), toast());
		assertEquals(5, order("1").getStatus());
	}

	@Test
	public void myOrdersComeInPagesOfTen() throws Exception {
		login("13800000001", "123456");
		// Reuses buyNow's order with the first address, an empty name and a Token for user "1";
		// five new orders on top of the six already there make 11.
		ResultPage order = (ResultPage) buyNow("1", 1).getSerializableExtra(ResultPage.class.getName());
		order.setAddress(addresses().get(0));
		order.setName("");
		Token self = new Token();
		self.setId("1");
		for (int i = 0; i < 5; i++)
			new OrderGen(order, self).execute();
		ListView all = page(myOrders(1));
		waitUntil(() -> rows(all) >= 10);
		ListAdapter adapter = all.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, all)).getChildAt(0).performClick();
		waitUntil(() -> rows(all) == 11);
	}

	/** The list of the order list's current page. */
	ListView page(OrderList orders) {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.pager_order);
		// Reads the fragment at the pager's current item and unwraps its PullListView, so after a
		// tab switch this returns the new tab's list.
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		return ((v.Widget.listview.PullListView) page.findViewById(R.id.listView)).getListView();
	}
}
