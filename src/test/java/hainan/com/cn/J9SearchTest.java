/*
 * Publishes three positions from one company, two of them matching Python, then searches them as a
 * seeker. The keyword narrows the list, the experience filter narrows it further, and a keyword
 * that matches nothing shows the empty view. Publishing and reading rows reuse J8HomeTest helpers,
 * and TestApp.settle waits for each asynchronous reload.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.SearchPostOneActivity;

/** J9: searching positions by keyword and filters. */
@RunWith(RobolectricTestRunner.class)
public class J9SearchTest {

	@Test
	public void keywordAndFiltersListMatchingPositions() {
		Activity boss = TestApp.newCompany("13900000901", "pw0901");
		J8HomeTest.publish(boss, "Python开发J9", "Python", "10K", "15K", "3年以上", "本科");
		J8HomeTest.publish(boss, "Python实习J9", "Python", "3K", "4K", "应届生", "大专");
		J8HomeTest.publish(boss, "导游J9", "导游", "4K", "6K", "不限", "不限");
		MainActivity main = TestApp.newSeeker("13900000902", "pw0902");
		main.findViewById(R.id.search_btn).performClick();
		Activity search = TestApp.next(main);
		assertEquals(SearchPostOneActivity.class, search.getClass());
		ListView lv = (ListView) search.findViewById(R.id.lv_contact);

		((EditText) search.findViewById(R.id.search_edit)).setText("Python");
		search.findViewById(R.id.search_btn).performClick();
		String shown = J8HomeTest.shows(lv, "Python实习J9");
		// 3个职位 counts all three of the company's positions, including 导游J9, which the keyword
		// excludes.
		assertTrue(shown, shown.contains("Python开发J9\n10k-15k\n海口\n3年以上\n本科\n3个职位\n"));
		assertFalse(shown, shown.contains("导游J9"));

		// experience 应届生 keeps only the internship
		search.findViewById(R.id.experience_text).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The item needs no view, so null is passed; index 1 is confirmed to be 应届生 by the label
		// check below.
		choice.getListView().performItemClick(null, 1, 1);
		// Python开发J9 asks for 3年以上, so the 应届生 filter drops it.
		TestApp.settle(() -> !J8HomeTest.rows(lv).contains("Python开发J9"));
		assertTrue(J8HomeTest.rows(lv).contains("Python实习J9"));
		assertEquals("应届生", ((android.widget.TextView) search.findViewById(R.id.experience_text)).getText().toString());

		// none found: the empty state
		((EditText) search.findViewById(R.id.search_edit)).setText("没有这个职位J9");
		search.findViewById(R.id.search_btn).performClick();
		TestApp.settle(() -> search.findViewById(R.id.have_no_data).getVisibility() == View.VISIBLE);
		// One row beyond the results stays in the adapter, so a count of 1 means no positions.
		assertEquals(0, lv.getAdapter().getCount() - 1);
	}
}
