/*
 * Checks that the points view on the seeker's me tab opens LivenessActivity titled 活跃度排名 with a
 * visible 帮助 button.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hainan.com.cn.user.activity.LivenessActivity;
import hainan.com.cn.user.activity.MainActivity;

/** J20: the liveness ranking opens from the "me" tab with its title and help button. */
@RunWith(RobolectricTestRunner.class)
public class J20LivenessTest {

	@Test
	public void rankingOpensFromMeTab() {
		MainActivity main = TestApp.newSeeker("13920000001", "abc123");
		main.findViewById(R.id.tab_mine).performClick();
		// points_view may not exist right after the tab click, so the wait is for it before
		// clicking.
		TestApp.settle(() -> main.findViewById(R.id.points_view) != null);
		main.findViewById(R.id.points_view).performClick();
		Activity rank = TestApp.next(main);
		assertEquals(LivenessActivity.class, rank.getClass());
		assertEquals("活跃度排名", ((TextView) rank.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		TextView help = (TextView) rank.findViewById(R.id.comm_top_bar_right_btn);
		assertEquals("帮助", help.getText().toString());
		// The help text alone does not show the button, so its visibility is checked too.
		assertEquals(View.VISIBLE, help.getVisibility());
	}
}
