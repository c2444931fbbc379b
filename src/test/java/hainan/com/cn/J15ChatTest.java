/*
 * Drives a seeker's chat with a boss about one position and checks the chat client's conversations
 * at both ends. The seeker sends text, a gallery picture, a WeChat exchange request and, after
 * clearing the chat, a greeting and a location. Messages from the boss are injected to test the
 * open chat and the notification shown while the chat is paused. Finally the phone logs in as the
 * boss, who must hold every message the seeker sent and whose reply is tagged with the seeker and
 * the position. bossId, set first, keys every seeker-side conversation lookup.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CompanyMainActivity;
import server.AppServer;

/** J15: a job seeker chats with a boss from one of the boss's positions. */
@RunWith(RobolectricTestRunner.class)
public class J15ChatTest {

	/**
	 * Set at the start of the test; last() builds the conversation key b plus this id from it.
	 */
	private String bossId;

	/** The seeker opens the position from its home's newest list and taps chat; the chat screen. */
	static Activity openChat(Activity home, String pos) {
		// Waiting for the city text ensures the detail has loaded before chat is tapped.
		Activity detail = J10PostDetailTest.open(home, (ListView) home.findViewById(R.id.lv_pos_new), pos);
		TestApp.settle(() -> ((TextView) detail.findViewById(R.id.pos_city)).getText().length() > 0);
		detail.findViewById(R.id.chat_view).performClick();
		return TestApp.next(detail);
	}

	private EMMessage last() {
		// Newest message in the seeker's conversation with this boss, or null while that
		// conversation is empty.
		return EMChatManager.getInstance().getConversation("b" + bossId).getLastMessage();
	}

	private static String text(EMMessage m) {
		// Casts the body, so it only works on text messages.
		return ((TextMessageBody) m.getBody()).getMessage();
	}

	@Test
	public void seekerChatsWithBoss() throws Exception {
		// The company and its position are created first, and its id is kept for the conversation
		// key.
		bossId = SharedPreferencesKeeper.readInfomation(J23PositionsTest.companyWithPosition("13815000001", "Java开发J15"), 2);
		Activity home = TestApp.newSeeker("13815000002", "123456");
		String seekerId = SharedPreferencesKeeper.readInfomation(home, 2);
		Activity chat = openChat(home, "Java开发J15");

		// text
		((EditText) chat.findViewById(R.id.msg_edit)).setText("你好，这个职位还招人吗");
		chat.findViewById(R.id.send_btn).performClick();
		TestApp.settle(() -> last() != null && last().status == EMMessage.Status.SUCCESS);
		ListView list = (ListView) chat.findViewById(R.id.lv_contact);
		// The last adapter row is where the newest message is drawn.
		String row = TestApp.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		assertTrue(row, row.contains("你好，这个职位还招人吗"));
		// pulled down, the chat still shows the next text sent
		J8HomeTest.pull(chat.findViewById(R.id.srl_contact));
		((EditText) chat.findViewById(R.id.msg_edit)).setText("在吗");
		// After the pull refresh, a new send must still appear as the last row.
		chat.findViewById(R.id.send_btn).performClick();
		TestApp.settle(() -> TestApp.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).contains("在吗"));

		// a picture from the gallery
		chat.findViewById(R.id.photo_view).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		// The photo view starts a plain ACTION_PICK, which is answered with the file uri of an 8x8
		// PNG written to the cache dir.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Waits for an image message to be sent successfully.
		TestApp.settle(() -> last().getType() == EMMessage.Type.IMAGE && last().status == EMMessage.Status.SUCCESS);

