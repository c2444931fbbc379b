/*
 * Covers the style-photo screen reached from the resume editor. uploaded walks me tab, resume,
 * edit and 个人风采, fills the album with n copies of one image, picks all n and waits until they are
 * uploaded, returning the grid whose last tile is the add tile. The tests then check the stored
 * addresses and the gallery opened from a tile, and that a ninth photo is refused.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import hainan.com.cn.photo.tool.BendiGalleryActivity;
import hainan.com.cn.photo.tool.Bimp;
import hainan.com.cn.user.activity.PersonalMeinActivity;
import hainan.com.cn.user.entity.ImageDetail;

/** J18: personal style photos (PersonalMeinActivity, from the resume's 个人风采) picked in the album, uploaded and listed. */
@RunWith(RobolectricTestRunner.class)
public class J18StyleTest {

	/** A new seeker's style photo screen after n pictures were picked and uploaded. */
	private static GridView uploaded(String mobile, int n) {
		Activity main = TestApp.newSeeker(mobile, "abc123");
		// Storage read permission is granted up front so the album opens without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		main.findViewById(R.id.tab_mine).performClick();
		TestApp.settle(() -> main.findViewById(R.id.my_resume_lay) != null);
		main.findViewById(R.id.my_resume_lay).performClick();
		Activity see = TestApp.next(main);
		see.findViewById(R.id.comm_top_bar_right_btn).performClick(); // 编辑
		Activity edit = TestApp.next(see);
		edit.findViewById(R.id.personalmein_lay).performClick();
		Activity mein = TestApp.next(edit);
		assertEquals(PersonalMeinActivity.class, mein.getClass());
		// The grid is read only after the progress overlay is gone, which ends the initial load.
		TestApp.settle(() -> mein.findViewById(R.id.progressview_rel).getVisibility() == View.GONE);
		GridView grid = (GridView) mein.findViewById(R.id.image_gridview);
		assertEquals(1, grid.getAdapter().getCount()); // the add tile only
		String[] photos = new String[n];
		Arrays.fill(photos, J16CircleTest.PHOTO);
		J16CircleTest.pictures(photos);
		tile(grid, 0).performClick();
		J16CircleTest.pick(mein, n);
		// Ends when the grid holds n photos plus the add tile and the last picked photo, index
		// n-1, reports the upload state "4" that the test waits for.
		TestApp.settle(() -> grid.getAdapter().getCount() == n + 1 && "4".equals(((ImageDetail) grid.getAdapter().getItem(n - 1)).getIsupload()));
		return grid;
	}

	/** Waits for the gallery's pages to show their pictures (or the placeholder, if one fails). */
	static void shown(Activity gallery) {
		// Each pager child is cast to ImageView; the wait needs at least one child and a drawable
		// on every child.
		ViewGroup pager = (ViewGroup) gallery.findViewById(R.id.gallery_pager);
		TestApp.settle(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (((ImageView) pager.getChildAt(i)).getDrawable() == null)
					return false;
			return pager.getChildCount() > 0;
		});
	}

	private static View tile(GridView grid, int i) {
		// Builds the tile's view fresh from the adapter and returns its image, the view that takes
		// the click.
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_image);
	}

	@Test
	public void pickedPhotosUploadAndListAgain() {
		GridView grid = uploaded("13920000401", 2);
		for (int i = 0; i < 2; i++) {
			// Each stored photo now points to an upload address on the server rather than to the
			// local file.
			String url = ((ImageDetail) grid.getAdapter().getItem(i)).getImgUrl();
			assertTrue(url, url.startsWith("http://img.example-portal.example/upload/userStyle/"));
		}
		// Tapping the second photo opens the gallery on it, so the title reads 2/2.
		tile(grid, 1).performClick();
		Activity gallery = TestApp.next((Activity) grid.getContext());
		assertEquals(BendiGalleryActivity.class, gallery.getClass());
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
		// the stored photos, shown from their addresses
		for (int i = 0; i < 2; i++)
			assertEquals(((ImageDetail) grid.getAdapter().getItem(i)).getImgUrl(), Bimp.tempSelectBitmap.get(i).imagePath);
		shown(gallery);
	}

	@Test
	public void atEightPhotosNoMoreArePicked() {
		GridView grid = uploaded("13920000402", 8);
		// With eight photos, index 8 is the add tile; tapping it toasts the limit instead of
		// opening the album.
		tile(grid, 8).performClick();
		assertEquals("风采照片最多上传8张", ShadowToast.getTextOfLatestToast());
	}
}
