/*
 * Checks a company's style photos end to end. It picks all eight album pictures, waits until they
 * are listed as uploaded, checks that a ninth add is refused with a toast, and checks that a
 * listed photo opens in the gallery. The `Pictures` provider answers every media query with eight
 * PNG files, rewritten in the cache directory on each query. `listed` reads the `CompanyConfig`
 * singleton's image list, which the photos screen fills after uploading.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.photo.tool.BendiGalleryActivity;
import hainan.com.cn.photo.tool.Bimp;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.ImageDetail;

/** J27: the company's style photos, picked in the album, uploaded and listed, opened in the gallery; 8 at most. */
@RunWith(RobolectricTestRunner.class)
public class J27CompanyPhotosTest {

	/** The phone's pictures: eight small PNGs. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Uri, projection, selection and sort are all ignored, so the album always receives
			// the same two columns and rows with ids 1 to 8.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			File dir = RuntimeEnvironment.getApplication().getCacheDir();
			for (int i = 1; i <= 8; i++) {
				File f = new File(dir, "style" + i + ".png");
				try (FileOutputStream out = new FileOutputStream(f)) {
					// Widths run from 9 to 16 (8 + i), so style1.png is 9x8 and style8.png is
					// 16x8, and no two files are identical.
					Bitmap.createBitmap(8 + i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					// The IOException is rethrown unchecked because `query` cannot declare it.
					throw new RuntimeException(e);
				}
				c.addRow(new Object[] { i, f.getAbsolutePath() });
			}
			return c;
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

	/**
	 * True only when the list holds exactly n entries and each has isupload "4". For n = 0 an
	 * empty list passes.
	 */
	static boolean listed(int n) {
		if (CompanyConfig.getInstance().getmImageDetailList().size() != n)
			return false;
		for (ImageDetail d : CompanyConfig.getInstance().getmImageDetailList())
			if (!"4".equals(d.getIsupload()))
				return false;
		return true;
	}

	@Test
	public void eightPhotosUploadAndListThenNoMore() {
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		CompanyMainActivity main = TestApp.newCompany("13927000001", "123456");
		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> main.findViewById(R.id.rl_data_basic) != null);
		main.findViewById(R.id.rl_data_basic).performClick();
		Activity edit = TestApp.next(main);
		edit.findViewById(R.id.companymein_lay).performClick();
		Activity mein = TestApp.next(edit);
		GridView grid = (GridView) mein.findViewById(R.id.image_gridview);
		// Before any upload the grid has one cell, the add cell clicked next.
		TestApp.settle(() -> grid.getChildCount() == 1);

		grid.getChildAt(0).findViewById(R.id.item_image).performClick();
		Activity album = TestApp.next(mein);
		GridView pics = (GridView) album.findViewById(R.id.album_grid);
		// Waits until all eight rows are laid out, because performItemClick is given each row's
		// child view.
		TestApp.settle(() -> pics.getChildCount() == 8);
		for (int i = 0; i < 8; i++)
			pics.performItemClick(pics.getChildAt(i), i, i);
		album.findViewById(R.id.comm_top_bar_right_btn).performClick();
		// Hands the album's own intent back as a RESULT_OK to the photos screen, which starts the
		// upload.
		shadowOf(mein).receiveResult(album.getIntent(), Activity.RESULT_OK, null);
		// Nine cells means eight photos plus the add cell at index 8, which the next click uses.
		TestApp.settle(() -> listed(8) && grid.getChildCount() == 9);

		ShadowToast.reset();
		grid.getChildAt(8).findViewById(R.id.item_image).performClick();
		// Asserted without settling because the refusal toast is expected synchronously on the
		// click.
		assertEquals("风采照片最多上传8张", ShadowToast.getTextOfLatestToast());

		// a stored photo opens in the gallery from its address
		grid.getChildAt(7).findViewById(R.id.item_image).performClick();
		Activity gallery = TestApp.next(mein);
		assertEquals(BendiGalleryActivity.class, gallery.getClass());
		// The gallery's selected entry at index 7 must carry the image URL of the eighth listed
		// photo.
		assertEquals(CompanyConfig.getInstance().getmImageDetailList().get(7).getImgUrl(), Bimp.tempSelectBitmap.get(7).imagePath);
		// Reuses J18StyleTest's check of a shown gallery.
		J18StyleTest.shown(gallery);
	}
}