		// exchange WeChat: no ID yet, so it is asked for (empty is refused)
		chat.findViewById(R.id.swap_weixin_view).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Tapping sure with the field empty only shows a toast, and the dialog stays usable for
		// the next try.
		ask.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.edit_view)).setText("zhangsan_wx");
		ask.findViewById(R.id.btn_sure).performClick();
		// Polls the server's exchange records until one has this seeker as initiator.
		TestApp.settle(() -> AppServer.exchangeRecords().stream().anyMatch(m -> seekerId.equals(m.get("initiatorUserId"))));
		// The chat message sent is the request constant defined on ChatActivity.
		assertEquals(hainan.com.cn.user.activity.ChatActivity.REQUEST_EXCHANGE_WECHAT, text(last()));
		// The typed ID is also saved into the seeker's resume as wechat.
		assertEquals("zhangsan_wx", J14InterviewTest.server("/resume/getUserBaseInfo.do?userId=" + seekerId, null)
				.getJSONObject("data").getJSONObject("myUsers").getString("wechat"));
		Map<String, Object> record = AppServer.exchangeRecords().get(AppServer.exchangeRecords().size() - 1);
		// The newest record names the boss as acceptor, with type 1 and status 1.
		assertEquals(bossId + "|1|1", record.get("acceptUserId") + "|" + record.get("type") + "|" + record.get("status"));

		// a message the boss sends shows in the open chat
		EMMessage incoming = EMMessage.createSendMessage(EMMessage.Type.TXT);
		incoming.setFrom("b" + bossId);
		incoming.setReceipt("p" + seekerId);
		incoming.addBody(new TextMessageBody("明天来面试吧"));
		EMChatManager.getInstance().sendMessage(incoming);
		TestApp.settle(() -> TestApp.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).contains("明天来面试吧"));
		// with the chat in the background, the next one shows as a notification
		new Instrumentation().callActivityOnPause(chat);
		EMMessage later = EMMessage.createSendMessage(EMMessage.Type.TXT);
		later.setFrom("b" + bossId);
		later.setReceipt("p" + seekerId);
		later.addBody(new TextMessageBody("几点方便"));
		EMChatManager.getInstance().sendMessage(later);
		NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		TestApp.settle(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		// The chat is resumed before the settings steps.
		new Instrumentation().callActivityOnResume(chat);

		// greeting set in ChatWenHouActivity, then the conversation cleared in ChatSettingActivity
		chat.findViewById(R.id.comm_top_bar_right_btn).performClick();
		Activity setting = TestApp.next(chat);
		setting.findViewById(R.id.tv_setting).performClick();
		Activity greet = TestApp.next(setting);
		ListView greets = (ListView) greet.findViewById(R.id.listview);
		TestApp.settle(() -> greets.getAdapter().getCount() > 0);
		// Row 1's text is kept as the greeting expected later. Clicking row 1 should store "2" in
		// preference slot 37.
		String greeting = TestApp.texts(greets.getAdapter().getView(1, null, greets)).trim();
		greets.performItemClick(greets.getAdapter().getView(1, null, greets), 1, 1);
		TestApp.settle(() -> "2".equals(SharedPreferencesKeeper.readInfomation(greet, 37)));
		greet.finish();
		setting.findViewById(R.id.tv_delete).performClick();
		// Confirming deletion empties the conversation, and the count is checked at once.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		EMConversation conversation = EMChatManager.getInstance().getConversation("b" + bossId);
		assertEquals(0, conversation.getMsgCount());
		setting.finish();
		chat.finish();

		Activity again = openChat(home, "Java开发J15");
		// Reopening the chat sends the chosen greeting, so the emptied conversation holds exactly
		// one message.
		TestApp.settle(() -> conversation.getMsgCount() == 1 && last().status == EMMessage.Status.SUCCESS);
		assertEquals(greeting, text(last()));

		// a location from the location stand-in, as the last message
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// The last known GPS position is set to 20.03, 110.33, and the geocoder is made to answer
		// with a single address line that the location message must carry.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(20.03);
		here.setLongitude(110.33);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "海口市龙华区国贸路");
		shadowOf(LocationClient.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(address));
		again.findViewById(R.id.location_view).performClick();
		Intent mapIntent = shadowOf(again).getNextStartedActivity();
		// The map screen is built from the started intent. Once its confirm button is enabled, its
		// result is handed back to the chat.
		Activity map = Robolectric.buildActivity(hainan.com.cn.user.activity.BaiduMapActivity.class, mapIntent).setup().get();
		TestApp.settle(() -> map.findViewById(R.id.comm_top_bar_right_btn).isEnabled());
		map.findViewById(R.id.comm_top_bar_right_btn).performClick();
		shadowOf(again).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		TestApp.settle(() -> last().getType() == EMMessage.Type.LOCATION);
		assertEquals("海口市龙华区国贸路", ((LocationMessageBody) last().getBody()).getAddress());

		// the boss has everything the seeker sent; its message tab and chat name the seeker, under the position
		CompanyMainActivity boss = (CompanyMainActivity) J14InterviewTest.home("13815000001", R.id.choice_company_lay);
		List<EMMessage> got = EMChatManager.getInstance().getConversation("p" + seekerId).getAllMessages();
		assertEquals("你好，这个职位还招人吗", text(got.get(0)));
		assertEquals("在吗", text(got.get(1)));
		assertEquals(EMMessage.Type.IMAGE, got.get(2).getType());
		// Messages in the middle, such as the boss's own, are not checked by index; only the
		// greeting and the location are checked as the last two.
		assertEquals(greeting, text(got.get(got.size() - 2)));
		assertEquals(EMMessage.Type.LOCATION, got.get(got.size() - 1).getType());
		J24ResumesTest.listedUnderPosition(boss, "张三");
		Activity bossChat = J25CompanyInterviewTest.chat(boss, "[位置]");
		assertEquals("张三", ((TextView) bossChat.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		assertTrue(TestApp.texts(bossChat.getWindow().getDecorView()).contains("---您正与张三进行对话---"));
		TestApp.type(bossChat, R.id.msg_edit, "请来面试");
		bossChat.findViewById(R.id.send_btn).performClick();
		EMMessage reply = EMChatManager.getInstance().getConversation("p" + seekerId).getLastMessage();
		// The boss's reply carries the seeker's id as personalUserid and the same bossPosId as the
		// seeker's first message.
		assertEquals(seekerId + "|" + got.get(0).getIntAttribute("bossPosId"), reply.getIntAttribute("personalUserid") + "|" + reply.getIntAttribute("bossPosId"));
	}
}
