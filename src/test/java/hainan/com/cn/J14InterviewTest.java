package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.activity.InterViewActivity;

/** J14: invitations a company sends, seen, accepted or refused, and listed from the job seeker's side. */
@RunWith(RobolectricTestRunner.class)
public class J14InterviewTest {

	/** A server answer, fetched as the app would (through the proxy to the stand-in); post null for GET. */
	static JSONObject server(String pathAndQuery, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + pathAndQuery).openConnection();
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The seeker logs in again on this phone (last used as a company) and picks the job seeker side. */
	static Activity seekerHome(String mobile) {
		Activity a = TestApp.login(mobile, "123456");
		if (a instanceof TwoChoiceActivity) {
			a.findViewById(R.id.choice_job_lay).performClick();
			a = TestApp.next(a);
		}
		return a;
	}

	@Test
	public void invitationsAreShownAnsweredAndListed() throws Exception {
		String seekerId = SharedPreferencesKeeper.readInfomation(TestApp.newSeeker("13814000001", "123456"), 2);
		Activity boss = TestApp.newCompany("13814000002", "123456");
		String bossId = SharedPreferencesKeeper.readInfomation(boss, 2);
		// the position, as the position screen (UpdatePosActivity) saves it
		int posId = server("/position/savePosition.do", "userId=" + bossId
				+ "&posStatus=0&postName=Java&postTypeId=10101&latestSalary=8&highestSalary=15&workYear=2&degreeId=4&cityId=4601").getInt("data");
		for (String addr : new String[] { "海口市龙华路8号", "三亚市解放路1号" }) {
			Intent i = new Intent().putExtra("userName", "张三").putExtra("userId", Integer.parseInt(seekerId))
					.putExtra("bossPosId", posId).putExtra("flag", 0);
			Activity invite = Robolectric.buildActivity(hainan.com.cn.company.InterViewActivity.class, i).setup().get();
			TestApp.settle(() -> text(invite, R.id.text_title).endsWith("面试邀请计划"));
			((EditText) invite.findViewById(R.id.text_addr)).setText(addr);
			((TextView) invite.findViewById(R.id.text_time)).setText("2030-6-18 09:30");
			invite.findViewById(R.id.send_invite_btn).performClick();
			TestApp.settle(invite::isFinishing);
		}

		Activity home = seekerHome("13814000001");
		home.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> home.findViewById(R.id.wait_interview) != null);
		home.findViewById(R.id.wait_interview).performClick();
		Activity wait = TestApp.next(home);
		ListView list = (ListView) wait.findViewById(R.id.list_wait);
		TestApp.settle(() -> list.getAdapter().getCount() == 3); // two rows and the footer
		assertTrue(text(wait, R.id.text_name_title), text(wait, R.id.text_name_title).contains("近期您有2个面试安排"));
		String[] answers = { "接受了您的面试邀请", "拒绝了您的面试邀请" };
		for (int n = 0; n < 2; n++) {
			View row = list.getAdapter().getView(n, null, list);
			String shown = TestApp.texts(row);
			assertTrue(shown, shown.contains("面试时间：6-18 09:30") && shown.contains("面试地址："));
			list.performItemClick(row, n, n);
			Activity answer = TestApp.next(wait);
			TestApp.settle(() -> text(answer, R.id.text_addr).length() > 0);
			assertEquals("6月18日09:30", text(answer, R.id.text_time));
			String addr = text(answer, R.id.text_addr);
			answer.findViewById(n == 0 ? R.id.text_ok : R.id.text_no).performClick();
			TestApp.settle(answer::isFinishing);
			String id = ((InterViewActivity) answer).getIntent().getStringExtra("interview_id");
			JSONObject iv = server("/interview/getBossInterviewDetail.do?id=" + id, null).getJSONObject("data");
			assertEquals(addr, iv.getString("interViewAddress"));
			assertEquals(n == 0 ? 2 : 3, iv.getInt("interViewStatus"));
			EMMessage last = EMChatManager.getInstance().getConversation("b" + bossId).getLastMessage();
			assertEquals(answers[n], ((TextMessageBody) last.getBody()).getMessage());
		}

		wait.findViewById(R.id.comm_top_bar_right_btn).performClick();
		Activity history = TestApp.next(wait);
		TestApp.settle(() -> text(history, R.id.text_name_title).contains("您一共收到2个面试邀请"));

		// the answers go out to the boss once the seeker's chat with the boss shows them
		Activity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userid", "b" + bossId)
				.putExtra("type", "fromPos").putExtra("bossPosId", posId).putExtra("bossUserId", Integer.parseInt(bossId))).setup().get();
		TestApp.settle(() -> EMChatManager.getInstance().getConversation("b" + bossId).getLastMessage().status == EMMessage.Status.SUCCESS);
		chat.finish();
		EMChatManager.getInstance().login("b" + bossId, "EASEMOB_PASSWORD", null);
		EMMessage got = EMChatManager.getInstance().getConversation("p" + seekerId).getLastMessage();
		assertEquals(EMMessage.Direct.RECEIVE, got.direct);
		assertEquals(answers[1], ((TextMessageBody) got.getBody()).getMessage());
		assertEquals(2, EMChatManager.getInstance().getConversation("p" + seekerId).getMsgCount());
	}
}
