/*
 * Runs the company side of resume browsing end to end: a job seeker opens a resume, a company
 * publishes a position, and that company then logs in again to search, filter, open, keep and
 * contact the seeker. The shared steps come from J23PositionsTest, TestApp and other test classes,
 * and every wait goes through TestApp.settle because screens fill from asynchronous replies.
 * Contacting first stops on a balance dialog. A paid order, placed by a direct form post and
 * marked paid through AppServer, then lets the chat open. The last test checks that the experience
 * and salary filters select seekers by their ranges.
 */
package hainan.com.cn;

import static hainan.com.cn.J23PositionsTest.post;
import static hainan.com.cn.J23PositionsTest.rows;
import static hainan.com.cn.J23PositionsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.WheelViews;
import hainan.com.cn.company.ChoicePublishActivity;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.ContactUserListActivity;
import hainan.com.cn.company.MyContactActivity;
import hainan.com.cn.company.MyFavoriteActivity;
import hainan.com.cn.company.SearchResumeActivity;
import hainan.com.cn.company.UserDetailActivity;
import hainan.com.cn.company.fragment.CompanyTabThreeFragment;
import hainan.com.cn.company.fragment.CompanyTabTwoFragment;
import hainan.com.cn.company.pay.RechargeActivity;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.activity.LoginActivity;
import server.AppServer;

/** J24: a company searches resumes, looks at one, keeps it, contacts the person and sees its contacts. */
@RunWith(RobolectricTestRunner.class)
public class J24ResumesTest {

