/*
 * Exercises the talk-circle feed by driving real screens under Robolectric. A post is made by
 * tapping the tab's top-bar button, building the editor from the captured intent, typing,
 * optionally picking a photo through the album, and handing the editor's result code back to the
 * main activity. The helpers adapter, item and row always read position 0 of the list's unwrapped
 * adapter, so assertions see the newest post as the feed draws it at that moment. Server round
 * trips finish asynchronously, so every check waits through TestApp.settle, and a reload is
 * detected by the first item becoming a different object.
 */
package hainan.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.fragment.CompanyTabFourFragment;
import hainan.com.cn.user.activity.MainActivity;
import hainan.com.cn.user.activity.MyTrendsActivity;
import hainan.com.cn.user.activity.PhotoPreview;
import hainan.com.cn.user.entity.FriendCircleItemEntity;
import hainan.com.cn.user.fragment.UserTabFourFragment;

/** J16: the talk circle (UserTabFourFragment): post, praise, comment, reply, photo, a name's posts. */
@RunWith(RobolectricTestRunner.class)
public class J16CircleTest {

	/**
	 * Builds the activity named by the intent's component and runs it through setup, so an intent
	 * captured from getNextStartedActivity becomes a live screen; an unknown class name surfaces
	 * as an assertion failure instead of a checked exception.
	 */
	static Activity open(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The phone's picture library holds the given files (for AlbumActivity). */
	static void pictures(String... paths) {
		// Registers a provider under the MediaStore authority so that queries on it are answered
		// from the given paths.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// Each row is the 1-based index followed by the path, e.g. paths {a, b} give rows
				// (1, a) and (2, b); MatrixCursor.addRow throws unless the requested projection
				// has exactly two columns.
				MatrixCursor c = new MatrixCursor(projection);
				for (int i = 0; i < paths.length; i++)
					c.addRow(new Object[] { i + 1, paths[i] });
				return c;
			}

			// Only query is used; the remaining operations answer null or zero.
			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	/** Picks the first n pictures in the album screen the caller started, handing the result back. */
	static void pick(Activity caller, int n) {
		// The album was started by caller, so its intent is the next one on caller's shadow; the
		// same intent goes back to receiveResult so caller's onActivityResult matches its request.
		Intent albumIntent = shadowOf(caller).getNextStartedActivity();
		Activity album = open(albumIntent);
		// Clicks grid positions 0 to n-1 in turn, using the position as the id too.
		for (int i = 0; i < n; i++)
			((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, i, i);
		// The top-bar right button ends the album; its result code is then copied to caller, with
		// a null data intent.
		album.findViewById(R.id.comm_top_bar_right_btn).performClick();
		shadowOf(caller).receiveResult(albumIntent, shadowOf(album).getResultCode(), null);
	}

	/**
	 * Absolute path of an image from the app's resources, resolved against the directory the tests
	 * run in, used as every picture in the album library.
	 */
	static final String PHOTO = new File("src/main/res/mipmap-xhdpi/banner.png").getAbsolutePath();

	/** The talk circle tab of a new seeker, after posting text (and a photo if given). */
	static UserTabFourFragment circleWithPost(String mobile, String text, boolean photo) {
		// The cast holds because the fragment is looked up by exactly that class.
		return (UserTabFourFragment) circleWithPost(TestApp.newSeeker(mobile, "abc123"), UserTabFourFragment.class, text, photo);
	}

	/** The talk circle tab (a fragment of class cls) of main, after posting text (and a photo if given). */
	static Fragment circleWithPost(FragmentActivity main, Class<? extends Fragment> cls, String text, boolean photo) {
		// Opens the tab first, so its top-bar button exists and the editor is the next activity
		// main starts.
		Fragment f = J21CompanyMainTest.fragment(main, R.id.tab_shuoshuo, cls);
		f.getView().findViewById(R.id.comm_top_bar_right_btn).performClick();
		Intent editIntent = shadowOf(main).getNextStartedActivity();
		Activity edit = open(editIntent);
		((EditText) edit.findViewById(R.id.content_edit)).setText(text);
		// pictures must be registered before the add-photo click, because pick reads the next
		// intent started by edit and opens the album from it.
		if (photo) {
			pictures(PHOTO);
			edit.findViewById(R.id.add_photo).performClick();
			pick(edit, 1);
		}
		edit.findViewById(R.id.comm_top_bar_right_btn).performClick();
		// The send completes asynchronously; the editor's result code is read only after it
		// finishes.
		TestApp.settle(edit::isFinishing);
		shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		// The wait also checks the content, so an older post at position 0 cannot end it early.
		TestApp.settle(() -> adapter(f).getCount() > 0 && text.equals(item(f).content));
		return f;
	}

	static android.widget.ListAdapter adapter(Fragment f) {
		// The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
		// makes position 0 the first post rather than a header.
		return ((HeaderViewListAdapter) ((ListView) f.getView().findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
	}

	static FriendCircleItemEntity item(Fragment f) {
		return (FriendCircleItemEntity) adapter(f).getItem(0);
	}

	/** The newest post's row as the feed draws it now. */
	static View row(Fragment f) {
		// Builds a new view from the adapter instead of reading a recycled child, so it reflects
		// the entity's current state; callers fetch row again after every change.
		return adapter(f).getView(0, null, (ViewGroup) f.getView().findViewById(R.id.listview));
	}

	/**
	 * Uses the tab's single input bar; whether the text becomes a comment or a reply depends on
	 * the comment or name click made just before.
	 */
	static void send(Fragment f, String text) {
		((EditText) f.getView().findViewById(R.id.msg_edit)).setText(text);
		f.getView().findViewById(R.id.send_btn).performClick();
	}

	static TextView comment(View row, int i) {
		// Returns the comment_content text of the i-th child in the row's comment layout.
		return (TextView) ((ViewGroup) row.findViewById(R.id.comment_list_lay)).getChildAt(i).findViewById(R.id.comment_content);
	}

	static ClickableSpan[] spans(TextView tv) {
		// The tests pick spans by index, and the order follows what the Spanned returns for the
		// comment text.
		return ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
	}

	@Test
	public void postPraiseCommentReplyPhotoAndName() {
		// One seeker posts, praises, comments and replies, so every name shown is the same 张三 and
		// every user id equals uid.
		UserTabFourFragment f = circleWithPost("13920000201", "今天面试顺利", true);
		// uid is the value under key 2, compared below with secondId and with the userId extras.
		String uid = SharedPreferencesKeeper.readInfomation(f.getActivity(), 2);
		assertEquals(1, item(f).pictures.size());
		assertTrue(TestApp.texts(row(f)).contains("张三\n"));

		// Comparing the praise label's colour before and after shows that the row is redrawn in
		// the praised state.
		int unpraised = ((TextView) row(f).findViewById(R.id.tv_support)).getCurrentTextColor();
		row(f).findViewById(R.id.lay_support).performClick();
		// The wait reads the entity, not a view, since each row call rebuilds the view from it.
		TestApp.settle(() -> item(f).isSupport);
		assertNotEquals(unpraised, ((TextView) row(f).findViewById(R.id.tv_support)).getCurrentTextColor());
		// Opening the comment box on this row makes the next send a comment on the newest post.
		row(f).findViewById(R.id.lay_comment).performClick();
		send(f, "恭喜");
		TestApp.settle(() -> item(f).commentList.size() == 1);
		// A comment renders as name, full-width colon, then the text.
		assertEquals("张三：恭喜", comment(row(f), 0).getText().toString());
		TextView first = comment(row(f), 0);
		spans(first)[1].onClick(first); // reply to the comment's author
		send(f, "谢谢");
		// The reply lands as the second comment, index 1.
		TestApp.settle(() -> item(f).commentList.size() == 2);

		// the feed as the server now has it
		FriendCircleItemEntity before = item(f);
		// onRefresh reloads from the server; equal content does not end the wait, only a new
		// entity object does.
		f.onRefresh();
		TestApp.settle(() -> item(f) != before);
		// A single praise name and a reply whose secondId equals uid show that the server stored
		// both.
		assertEquals(1, item(f).supportName.size());
		assertEquals(uid, item(f).commentList.get(1).secondId + "");
		View row = row(f);
		assertEquals("1", ((TextView) row.findViewById(R.id.support_number)).getText().toString());
		// A reply renders as author, 回复, the name replied to, colon, then the text.
		assertEquals("张三回复张三：谢谢", comment(row, 1).getText().toString());

		((GridView) row.findViewById(R.id.image_gridView)).performItemClick(null, 0, 0);
		Activity preview = open(shadowOf(f.getActivity()).getNextStartedActivity());
		assertEquals(PhotoPreview.class, preview.getClass());
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.preview_index_txt)).getText().toString());

		spans(comment(row, 1))[1].onClick(comment(row, 1)); // the name replied to
		// Both name spans start a screen carrying the clicked user's id as userId.
		assertEquals(uid, shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("userId"));
		spans(comment(row, 0))[0].onClick(comment(row, 0)); // the commenter's name
		Intent named = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(uid, named.getStringExtra("userId"));
		// The named user's trends list must show the one post and a count line of 共1条说说.
		Activity trends = open(named);
		assertEquals(MyTrendsActivity.class, trends.getClass());
		ListView talks = (ListView) trends.findViewById(R.id.listview);
		// The adapter is set asynchronously, so null is ruled out before the count is read.
		TestApp.settle(() -> talks.getAdapter() != null && talks.getAdapter().getCount() == 1);
		assertEquals("今天面试顺利", ((TextView) talks.getAdapter().getView(0, null, talks).findViewById(R.id.content)).getText().toString());
		assertEquals("共1条说说", ((TextView) trends.findViewById(R.id.talk_count)).getText().toString());
	}

	@Test
	public void repeatPraiseAndEmptyCommentAreRefused() {
		// Without a photo, so the post holds text only.
		UserTabFourFragment f = circleWithPost("13920000202", "求推荐", false);
		row(f).findViewById(R.id.lay_support).performClick();
		TestApp.settle(() -> item(f).isSupport);
		// A second praise on an already praised post only toasts.
		row(f).findViewById(R.id.lay_support).performClick();
		assertEquals("不能重复点赞", ShadowToast.getTextOfLatestToast());
		row(f).findViewById(R.id.lay_comment).performClick();
		// Empty text is refused with a toast, and the comment list stays at zero.
		send(f, "");
		assertEquals("不能发送空内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, item(f).commentList.size());
	}

	@Test
	public void detailShowsPostAndCommentsAndSendsReply() {
		// Seeker case opens the detail from more_comment after 6 comments; company case opens it
		// from the post text after 2.
		detail(circleWithPost("13920000203", "周末有招聘会吗", false), R.id.more_comment, 6);
		detail(circleWithPost(TestApp.newCompany("13920000204", "abc123"), CompanyTabFourFragment.class, "本周招测试", false), R.id.content, 2);
	}

	/** n comments from the feed, then the detail opened from the row's view opener: the post, every comment, replies. */
	static void detail(Fragment f, int opener, int n) {
		// count is copied into an effectively final local so the settle lambda can capture it.
		for (int i = 0; i < n; i++) {
			row(f).findViewById(R.id.lay_comment).performClick();
			send(f, "评论" + i);
			int count = i + 1;
			TestApp.settle(() -> item(f).commentList.size() == count);
		}
		spans(comment(row(f), 0))[0].onClick(comment(row(f), 0)); // the commenter's name: that user's trends
		assertEquals(SharedPreferencesKeeper.readInfomation(f.getActivity(), 2),
				shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("userId"));
		String post = item(f).content;
		// opener is the row view whose click starts the detail screen.
		row(f).findViewById(opener).performClick();
		Activity detail = TestApp.next(f.getActivity());
		assertEquals(post, ((TextView) detail.findViewById(R.id.content)).getText().toString());
		ListView list = (ListView) detail.findViewById(R.id.listview);
		// Unwrapping the header adapter lists the comments from index 0 in posting order, so 评论i
		// sits at index i.
		android.widget.ListAdapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < n; i++)
			assertEquals("评论" + i, ((TextView) comments.getView(i, null, list).findViewById(R.id.comment_content)).getText().toString());

		// An empty send on the detail screen is refused with the same toast as on the tab.
		detail.findViewById(R.id.send_btn).performClick();
		assertEquals("不能发送空内容", ShadowToast.getTextOfLatestToast());
		TestApp.type(detail, R.id.msg_edit, "详情里回复");
		detail.findViewById(R.id.send_btn).performClick();
		// The detail reply is appended at index n, e.g. index 6 in the seeker case.
		TestApp.settle(() -> comments.getCount() == n + 1);
		assertEquals("详情里回复", ((TextView) comments.getView(n, null, list).findViewById(R.id.comment_content)).getText().toString());

		// back on the tab the feed reloads from the server
		FriendCircleItemEntity before = item(f);
		// The back button finishes the detail; its result code, handed to the tab's activity, is
		// what brings about the reload waited for below.
		detail.findViewById(R.id.comm_top_bar_left_btn).performClick();
		shadowOf(f.getActivity()).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		TestApp.settle(() -> item(f) != before);
		assertEquals("详情里回复", item(f).commentList.get(n).commentContent);
		// The row's comment count now reads n + 1, e.g. 7 after six comments and the detail reply.
		assertEquals(n + 1 + "", ((TextView) row(f).findViewById(R.id.comment_number)).getText().toString());
	}
}
