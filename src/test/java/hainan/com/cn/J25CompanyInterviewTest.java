/*
 * Walks an interview invitation through from the company's side: two seekers message the company
 * about its position, and the company opens each chat from its message tab and invites. It then
 * checks the form's errors, sends the invitation, sees the booked slot in the calendar, lists its
 * waiting and sent invitations and cancels one with a reason. Helpers open the calendar screen and
 * tap a day by sending a touch at that cell's coordinates, and they return the time picker that
 * appears. The default time zone is moved for one step to force a late hour and restored straight
 * after. Chat delivery is checked through EMChatManager conversations by waiting until the last
 * message reports success.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.util.MonthDisplayHelper;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import hainan.com.cn.common.view.WheelViews;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.company.InterViewActivity;
import hainan.com.cn.company.fragment.CompanyTabTwoFragment;
import hainan.com.cn.company.rili.CalendarView;
import hainan.com.cn.company.rili.ShowTimeActivity;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.entity.CompanyConfig;

/** J25: a company invites a job seeker it chats with to an interview, sees it listed, cancels it. */
@RunWith(RobolectricTestRunner.class)
public class J25CompanyInterviewTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the day of the calendar's shown month. */
	static void tap(Activity showTime, Calendar day) {
		// Each cell is width/7 wide and three quarters of that tall, the first h pixels are
		// skipped, and the touch lands at the centre of the day's cell as given by
		// MonthDisplayHelper. E.g. at width 700, w=100 and h=75, so a day in row 1, column 3 gets
		// x=350 and y=75+75+37=187.
		CalendarView cv = (CalendarView) showTime.findViewById(R.id.cView);
		MonthDisplayHelper m = new MonthDisplayHelper(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.getFirstDayOfWeek());
		int w = cv.getWidth() / 7, h = w * 3 / 4;
		int d = day.get(Calendar.DAY_OF_MONTH);
		// Only an ACTION_UP event is sent, with the same down and event time.
		long t = SystemClock.uptimeMillis();
		cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, m.getColumnOf(d) * w + w / 2,
				h + m.getRowOf(d) * h + h / 2, 0));
	}

	/** Opens the calendar from the invitation and taps day; the time picker it shows. */
	static Dialog picker(Activity interview, Activity[] showTime, Calendar day, boolean booked) {
		interview.findViewById(R.id.text_time_view).performClick();
		showTime[0] = TestApp.next(interview);
		// tap only reaches the shown month, so a day in another month than today first moves the
		// calendar on by one month.
		if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH))
			showTime[0].findViewById(R.id.next).performClick();
		// The latest dialog before the tap is kept, so the wait below can recognise the new time
		// picker by identity.
		Dialog before = ShadowDialog.getLatestDialog();
		// When booked slots are expected, the wait lasts until the calendar's private mdays list
		// is no longer empty.
		TestApp.settle(() -> !booked || !((java.util.List<?>) ReflectionHelpers.getField(showTime[0], "mdays")).isEmpty());
		tap(showTime[0], day);
		TestApp.settle(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** A new seeker opens the company's position from its home and sends the boss a message. */
	static void asks(String mobile, String message) {
		MainActivity home = TestApp.newSeeker(mobile, "123456");
		Activity detail = J10PostDetailTest.open(home, (ListView) home.findViewById(R.id.lv_pos_new), "Java工程师");
		// The city field fills once the position has loaded, and only then is the chat button
		// clicked.
		TestApp.settle(() -> text(detail, R.id.pos_city).length() > 0);
		detail.findViewById(R.id.chat_view).performClick();
		Activity chat = TestApp.next(detail);
		TestApp.type(chat, R.id.msg_edit, message);
		chat.findViewById(R.id.send_btn).performClick();
	}

	/** The company opens the chat its message tab shows with that message. */
	static Activity chat(CompanyMainActivity main, String message) {
		View two = J21CompanyMainTest.tab(main, R.id.tab_msg, CompanyTabTwoFragment.class);
		Activity chat = J10PostDetailTest.open(main, (ListView) two.findViewById(R.id.contact_list), message);
		// The chat is returned only once its invite label has appeared.
		TestApp.settle(() -> "邀约面试".equals(text(chat, R.id.swap_invit)));
		return chat;
	}

	/** Invites from the chat for the company's position; the invitation screen. */
	static Activity invite(Activity chat) {
		chat.findViewById(R.id.swap_invite_view).performClick();
		// Confirms the dialog that the invite button shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Activity choice = TestApp.next(chat);
		ListView posList = (ListView) choice.findViewById(R.id.lv_contact);
		// The wait lasts until the adapter holds two entries; the first child view is passed with
		// position and id 0.
		TestApp.settle(() -> posList.getAdapter().getCount() == 2);
		posList.performItemClick(posList.getChildAt(0), 0, 0);
		Activity interview = TestApp.next(choice);
		assertEquals(InterViewActivity.class, interview.getClass());
		TestApp.settle(() -> text(interview, R.id.item_pos_name).equals("Java工程师"));
		return interview;
	}

	@Test
	public void inviteFromChatListCancel() {
		J23PositionsTest.companyWithPosition("13925000002", "Java工程师");
		asks("13925000001", "我想应聘");
		asks("13925000003", "还招人吗");
		Activity side = TestApp.login("13925000002", "123456"); // the phone was last used by a seeker
		side.findViewById(R.id.choice_company_lay).performClick();
		CompanyMainActivity main = (CompanyMainActivity) TestApp.next(side);
		// The shared profile must hold the company's one published position before a chat is
		// opened.
		TestApp.settle(() -> CompanyConfig.getInstance().getPublishPostList() != null
				&& CompanyConfig.getInstance().getPublishPostList().size() == 1);

		// the chat with the first seeker, from the message tab
		Activity chat = chat(main, "我想应聘");
		// invited at 23 o'clock (the phone's zone moved): 1 o'clock the next day by default
		TimeZone zone = TimeZone.getDefault();
		// From the UTC hour an offset is chosen that makes local time 23 o'clock: 23-utc when
		// utc>8, otherwise -1-utc, so the offset stays between -9 and +14. E.g. utc 10 gives
		// GMT+13, and utc 3 gives GMT-4, 23 o'clock of the previous day.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", utc > 8 ? 23 - utc : -1 - utc)));
		Activity interview = invite(chat);
		// Two hours on (7200000 ms) is formatted before the zone is restored, so it uses the same
		// zone as the screen; month and day carry no zero padding.
		String late = new SimpleDateFormat("yyyy-M-d HH").format(new Date(System.currentTimeMillis() + 7200000));
		TimeZone.setDefault(zone);
		// The trailing minutes are cut, so only the hour is compared.
		assertEquals(late, text(interview, R.id.text_time).replaceAll(":..$", ""));

		// errors: no time, a time too near, no place
		((TextView) interview.findViewById(R.id.text_time)).setText("");
		interview.findViewById(R.id.send_invite_btn).performClick();
		assertEquals("请选择面试时间", ShadowToast.getTextOfLatestToast());
		Activity[] showTime = new Activity[1];
		Calendar today = Calendar.getInstance();
		// Skipped from 22 o'clock on, when a time two hours on already falls on the next day.
		if (today.get(Calendar.HOUR_OF_DAY) < 22) {
			Dialog now = picker(interview, showTime, today, false);
			((WheelViews) now.findViewById(R.id.low_txt)).setDefault(0); // this hour
			now.findViewById(R.id.save).performClick();
			assertEquals("时间不可小于当前时间2小时", ShadowToast.getTextOfLatestToast());
			// The calendar screen is finished explicitly, so the next picker opens a fresh one.
			showTime[0].finish();
		}
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		picker(interview, showTime, day, false).findViewById(R.id.save).performClick(); // 09:00 by default
		assertTrue(showTime[0].isFinishing());
		// The child's result is passed back explicitly, with request code 100 and the result
		// intent the calendar set.
		shadowOf(interview).receiveResult(showTime[0].getIntent(), 100, shadowOf(showTime[0]).getResultIntent());
		// Built without zero padding for month and day, while the hour reads 09.
		String time = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + " 09:00";
		assertEquals(time, text(interview, R.id.text_time));
		((EditText) interview.findViewById(R.id.text_addr)).setText("");
		interview.findViewById(R.id.send_invite_btn).performClick();
		assertEquals("请填写面试地点", ShadowToast.getTextOfLatestToast());

		// sent: the chat tells the seeker, the calendar marks the day and lists it
		((EditText) interview.findViewById(R.id.text_addr)).setText("海口市龙华路1号");
		interview.findViewById(R.id.send_invite_btn).performClick();
		// Sending also stores the address in the shared company profile, and the wait covers both.
		TestApp.settle(() -> interview.isFinishing() && "海口市龙华路1号".equals(CompanyConfig.getInstance().getCom_address()));
		assertEquals("请求中", text(chat, R.id.swap_invit));
		// Opens the second seeker's chat, starts a new invitation and opens the same day with
		// booked slots expected.
		Dialog list = picker(invite(chat(main, "还招人吗")), showTime, day, true); // the next invitation, to the other seeker
		ListView booked = (ListView) list.findViewById(R.id.lv_yy);
		// The first booked entry gives the time, the seeker's name, the position and its waiting
		// state.
		assertEquals("09:00 张三 Java工程师 （待回复）", booked.getAdapter().getItem(0));

		// the company's waiting and sent lists, then cancel with a reason
		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> main.findViewById(R.id.com_wait_interview) != null);
		main.findViewById(R.id.com_wait_interview).performClick();
		Activity wait = TestApp.next(main);
		ListView rows = (ListView) wait.findViewById(R.id.list_wait);
		// The wait lasts until the waiting list shows two rows.
		TestApp.settle(() -> rows.getAdapter().getCount() == 2);
		String row = TestApp.texts(rows);
		assertTrue(row, row.contains("张三") && row.contains("Java工程师 面试邀请") && row.contains("面试地点：海口市龙华路1号"));
		wait.findViewById(R.id.comm_top_bar_right_btn).performClick();
		Activity sent = TestApp.next(wait);
		TestApp.settle(() -> TestApp.texts(sent.findViewById(R.id.list_wait)).contains("张三"));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity opened = TestApp.next(wait);
		TestApp.settle(() -> text(opened, R.id.text_addr).equals("海口市龙华路1号"));
		// An invitation opened from the waiting list offers a cancel button.
		assertEquals("取消邀请", text(opened, R.id.send_invite_btn));
		ListView sentRows = (ListView) sent.findViewById(R.id.list_wait); // cancelled from the sent list
		sentRows.performItemClick(sentRows.getChildAt(0), 0, 0);
		Activity cancel = TestApp.next(sent);
		TestApp.settle(() -> text(cancel, R.id.text_addr).equals("海口市龙华路1号"));
		cancel.findViewById(R.id.send_invite_btn).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		// Save keeps the reason the dialog offers by default, and the cancel button hides once the
		// cancellation is done.
		reasons.findViewById(R.id.save).performClick();
		TestApp.settle(() -> !cancel.findViewById(R.id.send_invite_btn).isShown());
		// The conversation is found through the chat screen's userid extra, which belongs to the
		// first seeker.
		EMConversation cancelled = EMChatManager.getInstance().getConversation(chat.getIntent().getStringExtra("userid"));
		TestApp.settle(() -> cancelled.getLastMessage().status == EMMessage.Status.SUCCESS); // sent to the seeker at once
		main.findViewById(R.id.com_wait_interview).performClick();
		Activity wait2 = TestApp.next(main);
		// The waiting screen is opened again and waited on until its empty view is shown.
		TestApp.settle(() -> wait2.findViewById(R.id.linea_empty).isShown());

		// the chat shows the cancellation; the seeker's chat about the position still names the boss
		View two = J21CompanyMainTest.tab(main, R.id.tab_msg, CompanyTabTwoFragment.class);
		Activity told = J10PostDetailTest.open(main, (ListView) two.findViewById(R.id.contact_list), "面试邀请已取消");
		EMConversation seeker = EMChatManager.getInstance().getConversation(told.getIntent().getStringExtra("userid"));
		TestApp.settle(() -> seeker.getLastMessage().status == EMMessage.Status.SUCCESS);
		// The first seeker logs back in on the job side and opens the chat about the position; its
		// header line must still name the boss after the cancellation.
		Activity asked = J15ChatTest.openChat(J14InterviewTest.home("13925000001", R.id.choice_job_lay), "Java工程师");
		String shown = TestApp.texts(asked.getWindow().getDecorView());
		assertTrue(shown, shown.contains("---您正与李四就以下职位进行对话---"));
	}
}
