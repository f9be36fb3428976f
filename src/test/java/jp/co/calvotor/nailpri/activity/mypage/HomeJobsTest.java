package jp.co.calvotor.nailpri.activity.mypage;

import static jp.co.calvotor.nailpri.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javax.imageio.ImageIO;
import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.activity.view.SlideBannerView;
import jp.co.calvotor.nailpri.model.CommentSheet;
import jp.co.calvotor.nailpri.model.ContestInfo;
import jp.co.calvotor.nailpri.model.EventInfo;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.TextNormalizer;
import nailapi.NailApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/** The home lists, search, events and the sheet detail. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.co.calvotor.nailpri") // the app's own time checks follow idleFor
public class HomeJobsTest {
	private File pictureDir;
	private NailApiServer pictures;
	private NCMBUser alice, bob, carol, dave;

	@Before
	public void setUp() throws Exception {
		pictureDir = Files.createTempDirectory("nailapi").toFile();
		pictures = NailApiServer.start(pictureDir, 0);
		System.setProperty("nailapi.base", pictures.getBaseUrl());
		PrefsHelper.putInt(app(), "TUTORIAL_FIRST_BOOT", 1);
		dave = member("dave@mail.example", "pw", "Dave");
		carol = member("carol@mail.example", "pw", "Carol");
		bob = member("bob@mail.example", "pw", "Bob");
		alice = member("alice@mail.example", "pw", "Alice");
		follow(alice, bob);
		follow(bob, alice);
		follow(alice, carol);
	}

	@After
	public void tearDown() {
		pictures.stop();
	}

	/**
	 * Tab 1 = mutual followers' sheets, 12 a page and the next on scroll; tab 2 = the running
	 * contest's sheets, after it ended the sheets for all plus the mutual followers'; tab 4 = the
	 * timeline; like / unlike in a cell is saved; logged out, like asks for login.
	 */
	@Test
	public void homeListsShowTheirSheetsAndLikeIsSaved() throws Exception {
		ContestInfo contest = contest();
		for (int i = 0; i < 13; i++) {
			sheet(bob, "b" + i, 1, 1);
		}
		sheet(bob, "bHidden", 1, 0);
		sheet(carol, "c0", 0, 1);
		sheet(carol, "c1", 1, 1);
		sheet(dave, "d0", 0, 1);
		sheet(dave, "d1", 0, 1);
		sheet(alice, "a0", 0, 1);
		for (String label : Arrays.asList("b0", "d0")) {
			Sheet entry = find(label);
			entry.setEvent(Arrays.asList(contest.getObjectId()));
			entry.save();
		}
		TopActivity top = homeAsAlice();
		GridView grid = grid(top);
		assertEquals(12, grid.getAdapter().getCount());
		grid.setSelection(11);
		idleFor(400);
		assertEquals(labels("", 12, 0), comments(grid));

		tapHome(top, R.id.top_sns_btn_tab2);
		assertEquals(Arrays.asList("d0", "b0"), comments(grid(top)).subList(0, 2));
		tapHome(top, R.id.top_sns_btn_tab4);
		assertEquals(labels("a0 c0", 12, 3), comments(grid(top)));

		contest.delete();
		tapTab(top, R.id.button5);
		tapTab(top, R.id.button1);
		idleFor(400);
		tapHome(top, R.id.top_sns_btn_tab2);
		assertEquals(labels("a0 d1 d0 c0", 12, 5), comments(grid(top)));

		View cell = grid(top).getChildAt(0);
		Sheet shown = (Sheet) grid(top).getItemAtPosition(grid(top).getFirstVisiblePosition());
		cell.findViewById(R.id.buttonLike).performClick();
		idleFor(400);
		assertEquals("1", ((TextView) cell.findViewById(R.id.textLikeCnt)).getText().toString());
		assertEquals(1, find(shown.getComment()).getLike());
		assertEquals(Arrays.asList(alice.getUsername()), find(shown.getComment()).getLikeUser());
		idleFor(1000);
		cell.findViewById(R.id.buttonLike).performClick();
		idleFor(400);
		assertEquals("0", ((TextView) cell.findViewById(R.id.textLikeCnt)).getText().toString());
		assertEquals(0, find(shown.getComment()).getLike());

		logOut();
		idleFor(1000);
		cell.findViewById(R.id.buttonLike).performClick();
		idleFor(400);
		ConfirmDialog prompt = dialog(top);
		assertEquals(top.getString(R.string.dialog_login_warning), message(prompt));
		prompt.closeButton.performClick();
		idleFor(400);
		assertNotNull(screen(top, "login"));
	}

	/**
	 * The tag search narrows the home list and is kept for the next search; the ID search
	 * refuses a malformed ID, finds no unknown or locked user and opens an existing user's page.
	 */
	@Test
	public void searchNarrowsTheListAndFindsUsersById() throws Exception {
		Sheet red = sheet(bob, "red", 0, 1);
		red.setColor(Arrays.asList("red", "white"));
		red.save();
		Sheet flower = sheet(bob, "flower", 0, 1);
		flower.setColor(Arrays.asList("pink"));
		flower.setKeyword(Arrays.asList("flower", "spring"));
		flower.save();
		sheet(bob, "plain", 0, 1);
		dave.put("lockFlg", 1);
		dave.save();
		TopActivity top = homeAsAlice();
		assertEquals(3, grid(top).getAdapter().getCount());

		tapHome(top, R.id.top_sns_btn_search);
		View search = shown(top, HomeSearchFragment.class).getView();
		search.findViewById(R.id.btn_search_color_red).performClick();
		search.findViewById(R.id.btn_search).performClick();
		idleFor(400);
		assertNull(shown(top, HomeSearchFragment.class));
		assertEquals(Arrays.asList("red"), comments(grid(top)));

		tapHome(top, R.id.top_sns_btn_search);
		search = shown(top, HomeSearchFragment.class).getView();
		assertTrue(search.findViewById(R.id.btn_search_color_red).isSelected());
		search.findViewById(R.id.btn_search_color_red).performClick();
		((EditText) search.findViewById(R.id.sheetNailWordTextEdit)).setText("spring");
		search.findViewById(R.id.btn_search).performClick();
		idleFor(400);
		assertEquals(Arrays.asList("flower"), comments(grid(top)));

		tapHome(top, R.id.top_sns_btn_search);
		assertEquals(top.getString(R.string.id_search_validation), idSearch(top, "bob-1234"));
		assertEquals(top.getString(R.string.id_search_no_user), idSearch(top, "zz" + bob.getUsername().substring(2)));
		assertEquals(top.getString(R.string.id_search_no_user), idSearch(top, dave.getUsername()));
		assertNull(idSearch(top, bob.getUsername()));
		assertEquals(bob.getUsername(), PrefsHelper.getString2(app(), "myPageUserId"));
		assertNull(shown(top, HomeSearchFragment.class));
		assertTrue(shown(top, MyPageFragment.class) != null);
	}

	/** Types an ID into the search screen and searches; gives the message shown, or null. */
	private static String idSearch(TopActivity top, String id) {
		View search = shown(top, HomeSearchFragment.class).getView();
		idleFor(1000);
		((EditText) search.findViewById(R.id.search_edittext_id)).setText(id);
		search.findViewById(R.id.btn_search_id).performClick();
		idleFor(400);
		ConfirmDialog dialog = shown(top, ConfirmDialog.class);
		if (dialog == null) {
			return null;
		}
		String message = message(dialog);
		dialog.closeButton.performClick();
		idleFor(400);
		return message;
	}

	/** An ID to search is 9 or 10 letters or digits. */
	@Test
	public void idToSearchIsNineOrTenLettersOrDigits() {
		HomeSearchFragment search = new HomeSearchFragment();
		assertTrue(search.isValidId("abcDE1234"));
		assertTrue(search.isValidId("abcDE12345"));
		for (String id : Arrays.asList("", "abcDE123", "abcDE123456", "abcDE-123", "abcDE 123", "ａbcDE1234")) {
			assertFalse(id, search.isValidId(id));
		}
	}

	/**
	 * The banner shows each event's image from the picture server and slides on; a tap opens
	 * the event's page; an event flagged open opens by itself once a day.
	 */
	@Test
	public void bannerShowsEventsSlidesAndOpensThem() throws Exception {
		String summer = event("summer", 1, 61, 23);
		String winter = event("winter", 0, 43, 17);
		TopActivity top = startTop();
		final SlideBannerView banner = (SlideBannerView) top.findViewById(R.id.slideBannerView1);
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(banner, "bitmaps")).size() == 2
				&& width(banner.getChildAt(0)) == 61 && imageWidth(banner, 1) == 43);
		assertEquals(summer, opened());

		idleFor(4000);
		assertEquals(43, width(banner.getChildAt(1)));
		assertEquals(1, (int) ReflectionHelpers.getField(banner, "currentIndex"));
		tap(banner.getChildAt(1));
		assertEquals(winter, opened());
		idleFor(4000);
		assertEquals(61, width(banner.getChildAt(1)));
		assertEquals(0, (int) ReflectionHelpers.getField(banner, "currentIndex"));

		tapTab(top, R.id.button5);
		tapTab(top, R.id.button1);
		idleFor(400);
		assertNull(opened());
		PrefsHelper.putString(app(), "lastEventOpenDate", "20000101");
		tapTab(top, R.id.button5);
		tapTab(top, R.id.button1);
		idleFor(400);
		assertEquals(summer, opened());
	}

	/** An event without a page gets no banner; the banners after it keep their images and pages. */
	@Test
	public void bannerSkipsAnEventWithoutAPage() throws Exception {
		String summer = event("summer", 1, 61, 23);
		new EventInfo().save();
		String winter = event("winter", 0, 43, 17);
		TopActivity top = startTop();
		final SlideBannerView banner = (SlideBannerView) top.findViewById(R.id.slideBannerView1);
		waitFor(() -> ((List<?>) ReflectionHelpers.getField(banner, "bitmaps")).size() == 2
				&& imageWidth(banner, 0) == 61 && imageWidth(banner, 1) == 43);
		assertEquals(summer, opened());

		idleFor(4000);
		assertEquals(1, (int) ReflectionHelpers.getField(banner, "currentIndex"));
		tap(banner.getChildAt(1));
		assertEquals(winter, opened());
		idleFor(4000);
		assertEquals(0, (int) ReflectionHelpers.getField(banner, "currentIndex"));
	}

	/** The page the app handed to the browser last, or null. */
	private static String opened() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	private static int imageWidth(SlideBannerView banner, int index) {
		return ((Bitmap) ((List<?>) ReflectionHelpers.getField(banner, "bitmaps")).get(index)).getWidth();
	}

	private static int width(View image) {
		Drawable drawable = ((ImageView) image).getDrawable();
		return drawable == null ? -1 : drawable.getIntrinsicWidth();
	}

	/** An event page as the operator enters it, with its banner image on the picture server. */
	private String event(String name, int openFlg, int width, int height) throws Exception {
		EventInfo event = new EventInfo();
		event.put("url", pictures.getBaseUrl() + "/event/" + name);
		event.put("openFlg", openFlg);
		event.save();
		picture("event/" + name + "/thumb_s.png", width, height);
		return event.getString("url");
	}

	/** Before the first tutorial was seen, no event opens by itself; the tutorial shows instead. */
	@Test
	public void noEventOpensByItselfOnTheFirstBoot() throws Exception {
		PrefsHelper.putInt(app(), "TUTORIAL_FIRST_BOOT", 0);
		event("summer", 1, 61, 23);
		TopActivity top = startTop();
		idleFor(400);
		assertNull(opened());
		assertNotNull(screen(top, "play"));
	}

	/**
	 * The detail of a sheet opened from a grid cell: like / unlike, a comment with an NG word
	 * refused, a comment posted and deleted, the sheet downloaded into the sheet manager's
	 * downloaded tab (the button then stays off); the owner turns publishing off (the thumbnail
	 * then comes from /sheet/hidden) and on; a long press copies the design id.
	 */
	@Test
	public void sheetDetailLikesCommentsDownloadsAndPublishes() throws Exception {
		Sheet shared = sheet(bob, "bobSheet", 0, 1);
		comment(carol, shared, "nice");
		Sheet mine = sheet(alice, "mine", 0, 1);
		TopActivity top = homeAsAlice();
		SheetDetailDialog detail = open(top, grid(top));
		View view = detail.getView();
		assertEquals("Bob", text(view, R.id.nailSheetUserName));
		assertEquals("bobSheet", text(view, R.id.nailSheetUserComment));
		assertEquals(Arrays.asList("nice"), commentTexts(view));

		click(view.findViewById(R.id.nailSheetGoodBtn));
		assertEquals("1", text(view, R.id.nailSheetGoodCnt));
		assertEquals(Arrays.asList(alice.getUsername()), find("bobSheet").getLikeUser());
		click(view.findViewById(R.id.nailSheetGoodBtn));
		assertEquals("0", text(view, R.id.nailSheetGoodCnt));
		assertEquals(0, find("bobSheet").getLike());

		EditText edit = (EditText) view.findViewById(R.id.sheetNailCmntTextEdit);
		edit.setText("とても" + top.getResources().getStringArray(R.array.check_ng_word_array)[0]);
		click(view.findViewById(R.id.sheetNailCmntSubmit));
		ConfirmDialog refused = dialog(top);
		assertEquals("利用できない言葉が含まれています。", message(refused));
		refused.closeButton.performClick();
		idleFor(400);
		edit.setText("かわいい");
		click(view.findViewById(R.id.sheetNailCmntSubmit));
		assertEquals(Arrays.asList("nice", "かわいい"), commentTexts(view));
		assertEquals(1, find("bobSheet").getCommentCount());
		ListView comments = (ListView) view.findViewById(R.id.listViewNailSheetComment);
		tap(comments.getChildAt(0).findViewById(R.id.nailCmtDeleteButton));
		assertEquals(View.INVISIBLE, view.findViewById(R.id.dialog_layout).getVisibility());
		tap(comments.getChildAt(1).findViewById(R.id.nailCmtDeleteButton));
		click(detail.yesButton);
		assertEquals("削除しました ", ((TextView) comments.getChildAt(1).findViewById(R.id.nailCmtText)).getText().toString());
		NCMBQuery<CommentSheet> posted = NCMBQuery.getQuery(CommentSheet.class);
		posted.whereEqualTo("comment", "かわいい");
		assertEquals(1, posted.find().get(0).getDeleteFlg());

		idleFor(500);
		view.findViewById(R.id.sheetNailDownload).performClick();
		waitFor(() -> DbAccess.hasOrderWithKey(app(), shared.getObjectId()));
		idleFor(400);
		assertEquals(View.VISIBLE, view.findViewById(R.id.dialog_layout).getVisibility());
		assertFalse(view.findViewById(R.id.sheetNailDownload).isEnabled());
		close(detail);
		assertFalse(open(top, grid(top)).getView().findViewById(R.id.sheetNailDownload).isEnabled());
		close(shown(top, SheetDetailDialog.class));
		tapTab(top, R.id.button2);
		idleFor(400);
		click(screen(top, "coorde").getView().findViewById(R.id.coorde_btn_sheet));
		View manager = screen(top, "sheet_mgr").getView();
		click(manager.findViewById(R.id.sheet_tab_button_2));
		ListView downloaded = (ListView) manager.findViewById(R.id.sheet_list_view);
		assertEquals(1, downloaded.getAdapter().getCount());
		assertEquals("bobSheet", text(downloaded.getChildAt(0), R.id.download_cell_comment));

		tapTab(top, R.id.button1);
		idleFor(400);
		tapHome(top, R.id.top_sns_btn_tab4);
		detail = open(top, grid(top));
		click(detail.getView().findViewById(R.id.sheetNailPublish));
		assertEquals(0, find("mine").getPublishFlg());
		String hidden = "sheet/hidden/" + mine.getObjectId() + "/sheet_thumb_l.png";
		assertTrue(new File(pictureDir, hidden).isFile());
		close(detail);
		tapTab(top, R.id.button4);
		idleFor(400);
		detail = open(top, (GridView) shown(top, MyPageFragment.class).getView().findViewById(R.id.listViewMyPageFollowNail));
		final ImageView thumbnail = (ImageView) detail.getView().findViewById(R.id.sheetNailThumbImage);
		waitFor(() -> width(thumbnail) == 40);
		click(detail.getView().findViewById(R.id.sheetNailPublish));
		assertEquals(1, find("mine").getPublishFlg());
		assertFalse(new File(pictureDir, hidden).exists());

		detail.getView().findViewById(R.id.sheetObjectId).performLongClick();
		idleFor(400);
		ClipboardManager clipboard = (ClipboardManager) top.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(mine.getObjectId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(top.getString(R.string.copy_object_id), message(dialog(top)));
	}

	/**
	 * Comments are refused to a user the sheet's owner blocked and to a locked user; a locked
	 * sheet is not published again.
	 */
	@Test
	public void detailRefusesBlockedOrLockedCommentsAndLockedSheets() throws Exception {
		sheet(bob, "bobSheet", 0, 1);
		bob.put("blockUser", Arrays.asList(alice.getUsername()));
		bob.save();
		Sheet mine = sheet(alice, "mine", 0, 0);
		mine.put("lockFlg", 1);
		mine.save();
		TopActivity top = homeAsAlice();
		assertEquals(top.getString(R.string.dialog_comment_blocked), postComment(top, open(top, grid(top)), "hello"));
		assertEquals(0, find("bobSheet").getCommentCount());

		tapTab(top, R.id.button4);
		idleFor(400);
		GridView posted = (GridView) shown(top, MyPageFragment.class).getView().findViewById(R.id.listViewMyPageFollowNail);
		SheetDetailDialog detail = open(top, posted);
		click(detail.getView().findViewById(R.id.sheetNailPublish));
		assertEquals(top.getString(R.string.sheet_cannot_publish), message(dialog(top)));
		assertEquals(0, find("mine").getPublishFlg());
		dialog(top).closeButton.performClick();
		idleFor(400);
		close(detail);

		alice.put("lockFlg", 1);
		alice.save();
		assertEquals(top.getString(R.string.dialog_account_locked), postComment(top, open(top, posted), "hello"));
	}

	private static String postComment(TopActivity top, SheetDetailDialog detail, String text) {
		((EditText) detail.getView().findViewById(R.id.sheetNailCmntTextEdit)).setText(text);
		click(detail.getView().findViewById(R.id.sheetNailCmntSubmit));
		ConfirmDialog dialog = dialog(top);
		String message = message(dialog);
		dialog.closeButton.performClick();
		idleFor(400);
		close(detail);
		return message;
	}

	/**
	 * Scrolling the comments to the top loads the older ones; after a comment is posted the list
	 * starts again from the newest and the older ones follow, each once.
	 */
	@Test
	public void olderCommentsLoadOnScrollToTop() throws Exception {
		Sheet shared = sheet(bob, "bobSheet", 0, 1);
		List<String> all = new ArrayList<String>();
		for (int i = 1; i <= 13; i++) {
			comment(carol, shared, "c" + i);
			all.add("c" + i);
		}
		TopActivity top = homeAsAlice();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger, not keys
		View detail = open(top, grid(top)).getView();
		assertEquals(all.subList(1, 13), commentTexts(detail));
		ListView list = (ListView) detail.findViewById(R.id.listViewNailSheetComment);
		list.setSelection(11);
		idleFor(400);
		list.setSelection(0);
		idleFor(400);
		assertEquals(all, commentTexts(detail));
		((EditText) detail.findViewById(R.id.sheetNailCmntTextEdit)).setText("new");
		click(detail.findViewById(R.id.sheetNailCmntSubmit));
		all.add("new");
		assertEquals(all, commentTexts(detail));
	}

	/** NG words are found whatever the width, kana or case they are written in. */
	@Test
	public void ngWordsAreFoundInAnyWidthKanaOrCase() {
		TextNormalizer filter = new TextNormalizer(
				Arrays.asList(app().getResources().getStringArray(R.array.check_ng_word_array)), "***");
		assertTrue(filter.isClean("かわいいネイル ok!"));
		for (String text : Arrays.asList("ばか", "バカだね", "ﾊﾞｶ", "ｱﾎ", "ｸｽﾞ", "ＦＵＣＫ", "Shit")) {
			assertFalse(text, filter.isClean(text));
		}
	}

	/** Taps the first cell of a grid of sheets; gives the sheet's detail dialog. */
	private static SheetDetailDialog open(TopActivity top, GridView grid) {
		idleFor(1000);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idleFor(400);
		return shown(top, SheetDetailDialog.class);
	}

	private static void close(SheetDetailDialog detail) {
		detail.getView().findViewById(R.id.btn_dialog_close).performClick();
		idleFor(400);
	}

	private static List<String> commentTexts(View detail) {
		ListView list = (ListView) detail.findViewById(R.id.listViewNailSheetComment);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((CommentSheet) list.getAdapter().getItem(i)).getComment());
		}
		return texts;
	}

	/** A click past the sheet detail's 0.5 s guard between clicks. */
	private static void click(View view) {
		idleFor(500);
		view.performClick();
		idleFor(400);
	}

	/** A finger's tap on the view. */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idleFor(400);
	}

	/** A comment written on another device. */
	private static void comment(NCMBUser writer, Sheet sheet, String text) throws NCMBException {
		CommentSheet comment = new CommentSheet();
		comment.put("comment", text);
		comment.put("deleteFlg", 0);
		comment.put("pointerUser", writer);
		comment.put("sheetId", sheet.getObjectId());
		comment.save();
	}

	/** Taps one of the home screen's list tabs. */
	private static void tapHome(TopActivity top, int id) {
		screen(top, "home").getView().findViewById(id).performClick();
		idleFor(400);
	}

	/** The given labels, then bob's sheets "b<from>" down to "b<to>". */
	private static List<String> labels(String first, int from, int to) {
		List<String> labels = new ArrayList<String>(Arrays.asList(first.split(" ")));
		labels.remove("");
		for (int i = from; i >= to; i--) {
			labels.add("b" + i);
		}
		return labels;
	}

	/** The message dialog shown last. */
	private static ConfirmDialog dialog(TopActivity top) {
		ConfirmDialog dialog = shown(top, ConfirmDialog.class);
		assertNotNull(dialog);
		return dialog;
	}

	/** The screen or dialog of that type added last, or null. */
	private static <T extends Fragment> T shown(TopActivity top, Class<T> type) {
		T last = null;
		for (Fragment f : top.getFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) {
				last = type.cast(f);
			}
		}
		return last;
	}

	/** Starts the app as a new run, logs alice in through its login screen and opens the home tab. */
	private static TopActivity homeAsAlice() throws NCMBException {
		logOut();
		TopActivity top = startTop();
		logInThroughApp(top, "alice@mail.example", "pw");
		tapTab(top, R.id.button1);
		idleFor(400);
		return top;
	}

	private void picture(String path, int width, int height) throws IOException {
		File file = new File(pictureDir, path);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
	}

	private static String message(ConfirmDialog dialog) {
		return ((TextView) dialog.rootView.findViewById(R.id.textMessage)).getText().toString();
	}

	/** A contest running from yesterday to tomorrow, as the operator enters it. */
	private static ContestInfo contest() throws NCMBException {
		ContestInfo contest = new ContestInfo();
		contest.put("contestName", "Summer");
		contest.put("contestStartDay", new Date(System.currentTimeMillis() - 86400000L));
		contest.put("contestEndDay", new Date(System.currentTimeMillis() + 86400000L));
		contest.save();
		return contest;
	}

	private static Sheet find(String comment) throws NCMBException {
		NCMBQuery<Sheet> query = NCMBQuery.getQuery(Sheet.class);
		query.whereEqualTo("comment", comment);
		return query.find().get(0);
	}

	private static GridView grid(TopActivity top) {
		return (GridView) screen(top, "home").getView().findViewById(R.id.top_sns_listview);
	}

	/** The comments of the sheets in the grid, in its order. */
	private static List<String> comments(GridView grid) {
		List<String> comments = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			comments.add(((Sheet) grid.getAdapter().getItem(i)).getComment());
		}
		return comments;
	}

	/**
	 * A sheet posted on another device: the row, then its images on the picture server where the
	 * upload puts them (sheet/<user>/<sheet>/).
	 */
	private Sheet sheet(NCMBUser owner, String comment, int share, int publish) throws Exception {
		Sheet sheet = new Sheet();
		sheet.setUser(new User(owner));
		sheet.setSheetType(0);
		sheet.setShare(share);
		sheet.setPublishFlg(publish);
		sheet.setComment(comment);
		sheet.setLike(0);
		sheet.save();
		String folder = "sheet/" + owner.getObjectId() + "/" + sheet.getObjectId() + "/";
		picture(folder + "sheet_org.png", 80, 30);
		picture(folder + "sheet_thumb_l.png", 40, 15);
		picture(folder + "sheet_thumb_s.png", 20, 8);
		sheet.setSheetImage(pictures.getBaseUrl() + "/" + folder + "sheet_org.png");
		sheet.setThumbnailLarge(pictures.getBaseUrl() + "/" + folder + "sheet_thumb_l.png");
		sheet.setThumbnailSmall(pictures.getBaseUrl() + "/" + folder + "sheet_thumb_s.png");
		sheet.save();
		return sheet;
	}
}
