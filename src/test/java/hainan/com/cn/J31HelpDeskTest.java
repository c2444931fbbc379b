/*
 * Opens the help desk from the message tab's help_view and from the me tab's com_call_kefu. It
 * then checks that an empty send is refused and that a sent message appears with the server's
 * reply. `shown` finds the fragment of the current tab, because the fragment manager keeps the
 * fragments of tabs already visited.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hainan.com.cn.helpesk.HelpEdkChatActivity;

/** J31: the help desk opens from the "me" tab and tab 2; a message the server saved shows with its reply. */
@RunWith(RobolectricTestRunner.class)
public class J31HelpDeskTest {

	/**
	 * Returns the first visible fragment in list order, or null when none is visible, in which
	 * case the caller's getView throws.
	 */
	static Fragment shown(FragmentActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.isVisible())
				return f;
		return null;
	}

	@Test
	public void helpDeskOpensFromBothTabsAndTakesAMessage() {
		FragmentActivity main = TestApp.newCompany("13900003101", "pw3101");
		main.findViewById(R.id.tab_msg).performClick();
		TestApp.settle(() -> true);
		shown(main).getView().findViewById(R.id.help_view).performClick();
		assertEquals(HelpEdkChatActivity.class, TestApp.next(main).getClass());
		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> true);
		shown(main).getView().findViewById(R.id.com_call_kefu).performClick();
		Activity help = TestApp.next(main);
		help.findViewById(R.id.help_send_btn).performClick();
		// Read at once: the empty-input check is expected to toast before any request.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		TestApp.type(help, R.id.help_edit, "怎么发布职位");
		help.findViewById(R.id.help_send_btn).performClick();
		TestApp.settle(() -> TestApp.texts(help.findViewById(R.id.help_msg_lv)).contains("已收到"));
		// The window's texts are compared in order, with the send button's "发送\n" removed. The
		// order is title, greeting, own message, reply, then the input hint.
		assertEquals("返回\n联系客服\n客服：您好，有什么可以帮您？请留言，我们会尽快回复。\n我：怎么发布职位\n"
				+ "客服：已收到您的留言，我们会尽快回复您。\n[请输入留言内容]\n", TestApp.texts(help.getWindow().getDecorView()).replace("发送\n", ""));
	}
}
