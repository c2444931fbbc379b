package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.MoneyDetailActivity;
import hainan.com.cn.company.pay.PayActivity;
import server.AppServer;

/** J28: coins, packages and props of a company. */
@RunWith(RobolectricTestRunner.class)
public class J28CoinsTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Pays on the PayActivity with Alipay: unpaid unless paid is set; the toast it ends with. */
	static String pay(Activity pay, boolean paid) {
		ShadowToast.reset();
		PayTask.setNextResultPaid(paid);
		pay.findViewById(R.id.bt_pay).performClick();
		TestApp.settle(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rechargeAndPackagesEndUnpaidUnlessPaidThenListed() {
		CompanyMainActivity main = TestApp.newCompany("13928000001", "123456");
		// Key 2 holds the user id, used to find this company's orders on the server.
		String userId = SharedPreferencesKeeper.readInfomation(main, 2);
		// A package under Alipay's name is registered so checks for the installed app succeed.
		PackageInfo ali = new PackageInfo();
		ali.packageName = "com.eg.android.AlipayGphone";
		ali.applicationInfo = new ApplicationInfo();
		ali.applicationInfo.packageName = ali.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ali);

		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> main.findViewById(R.id.company_money_lay) != null);
		main.findViewById(R.id.company_money_lay).performClick();
		Activity money = TestApp.next(main);
		// A new company starts with 0 coins.
		TestApp.settle(() -> "0".equals(text(money, R.id.text_money)));

		// 充值: 100直币 for 10 yuan, the stand-in answers unpaid and nothing is listed
		money.findViewById(R.id.goto_buy).performClick();
		Activity recharge = TestApp.next(money);
		TestApp.settle(() -> text(recharge, R.id.tv_re_money).equals("￥10.00元") && text(recharge, R.id.tv_zhibi).equals("目前剩余直币数量：0"));
		recharge.findViewById(R.id.tv_go_pay).performClick();
		Activity pay = TestApp.next(recharge);
		assertEquals("支付失败", pay(pay, false));
		money.findViewById(R.id.money_detail).performClick();
		Activity none = TestApp.next(money);
		// The failed order is not listed: the detail screen shows its empty view.
		TestApp.settle(() -> none.findViewById(R.id.ll_moneydetail_null).getVisibility() == View.VISIBLE);

		// the test's own calls make it paid: the order is listed and the balance grows
		assertEquals("支付成功", pay(pay, true));
		// Paying alone does not settle the order; marking the latest order paid does, and true
		// shows an order was found.
		assertTrue(AppServer.markOrderPaid(AppServer.lastOrderNo(userId)));
		Activity detail = TestApp.next(pay);
		assertEquals(MoneyDetailActivity.class, detail.getClass());
		assertEquals("直币明细", text(detail, R.id.comm_top_bar_mid_text));
		ListView rows = (ListView) detail.findViewById(R.id.lv_list);
		TestApp.settle(() -> rows.getAdapter().getCount() == 2); // the order and the footer
		assertTrue(TestApp.texts(rows), TestApp.texts(rows).contains("100直币"));
		main.findViewById(R.id.company_money_lay).performClick();
		Activity money2 = TestApp.next(main);
		// A new money screen reads the balance again: 0 plus the 100直币 order is 100.
		TestApp.settle(() -> "100".equals(text(money2, R.id.text_money)));
		money2.findViewById(R.id.goto_buy).performClick();
		Activity recharge2 = TestApp.next(money2);
		TestApp.settle(() -> text(recharge2, R.id.tv_zhibi).equals("目前剩余直币数量：100"));

		// 套餐: no props yet, the first package bought, then its rights shown
		main.findViewById(R.id.company_package_lay).performClick();
		Activity store = TestApp.next(main);
		assertEquals("道具商城", text(store, R.id.text_two)); // the store, shown at start, under its own tab
		TestApp.settle(() -> store.findViewById(R.id.img_null).getVisibility() == View.VISIBLE);
		// the selected footer scrolls the list when the rows come (no touch mode here): the user scrolls up
		TestApp.settle(() -> ((ListView) store.findViewById(R.id.listview)).getAdapter().getCount() == 4);
		((ListView) store.findViewById(R.id.listview)).setSelection(0);
		TestApp.settle(() -> text(store, R.id.tv_re_money).equals("\uffe5100.00"));
		store.findViewById(R.id.tv_go_pay).performClick();
		Activity pay2 = TestApp.next(store);
		assertEquals(PayActivity.class, pay2.getClass());
		assertEquals("支付成功", pay(pay2, true));
		assertTrue(AppServer.markOrderPaid(AppServer.lastOrderNo(userId)));
		Activity records = TestApp.next(pay2);
		assertEquals("购买记录", text(records, R.id.comm_top_bar_mid_text));
		TestApp.settle(() -> TestApp.texts(records.findViewById(R.id.lv_list)).contains("经典套餐"));
		main.findViewById(R.id.company_package_lay).performClick();
		Activity store2 = TestApp.next(main);
		// The bought package's rights: 10 contacts, 3 days on top, 5 phone views.
		TestApp.settle(() -> text(store2, R.id.tv_title_contact).equals("10次"));
		assertEquals("3天", text(store2, R.id.tv_top_count));
		assertEquals("5次", text(store2, R.id.tv_phone_count));
	}
}
