/*
 * Checks interview invitations end to end. A company with two positions is contacted by a seeker
 * about each position, and from each chat it sends an invitation with an address and a time. The
 * test then switches the phone to the seeker's side, accepts one invitation from the waiting list
 * and refuses the other from the history list. Each answer is checked on the server and as a chat
 * message to the boss. The phone logs in again whenever the role changes, so home() and the chat
 * client's conversation keys, a role letter plus a user id, tie the steps together. server() is
 * also used by other tests to read stored data.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.fragment.CompanyTabTwoFragment;
import hainan.com.cn.user.activity.InterViewActivity;
import hainan.com.cn.user.entity.InterViewEnity;

/** J14: invitations a company sends, seen, accepted or refused, and listed from the job seeker's side. */
@RunWith(RobolectricTestRunner.class)
public class J14InterviewTest {

	/** A server answer, fetched as the app would (through the proxy to the stand-in); post null for GET. */
	static JSONObject server(String pathAndQuery, String post) throws Exception {
		// Only path and query vary, on one fixed host. For example,
		// "/resume/getUserBaseInfo.do?userId=" + id fetches a resume.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + pathAndQuery).openConnection();
		// A non-null body turns on output, which makes HttpURLConnection send a POST. A null body
		// leaves the request a GET.
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The whole body is decoded as UTF-8 and parsed as one JSON object, so an answer that
			// is not JSON throws.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in again on this phone (last used in the other role) and picks the side (choice_job_lay or choice_company_lay). */
	static Activity home(String mobile, int side) {
		// Every phone here uses the password 123456. A phone registered in both roles lands on the
		// role choice screen, which is then answered with side.
		Activity a = TestApp.login(mobile, "123456");
		if (a instanceof TwoChoiceActivity) {
			a.findViewById(side).performClick();
			a = TestApp.next(a);
		}
		// Any other screen reached by login is returned unchanged.
		return a;
	}

	@Test
	public void invitationsAreShownAnsweredAndListed() throws Exception {
		// the company's two positions, published from its screens
		String[] positions = { "Java开发J14", "测试开发J14" };
		// The company is created with its first position, and the second is published from the me
		// tab's published-positions screen.
		CompanyMainActivity boss = J23PositionsTest.companyWithPosition("13814000002", positions[0]);
		String bossId = SharedPreferencesKeeper.readInfomation(boss, 2);
		boss.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> boss.findViewById(R.id.publish_lay) != null);
		boss.findViewById(R.id.publish_lay).performClick();
		Activity published = TestApp.next(boss);
		published.findViewById(R.id.comm_top_bar_right_btn).performClick();
		J23PositionsTest.publish(TestApp.next(published), positions[1]);

		// the seeker asks about each position; the company invites from that chat (one waiting invitation a position)
		Activity seeker = TestApp.newSeeker("13814000001", "123456");
		String seekerId = SharedPreferencesKeeper.readInfomation(seeker, 2);
		String[] addrs = { "海口市龙华路8号", "三亚市解放路1号" };
		for (int n = 0; n < 2; n++) {
			// The first pass uses the seeker just created. The second logs that phone into the
			// seeker side again, because the first pass ended logged in as the company.
			Activity ask = J15ChatTest.openChat(n == 0 ? seeker : home("13814000001", R.id.choice_job_lay), positions[n]);
			TestApp.type(ask, R.id.msg_edit, "你好");
			ask.findViewById(R.id.send_btn).performClick();
			// The seeker's conversation key is b plus the boss id, and the boss's key for the same
			// chat is p plus the seeker id.
			EMConversation asked = EMChatManager.getInstance().getConversation("b" + bossId);
			// Waits until the question has been sent before the phone switches roles.
			TestApp.settle(() -> asked.getLastMessage().direct == EMMessage.Direct.SEND && asked.getLastMessage().status == EMMessage.Status.SUCCESS);
			Activity main = home("13814000002", R.id.choice_company_lay);
			J21CompanyMainTest.tab((CompanyMainActivity) main, R.id.tab_msg, CompanyTabTwoFragment.class);
			TestApp.settle(() -> J23PositionsTest.rows(main, R.id.contact_list).contains("张三"));
			// Contact row 0 is opened once the list shows the seeker's name.
			Activity chat = J24ResumesTest.openRow(main, R.id.contact_list, 0);
			// Waiting for the invite label means the chat has drawn its invite view before it is
			// tapped.
			TestApp.settle(() -> "邀约面试".equals(text(chat, R.id.swap_invit)));
			chat.findViewById(R.id.swap_invite_view).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
			// Confirming opens a position chooser, and the position for this pass is picked from
			// its list.
			Activity choice = TestApp.next(chat);
			Activity invite = J10PostDetailTest.open(choice, (ListView) choice.findViewById(R.id.lv_contact), positions[n]);
			TestApp.settle(() -> text(invite, R.id.text_title).endsWith("面试邀请计划"));
			((EditText) invite.findViewById(R.id.text_addr)).setText(addrs[n]);
			((TextView) invite.findViewById(R.id.text_time)).setText("2030-6-18 09:30");
			invite.findViewById(R.id.send_invite_btn).performClick();
			TestApp.settle(invite::isFinishing);
			// onDestroy is called by hand after the back click, as the platform would, so each
			// pass starts from a new chat screen.
			chat.findViewById(R.id.comm_top_bar_left_btn).performClick(); // back: Android destroys the chat screen
			new Instrumentation().callActivityOnDestroy(chat);
		}

		Activity home = home("13814000001", R.id.choice_job_lay);
		home.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> home.findViewById(R.id.wait_interview) != null);
		home.findViewById(R.id.wait_interview).performClick();
		Activity wait = TestApp.next(home);
		ListView list = (ListView) wait.findViewById(R.id.list_wait);
		// A count of 3 means the two invitations plus the list footer.
		TestApp.settle(() -> list.getAdapter().getCount() == 3); // two rows and the footer
		assertTrue(text(wait, R.id.text_name_title), text(wait, R.id.text_name_title).contains("近期您有2个面试安排"));
		String[] answers = { "接受了您的面试邀请", "拒绝了您的面试邀请" };
		Activity at = wait;
		ListView rows = list;
		for (int n = 0; n < 2; n++) {
			if (n == 1) { // the second is refused from the history (面试记录)
				wait.findViewById(R.id.comm_top_bar_right_btn).performClick();
				// at and rows are switched to the history screen, so this pass's row click and
				// next() both act on it.
				Activity history = at = TestApp.next(wait);
				ListView all = rows = (ListView) history.findViewById(R.id.list_wait);
				TestApp.settle(() -> all.getAdapter().getCount() == 3 && text(history, R.id.text_name_title).contains("您一共收到2个面试邀请"));
			}
			// Rows are built through the adapter rather than read as on-screen children, so they
			// exist without a layout pass.
			View row = rows.getAdapter().getView(n, null, rows);
			String shown = TestApp.texts(row);
			assertTrue(shown, shown.contains("面试时间：6-18 09:30") && shown.contains("面试地址："));
			// n is passed as both position and id of the clicked row.
			rows.performItemClick(row, n, n);
			Activity answer = TestApp.next(at);
			TestApp.settle(() -> text(answer, R.id.text_addr).length() > 0);
			assertEquals("6月18日09:30", text(answer, R.id.text_time));
			String addr = text(answer, R.id.text_addr);
			answer.findViewById(n == 0 ? R.id.text_ok : R.id.text_no).performClick();
			TestApp.settle(answer::isFinishing);
			// The invitation id comes from the answer screen's intent extra, and the server is
			// then asked for its stored state.
			String id = ((InterViewActivity) answer).getIntent().getStringExtra("interview_id");
			JSONObject iv = server("/interview/getBossInterviewDetail.do?id=" + id, null).getJSONObject("data");
			assertEquals(addr, iv.getString("interViewAddress"));
			// Status 2 after accepting, 3 after refusing.
			assertEquals(n == 0 ? 2 : 3, iv.getInt("interViewStatus"));
			EMMessage last = EMChatManager.getInstance().getConversation("b" + bossId).getLastMessage();
			assertEquals(answers[n], ((TextMessageBody) last.getBody()).getMessage());
			// Each answer is also a chat message to the boss and must reach SUCCESS.
			TestApp.settle(() -> last.status == EMMessage.Status.SUCCESS); // sent to the boss straight away
		}

