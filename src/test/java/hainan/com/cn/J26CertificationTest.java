/*
 * Drives a company account through submitting four certification materials, then checks that a
 * fresh "me" tab shows "认证中". The `Media` provider is registered under the MediaStore authority.
 * Its `call` turns the argument into a file URI, so the camera output the certification screen
 * asks for is a real path the test can write into. Each loop pass opens the certification screen,
 * selects one pager page, writes a PNG to the camera intent's output path, returns RESULT_OK and
 * waits for the upload toast on the adjust screen.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.CertificationActivity2;
import hainan.com.cn.company.CompanyMainActivity;

/** J26: a company's certification materials, each photographed and uploaded, then 认证中. */
@RunWith(RobolectricTestRunner.class)
public class J26CertificationTest {

	/** The phone's media store: a file handed to the camera keeps its file address. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets Robolectric finish creating the provider; the remaining methods
			// answer with null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Any query of the media store gets no cursor, so this test relies only on `call`.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void eachMaterialUploadsAndTheMeTabShowsPending() throws Exception {
		// Registered before the company is created, so every screen started afterwards resolves
		// MediaStore.AUTHORITY to `Media`.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		CompanyMainActivity main = TestApp.newCompany("13926000001", "123456");
		// Key 4 is set to "false" before the tab opens, and the check after the loop expects the
		// same value after all four uploads.
		SharedPreferencesKeeper.writeInfomation(main, 4, "false"); // the guide was seen
		main.findViewById(R.id.tab_mine).performClick();
		// Clicking before com_cf_lay is in the hierarchy would call performClick on null, so the
		// test waits for it.
		TestApp.settle(() -> main.findViewById(R.id.com_cf_lay) != null);
		// Array index equals pager page. For i = 3 the page is 3 and the adjust screen must read
		// "您的认证材料：营业执照".
		String[] kinds = { "名片", "工牌", "在职证明", "营业执照" };
		for (int i = 0; i < kinds.length; i++) {
			main.findViewById(R.id.com_cf_lay).performClick();
			Activity cert = TestApp.next(main);
			((ViewPager) cert.findViewById(R.id.vp_certification)).setCurrentItem(i);
			cert.findViewById(R.id.tv_camera_certification).performClick();
			// Pops the intent started by the camera click; its EXTRA_OUTPUT is the URI the screen
			// expects the picture at.
			Intent camera = shadowOf(cert).getNextStartedActivity();
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream f = new FileOutputStream(out.getPath())) {
				// A 16x10 PNG makes the output a decodable image instead of an empty or missing
				// file.
				Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
			}
			// The result carries null data, so the screen must find the picture through the output
			// URI it chose itself.
			shadowOf(cert).receiveResult(camera, Activity.RESULT_OK, null);
			Activity adjust = TestApp.next(cert);
			assertEquals(CertificationActivity2.class, adjust.getClass());
			assertEquals("您的认证材料：" + kinds[i], ((TextView) adjust.findViewById(R.id.tv_kind)).getText().toString());
			// Without the reset, the settle below could pass at once on the previous pass's
			// "上传成功".
			ShadowToast.reset();
			adjust.findViewById(R.id.btn_sumitted).performClick();
			TestApp.settle(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		// the upload leaves the guide flag alone
		assertEquals("false", SharedPreferencesKeeper.readInfomation(main, 4));

		// A new login builds a new main screen, so the pending status is read by a screen created
		// after every upload.
		Activity again = TestApp.login("13926000001", "123456");
		again.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> "认证中".equals(((TextView) again.findViewById(R.id.notice)).getText().toString()));
	}
}