	@Before
	public void newProcess() throws Exception {
		// Reuses the J23 setup, which clears the static company profile, so both classes start the
		// same way.
		new J23PositionsTest().newProcess();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Activity openRow(Activity a, int list, int row) {
		ListView lv = (ListView) a.findViewById(list);
		// No row view is passed, and row serves as both position and id; the screen the click
		// starts is returned.
		lv.performItemClick(null, row, row);
		return TestApp.next(a);
	}

	/** A seeker who wants the kind of job the company publishes, and that company logged in from the app's start. */
	static CompanyMainActivity seekerAndCompany(String seekerMobile, String companyMobile) {
		// The seeker comes first, with an opened resume to be found; the company logs in last, so
		// the screen returned is the company's main screen.
		TestApp.openResume(TestApp.newSeeker(seekerMobile, "123456"));
		J23PositionsTest.companyWithPosition(companyMobile, "Java开发");
		return (CompanyMainActivity) TestApp.login(companyMobile, "123456");
	}

	/** The company's resume search, opened from its main screen, searching "java" once the job sorts have come. */
	static Activity searchJava(CompanyMainActivity main) {
		main.findViewById(R.id.search_btn).performClick();
		Activity search = TestApp.next(main);
		assertEquals(SearchResumeActivity.class, search.getClass());
		TestApp.type(search, R.id.search_edit, "java");
		// Search is clicked again until it no longer answers with the loading toast; the reset
		// before each click keeps an old loading toast from being taken as the current answer.
		TestApp.settle(() -> {
			ShadowToast.reset();
			search.findViewById(R.id.search_btn).performClick();
			return !"数据加载中，请稍后".equals(toast());
		});
		return search;
	}

	@Test
	public void searchLookContactAndContacts() throws Exception {
		CompanyMainActivity main = seekerAndCompany("13924000001", "13924000002");

		// a keyword offers the sorts that resumes hold (the third level), not their groups
		Activity search = searchJava(main);
		TestApp.settle(() -> rows(search, R.id.lv_contact).contains("张三"));
		// After the search the field holds "Java", the sort name the keyword matched, and not the
		// lowercase text that was typed.
		assertEquals("Java", text(search, R.id.search_edit));
		TestApp.type(search, R.id.search_edit, "销售");
		search.findViewById(R.id.search_btn).performClick();
		// Each row's text is followed by a newline, so the expected string lists exactly three
		// third-level sorts in adapter order.
		assertEquals("销售代表\n电话销售\n销售经理\n", rows(search, R.id.sort_list));
		TestApp.type(search, R.id.search_edit, "java");
		search.findViewById(R.id.search_btn).performClick();

		// then a degree nobody has
		search.findViewById(R.id.degree_text).performClick();
		Dialog degrees = ShadowDialog.getLatestDialog();
		((WheelViews) degrees.findViewById(R.id.dialog_content_listview)).setDefault(9);
		degrees.findViewById(R.id.save).performClick();
		assertEquals("博士", text(search, R.id.degree_text));
		TestApp.settle(() -> rows(search, R.id.lv_contact).contains("暂无数据"));
		search.findViewById(R.id.degree_text).performClick();
		degrees = ShadowDialog.getLatestDialog();
		((WheelViews) degrees.findViewById(R.id.dialog_content_listview)).setDefault(0);
		degrees.findViewById(R.id.save).performClick();
		TestApp.settle(() -> rows(search, R.id.lv_contact).contains("张三"));

		// the resume; kept needs a position, which a search does not choose
		Activity detail = openRow(search, R.id.lv_contact, 0);
		assertEquals(UserDetailActivity.class, detail.getClass());
		TestApp.settle(() -> "张三".equals(text(detail, R.id.user_name)));
		assertEquals("5-8k", text(detail, R.id.salary_txt)); // the range the seeker picked
		detail.findViewById(R.id.focus_view).performClick();
		assertEquals("请先发布职位", toast());

		// contacting: a position to talk about, then the rights: none left
		detail.findViewById(R.id.to_contact_btn).performClick();
		Activity choice = TestApp.next(detail);
		assertEquals(ChoicePublishActivity.class, choice.getClass());
		TestApp.settle(() -> rows(choice, R.id.lv_contact).contains("Java开发"));
		((ListView) choice.findViewById(R.id.lv_contact)).performItemClick(null, 0, 0);
		// The balance dialog is recognised by its content view, which sets it apart from other
		// dialogs.
		TestApp.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
		Dialog shortDialog = ShadowDialog.getLatestDialog();
		assertEquals("您的余额不足，请充值", ((TextView) shortDialog.findViewById(R.id.dialog_content)).getText().toString());
		shortDialog.findViewById(R.id.dialog_confirm).performClick();
		// Confirming the balance dialog starts the recharge screen.
		assertEquals(RechargeActivity.class, TestApp.next(choice).getClass());

		// a paid package of resume views: now the chat opens
		JSONObject order = new JSONObject(post("http://api.company.example/order/saveOrder.do", "userId",
				J23PositionsTest.userId(), "packageItemId", "1", "userType", "2"));
		// The greedy pattern keeps only the quoted out_trade_no value, e.g. a data string
		// containing out_trade_no="X1" becomes X1; without a match replaceAll returns the string
		// unchanged.
		String orderNo = order.getString("data").replaceAll(".*out_trade_no=\"([^\"]+)\".*", "$1");
		// The order is marked paid on the server side, with no payment screen involved.
		assertTrue(AppServer.markOrderPaid(orderNo));
		((ListView) choice.findViewById(R.id.lv_contact)).performItemClick(null, 0, 0);
		Activity chat = TestApp.next(choice);
		assertEquals(ChatActivity.class, chat.getClass());
		TestApp.type(chat, R.id.msg_edit, "你好，欢迎来面试");
		chat.findViewById(R.id.send_btn).performClick();

		// the people talked with
		View three = J21CompanyMainTest.tab(main, R.id.tab_mine, CompanyTabThreeFragment.class);
		three.findViewById(R.id.contact_lay).performClick();
		Activity contacts = TestApp.next(main);
		assertEquals(MyContactActivity.class, contacts.getClass());
		TestApp.settle(() -> rows(contacts, R.id.lv_contact).contains("张三"));
		// Also checks the message tab and the per-position contact list for the same name.
		listedUnderPosition(main, "张三");
	}

	/** The company's message tab lists name, and lists it under the company's first position (ContactUserListActivity). */
	static void listedUnderPosition(CompanyMainActivity main, String name) {
		View two = J21CompanyMainTest.tab(main, R.id.tab_msg, CompanyTabTwoFragment.class);
		TestApp.settle(() -> rows((ListView) two.findViewById(R.id.contact_list)).contains(name));
		// Activities started earlier are cleared, so the next started activity read below is the
		// one this popup starts.
		shadowOf(main).clearNextStartedActivities();
		two.findViewById(R.id.mid_view).performClick();
		// The popup opened from the middle view lists the company's positions, and item 0 is the
		// first one.
		ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_listview);
		pop.performItemClick(null, 0, 0);
		Activity byPos = TestApp.next(main);
		assertEquals(ContactUserListActivity.class, byPos.getClass());
		TestApp.settle(() -> rows(byPos, R.id.lv_contact).contains(name));
	}