		// back on the history the refused row reads refused
		Activity history = at;
		// Pause and resume make the history screen reload, after which row 1 must carry status 3.
		new Instrumentation().callActivityOnPause(history);
		new Instrumentation().callActivityOnResume(history);
		ListView all = (ListView) history.findViewById(R.id.list_wait);
		TestApp.settle(() -> ((InterViewEnity) all.getAdapter().getItem(1)).getInterViewStatus() == 3);

		// the boss has the answers, and opening the seeker's chat with the boss sends none again
		home.findViewById(R.id.tab_home).performClick();
		// Reopening the seeker's chat with the boss must not resend the answers, and the message
		// count at the end shows this.
		Activity chat = J15ChatTest.openChat(home, positions[0]);
		TestApp.settle(() -> EMChatManager.getInstance().getConversation("b" + bossId).getLastMessage().status == EMMessage.Status.SUCCESS);
		chat.finish();
		// Logging the chat client in as the boss switches to the boss's side of the same
		// conversation, keyed p plus the seeker id.
		EMChatManager.getInstance().login("b" + bossId, "EASEMOB_PASSWORD", null);
		EMMessage got = EMChatManager.getInstance().getConversation("p" + seekerId).getLastMessage();
		assertEquals(EMMessage.Direct.RECEIVE, got.direct);
		// The last message the boss received is the refusal, sent second.
		assertEquals(answers[1], ((TextMessageBody) got.getBody()).getMessage());
		// the two questions, the two invitations and the two answers, each once
		assertEquals(6, EMChatManager.getInstance().getConversation("p" + seekerId).getMsgCount());
	}
}
