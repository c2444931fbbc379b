/*
 * Exercises promoting a resume from the seeker's me tab through choosing a package, paying and
 * seeing purchase records. toHot waits until three packages and a price are loaded; install
 * registers a package in Robolectric's package manager so the pay screen finds a payment app.
 * Orders are read and marked paid directly through AppServer, so each step's effect on orders and
 * records can be checked, including that a missing payment app creates no order.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.MainActivity;
import server.AppServer;

/** J19: promote the resume (ToHotActivity -> PayActivity -> BuyRecordsActivity). */
@RunWith(RobolectricTestRunner.class)
public class J19PayTest {

	/** The seeker's ToHotActivity, opened from its me tab, with its packages loaded. */
	static Activity toHot(MainActivity main) {
		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> main.findViewById(R.id.to_hot_lay) != null);
		main.findViewById(R.id.to_hot_lay).performClick();
		Activity hot = TestApp.next(main);
		// Loaded means three package rows and a non-empty price text.
		TestApp.settle(() -> ((ListView) hot.findViewById(R.id.list_hot)).getCount() == 3
				&& ((TextView) hot.findViewById(R.id.tv_re_money)).length() > 0);
		return hot;
	}

	static void install(String pkg) {
		// A bare PackageInfo with only the package name is enough for the installed-app check on
		// the pay screen.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static String payAndWait(Activity pay) {
		// Earlier toasts are cleared so the wait sees only this payment's outcome, whose text
		// starts with 支付.
		ShadowToast.reset();
		pay.findViewById(R.id.bt_pay).performClick();
		TestApp.settle(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付"));
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void paidOrderShowsInPurchaseRecords() {
		Activity hot = toHot(TestApp.newSeeker("13920000101", "abc123"));
		ListView packages = (ListView) hot.findViewById(R.id.list_hot);
		// Package index 1 is 置顶7天 at 6.00.
		View row = packages.getAdapter().getView(1, null, packages);
		assertEquals("置顶7天", ((TextView) row.findViewById(R.id.text_item_1)).getText().toString());
		assertEquals("6.00", ((TextView) row.findViewById(R.id.text_item_2)).getText().toString());
		packages.performItemClick(row, 1, 1);
		// Choosing it sets the total to the price wrapped in ￥ and 元.
		TestApp.settle(() -> "￥6.00元".equals(((TextView) hot.findViewById(R.id.tv_re_money)).getText().toString()));
		hot.findViewById(R.id.tv_go_pay).performClick();
		Activity pay = TestApp.next(hot);
		assertEquals("6.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
		// Alipay is the pay screen's choice at start, so only its package needs to be installed.
		install("com.eg.android.AlipayGphone");
		String uid = SharedPreferencesKeeper.readInfomation(pay, 2);

		// the stand-in answers unpaid: the order stays unpaid and no record shows
		assertEquals("支付失败", payAndWait(pay));
		// An order number exists even though the payment failed, so the order is created before
		// paying.
		String unpaid = AppServer.lastOrderNo(uid);
		assertNotNull(unpaid);
		// The hot screen's right button opens the purchase records, still empty here.
		hot.findViewById(R.id.comm_top_bar_right_btn).performClick();
		Activity none = TestApp.next(hot);
		TestApp.settle(() -> none.findViewById(R.id.ll_records_null).getVisibility() == View.VISIBLE);

		// only the test's own calls make it paid
		PayTask.setNextResultPaid(true);
		assertEquals("支付成功", payAndWait(pay));
		String paid = AppServer.lastOrderNo(uid);
		// markOrderPaid answers true for the new order, which was not yet paid.
		assertTrue(AppServer.markOrderPaid(paid));
		// A successful payment moves on to the purchase records from the pay screen.
		Activity records = TestApp.next(pay);
		ListView lv = (ListView) records.findViewById(R.id.lv_records);
		TestApp.settle(() -> lv.getAdapter().getCount() == 2);
		assertEquals("您一共购买1个服务项目", ((TextView) records.findViewById(R.id.toast_txt)).getText().toString());
		String shown = TestApp.texts(lv.getAdapter().getView(0, null, lv));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The validity runs from today to seven days later, 7 × 86400000 ms after now, formatted
		// as yyyy-MM-dd.
		String today = day.format(new Date()), end = day.format(new Date(System.currentTimeMillis() + 7 * 86400000L));
		assertTrue(shown, shown.contains("服务项目  简历置顶 置顶7天") && shown.contains("有效期限  " + today + "----" + end));
		assertTrue(AppServer.markOrderPaid(unpaid)); // the first order was still unpaid
	}

	@Test
	public void withoutPaymentAppsTheScreenSaysSo() {
		Activity hot = toHot(TestApp.newSeeker("13920000102", "abc123"));
		// No payment app is installed in this test.
		hot.findViewById(R.id.tv_go_pay).performClick();
		Activity pay = TestApp.next(hot);
		// Alipay, the screen's choice at start, is the one shown selected
		assertEquals(R.mipmap.img_pay_selected, shadowOf(((ImageView) pay.findViewById(R.id.img_choose_ali)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.img_pay_unselect, shadowOf(((ImageView) pay.findViewById(R.id.img_choose_weixin)).getDrawable()).getCreatedFromResId());
		pay.findViewById(R.id.bt_pay).performClick();
		assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
		// Switching to WeChat gives its own install prompt.
		pay.findViewById(R.id.rl_weixin).performClick();
		pay.findViewById(R.id.bt_pay).performClick();
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		// No order number exists for this user, so the install check comes before any order is
		// made.
		assertEquals(null, AppServer.lastOrderNo(SharedPreferencesKeeper.readInfomation(pay, 2)));
	}
}