	@Test
	public void keepAResumeAndTheListOfKept() {
		CompanyMainActivity main = seekerAndCompany("13924000003", "13924000004");
		TestApp.settle(() -> rows(main, R.id.lv_person_new).contains("张三"));
		assertTrue(main.findViewById(R.id.lv_person_new).isShown()); // 最新, selected at start, is the list shown
		assertTrue(!rows(main, R.id.lv_person_new).contains("3年以上")); // the seeker's own 3 years
		Activity detail = openRow(main, R.id.lv_person_new, 0);
		TestApp.settle(() -> "张三".equals(text(detail, R.id.user_name)));
		detail.findViewById(R.id.focus_view).performClick();
		// The label changes to the kept text only once the server has answered.
		TestApp.settle(() -> "已收藏".equals(text(detail, R.id.focus_view)));

		View three = J21CompanyMainTest.tab(main, R.id.tab_mine, CompanyTabThreeFragment.class);
		three.findViewById(R.id.collect_lay).performClick();
		Activity kept = TestApp.next(main);
		assertEquals(MyFavoriteActivity.class, kept.getClass());
		TestApp.settle(() -> rows(kept, R.id.lv_contact).contains("张三"));

		// A second click on the same control un-keeps the resume and restores the plain label.
		detail.findViewById(R.id.focus_view).performClick();
		TestApp.settle(() -> "收藏".equals(text(detail, R.id.focus_view)));

		// logged out: keeping asks to log in
		SharedPreferencesKeeper.writeInfomation(detail, 3, "-1");
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.focus_view).performClick();
		assertEquals("对不起，你还未登录", toast());
		assertEquals(LoginActivity.class, TestApp.next(detail).getClass());
	}

	@Test
	public void experienceAndSalaryFiltersTakeTheirRanges() {
		// The added arguments are years of experience and a salary range: 5 years with 5k-8k, and
		// 9 years with 8k-10k.
		TestApp.openResume(TestApp.newSeeker("13924000105", "123456", "5", "5k-8k"));
		TestApp.openResume(TestApp.newSeeker("13924000109", "123456", "9", "8k-10k"));
		CompanyMainActivity main = J23PositionsTest.companyWithPosition("13924000100", "Java开发");
		Activity search = searchJava(main);
		// Both seekers must be listed before any filter is set, so each later absence comes from
		// the filter.
		TestApp.settle(() -> rows(search, R.id.lv_contact).contains("9年") && rows(search, R.id.lv_contact).contains("5年"));
		// 经验 5-8年: the seeker with 5 years, not the one with 9
		J8HomeTest.pick(search, R.id.experience_text, "5-8年");
		TestApp.settle(() -> rows(search, R.id.lv_contact).contains("5年") && !rows(search, R.id.lv_contact).contains("9年"));
		// The list shows the salary as 5-8k, although the seeker picked 5k-8k.
		assertTrue(rows(search, R.id.lv_contact).contains("5-8k"));
		// 月薪 8k-10k (经验 back to 不限): the seeker who picked it, not the other
		J8HomeTest.pick(search, R.id.experience_text, "不限");
		TestApp.settle(() -> rows(search, R.id.lv_contact).contains("9年"));
		J8HomeTest.pick(search, R.id.salary_text, "8k-10k");
		// The seeker with 8k-10k is shown with 8-10k, and the 5-year seeker must be gone.
		TestApp.settle(() -> rows(search, R.id.lv_contact).contains("8-10k") && !rows(search, R.id.lv_contact).contains("5年"));
	}
}
