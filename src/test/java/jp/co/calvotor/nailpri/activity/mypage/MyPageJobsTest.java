/*
 * Robolectric tests of MyPageFragment (one's own page and another user's), FollowListFragment and
 * ProfileDetailDialog against the cloud user, sheet and follow data. Each test seeds members,
 * follows and sheets through AppTestSupport and local helpers, then logs in through the app's own
 * login screen. It taps views with helpers that wait out the app's one-second tap guards and
 * checks views, fragment fields, the cloud objects and the stored preferences. Where the app loads
 * data in AsyncTasks, drainBackground waits for them before asserting. Tests that need pictures
 * start a local picture server in the server field, and @After stops it.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import static jp.co.calvotor.nailpri.AppTestSupport.app;
import static jp.co.calvotor.nailpri.AppTestSupport.follow;
import static jp.co.calvotor.nailpri.AppTestSupport.idleFor;
import static jp.co.calvotor.nailpri.AppTestSupport.lastFragment;
import static jp.co.calvotor.nailpri.AppTestSupport.logInThroughApp;
import static jp.co.calvotor.nailpri.AppTestSupport.logOut;
import static jp.co.calvotor.nailpri.AppTestSupport.member;
import static jp.co.calvotor.nailpri.AppTestSupport.screen;
import static jp.co.calvotor.nailpri.AppTestSupport.startPictureServer;
import static jp.co.calvotor.nailpri.AppTestSupport.startTop;
import static jp.co.calvotor.nailpri.AppTestSupport.tapTab;
import static jp.co.calvotor.nailpri.AppTestSupport.text;
import static jp.co.calvotor.nailpri.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.NailApiClient;
import nailapi.NailApiServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My page, another user's page, the follow lists and the profile detail. */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {
	/**
	 * The one password given to every member and used by startLoggedIn.
	 */
	private static final String PASSWORD = "secret12";

	/**
	 * Static, so the wall-clock spacing between taps also holds across tests running in the same
	 * JVM.
	 */
	private static long lastTapMillis;

	/**
	 * Stays null in tests that start no picture server; stopServer checks for that.
	 */
	private NailApiServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void myPageShowsProfileGridsAndBadges() throws Exception {
		server = startPictureServer();
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		NCMBUser carol = member("carol@example.com", PASSWORD, "Carol");
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		// The uploaded icon's name also serves as every sheet's thumbnail, so grid images load
		// from the picture server.
		String icon = withProfile(alice);
		// Alice follows one user (Bob) and is followed by two (Bob and Carol), which gives the
		// counts "1" and "2" below.
		follow(alice, bob);
		follow(bob, alice);
		follow(carol, alice);
		Sheet liked = sheet(bob, icon);
		liked.put("likeUser", new ArrayList<>(Arrays.asList(alice.getUsername())));
		liked.save();
		// 11 plus the 2 unread below makes 13 of Alice's sheets: 12 on the first page and the 13th
		// after scrolling.
		for (int i = 0; i < 11; i++) {
			sheet(alice, icon);
		}
		Sheet[] unread = { sheet(alice, icon), sheet(alice, icon) };
		for (Sheet sheet : unread) {
			sheet.setUnreadFlg(1);
			sheet.save();
		}
		// A type 2 sheet from Bob naming Alice and expiring in a day turns on the present badge.
		Sheet present = sheet(bob, icon);
		present.setSheetType(2);
		present.setPresentUserName(alice.getUsername());
		present.setExpiredDate(new Date(System.currentTimeMillis() + 86400000L));
		present.save();
		TopActivity top = startLoggedIn("alice@example.com");
		MyPageFragment page = screen(top, "mypage");
		// Waits for the icon download, then idles so the grids finish their loads.
		waitFor(() -> page.iconBytes != null);
		idleFor(1300);
		View root = page.getView();
		assertEquals("Alice", text(root, R.id.textUserName));
		assertEquals("nails every day", text(root, R.id.textUserComment));
		assertEquals("alice.example/nails", text(root, R.id.textWebSite));
		assertEquals("1", text(root, R.id.textFollowCnt));
		assertEquals("2", text(root, R.id.textFollowerCnt));
		assertEquals("ID：" + alice.getUsername(), text(root, R.id.textUserId));
		assertEquals(View.VISIBLE, root.findViewById(R.id.imgPresentBadge).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.imgMyNailBadgeTab).getVisibility());

		// posted sheets: 12 a page, the next on scroll
		GridView posted = (GridView) root.findViewById(R.id.listViewMyPageFollowNail);
		assertEquals(View.VISIBLE, posted.getVisibility());
		assertEquals(12, posted.getCount());
		// Selecting the last item of the first page triggers the next page's load.
		posted.setSelection(11);
		idleFor(300);
		assertEquals(13, posted.getCount());

		// an opened sheet loses its badge; the tab's goes with the last unread one (and in the cloud)
		posted.setSelection(0);
		idleFor(300);
		openAndClose(top, posted, 1);
		assertEquals(View.INVISIBLE, posted.getChildAt(1).findViewById(R.id.imgMyNailBadge).getVisibility());
		assertEquals(View.VISIBLE, posted.getChildAt(0).findViewById(R.id.imgMyNailBadge).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.imgMyNailBadgeTab).getVisibility());
		openAndClose(top, posted, 0);
		assertEquals(View.INVISIBLE, root.findViewById(R.id.imgMyNailBadgeTab).getVisibility());
		// Reloading from the cloud shows the cleared flag was saved there, not only on screen.
		unread[0].refresh();
		assertEquals(0, unread[0].getUnreadFlg());

		// liked sheets
		tap(root, R.id.buttonMySheet);
		GridView likedGrid = (GridView) root.findViewById(R.id.listViewMyPageMyNail);
		assertEquals(View.VISIBLE, likedGrid.getVisibility());
		assertEquals(1, likedGrid.getCount());
		assertEquals(View.GONE, posted.getVisibility());
	}

	@Test
	public void otherUsersPageFollowsUnfollowsBlocksAndOpensPresent() throws Exception {
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		follow(bob, alice);
		TopActivity top = startLoggedIn("alice@example.com");

		MyPageFragment page = openPage(top, bob);
		View root = page.getView();
		assertEquals("Bobさんのページ", text(root, R.id.header_title));
		// 0 is "not following"; the taps below move it to 1 (following) and 2 (blocked).
		assertEquals(0, page.followStat);
		assertEquals("0", text(root, R.id.textFollowerCnt));

		// follow: bob follows back, so the mutual mark shows
		tap(root, R.id.buttonFollowSwitch);
		assertEquals(1, page.followStat);
		assertEquals("1", text(root, R.id.textFollowerCnt));
		assertEquals(View.VISIBLE, root.findViewById(R.id.imageBothFollow).getVisibility());
		assertEquals(1, follows(alice, bob));

		// unfollow
		tap(root, R.id.buttonFollowSwitch);
		assertEquals(0, page.followStat);
		assertEquals("0", text(root, R.id.textFollowerCnt));
		assertEquals(View.GONE, root.findViewById(R.id.imageBothFollow).getVisibility());
		assertEquals(0, follows(alice, bob));

		// block, after its confirm, also unfollows
		tap(root, R.id.buttonFollowSwitch);
		tap(root, R.id.buttonBlock);
		TextView confirm = (TextView) root.findViewById(R.id.dialog_layout).findViewById(R.id.textView1);
		assertTrue(confirm.getText().toString().startsWith("Bobさんをブロックしますか？"));
		// The confirm button is clicked directly; drainBackground then waits for the block's
		// background work and what it posts.
		root.findViewById(R.id.btn_yes).performClick();
		idleFor(300);
		drainBackground();
		assertEquals(2, page.followStat);
		assertEquals(View.INVISIBLE, root.findViewById(R.id.buttonBlock).getVisibility());
		assertEquals(0, follows(alice, bob));
		assertEquals("0", text(root, R.id.textFollowerCnt));
		alice.refresh();
		assertEquals(Arrays.asList(bob.getUsername()), alice.getList("blockUser"));

		// unblock
		tap(root, R.id.buttonFollowSwitch);
		assertEquals(app().getString(R.string.dialog_unblock), closeMessage(top));
		assertEquals(0, page.followStat);
		alice.refresh();
		assertTrue(alice.getList("blockUser").isEmpty());

		// mutual again: the present button opens the present screen
		tap(root, R.id.buttonFollowSwitch);
		tap(root, R.id.btnPresent);
		assertNotNull(screen(top, "select_present_sheet"));
	}

	@Test
	public void presentButtonRefusesNotMutualBlockedOverLimitAndLocked() throws Exception {
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		NCMBUser carol = member("carol@example.com", PASSWORD, "Carol");
		NCMBUser dave = member("dave@example.com", PASSWORD, "Dave");
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		// Dave follows Alice but not the other way round, so they are not mutual; Carol is mutual
		// but blocks Alice; only Bob passes those checks.
		follow(dave, alice);
		for (NCMBUser friend : new NCMBUser[] { bob, carol }) {
			follow(alice, friend);
			follow(friend, alice);
		}
		carol.put("blockUser", new ArrayList<>(Arrays.asList(alice.getUsername())));
		carol.save();
		TopActivity top = startLoggedIn("alice@example.com");
		tap(openPage(top, dave).getView(), R.id.btnPresent);
		assertEquals(app().getString(R.string.dialog_present_unfollow), closeMessage(top));
		tap(openPage(top, carol).getView(), R.id.btnPresent);
		assertEquals(app().getString(R.string.dialog_present_blocked), closeMessage(top));

		View root = openPage(top, bob).getView();
		// today by the framework's clock (Robolectric's, which DateUtils.isToday reads)
		alice.put("presentDate", android.icu.util.Calendar.getInstance().getTime());
		// With a send date of today, 5 sends hit the daily limit, while 4 passes it and reaches
		// the lock check below.
		alice.put("presentCount", 5);
		alice.save();
		tap(root, R.id.btnPresent);
		assertEquals(app().getString(R.string.dialog_present_send_limit), closeMessage(top));
		alice.put("presentCount", 4);
		alice.put("lockFlg", 1);
		alice.save();
		tap(root, R.id.btnPresent);
		assertEquals(app().getString(R.string.dialog_account_locked), closeMessage(top));
		assertNull(screen(top, "select_present_sheet"));
		// With the lock cleared and the count at 4, nothing refuses, so the present screen opens.
		alice.put("lockFlg", 0);
		alice.save();
		tap(root, R.id.btnPresent);
		assertNotNull(screen(top, "select_present_sheet"));
	}

	@Test
	public void followListsPageTenAtATimeMarkMutualAndOpenAUsersPage() throws Exception {
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		NCMBUser[] fans = new NCMBUser[10];
		for (int i = 0; i < fans.length; i++) {
			fans[i] = member("fan" + i + "@example.com", PASSWORD, "Fan " + i);
			follow(fans[i], bob);
		}
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		// Alice follows Fan 0 and then Bob; only Bob follows her back, so only his row carries the
		// mutual mark.
		follow(bob, alice);
		follow(alice, bob);
		follow(alice, fans[0]);
		TopActivity top = startLoggedIn("alice@example.com");
		View own = screen(top, "mypage").getView();

		// alice follows a fan and, mutually, bob
		tap(own, R.id.followButton);
		FollowListFragment following = lastFragment(top, FollowListFragment.class);
		assertEquals("フォロー", text(following.getView(), R.id.txtTitle));
		assertEquals("2", text(following.getView(), R.id.textListCount));
		assertEquals(Arrays.asList("Fan 0", "Bob"), names(following.listView));
		assertEquals(View.INVISIBLE, row(following.listView, 0).findViewById(R.id.followBothFollowImage).getVisibility());
		assertEquals(View.VISIBLE, row(following.listView, 1).findViewById(R.id.followBothFollowImage).getVisibility());

		// a row opens that user's page; there, the followers: 10 a page, the next on scroll
		pastTapGuard();
		following.listView.performItemClick(row(following.listView, 1), 1, 0);
		idleFor(1300);
		View bobsPage = lastFragment(top, MyPageFragment.class).getView();
		assertEquals("Bobさんのページ", text(bobsPage, R.id.header_title));
		tap(bobsPage, R.id.followerButton);
		FollowListFragment followers = lastFragment(top, FollowListFragment.class);
		assertEquals("フォロワー", text(followers.getView(), R.id.txtTitle));
		// Bob has 11 followers, the 10 fans plus Alice; the list shows 10 and fetches the rest on
		// scroll.
		assertEquals("11", text(followers.getView(), R.id.textListCount));
		assertEquals(10, followers.listView.getCount());
		assertEquals("Alice", names(followers.listView).get(0));
		followers.listView.setSelection(9);
		idleFor(300);
		List<String> names = names(followers.listView);
		assertEquals(11, names.size());
		// A set of the same size means that loading the next page added no duplicates.
		assertEquals(11, new HashSet<>(names).size());
		assertEquals("Fan 0", names.get(10));
		assertEquals(View.INVISIBLE, row(followers.listView, 10).findViewById(R.id.followBothFollowImage).getVisibility());

		// recreated by the system (process restore), both lists come back in their own modes
		Bundle state = new Bundle();
		// Saves the activity's state and builds a fresh activity from that bundle, as the system
		// does after killing the process.
		new Instrumentation().callActivityOnSaveInstanceState(top, state);
		TopActivity restored = Robolectric.buildActivity(TopActivity.class).setup(state).get();
		idleFor(300);
		assertEquals("フォロワー", text(lastFragment(restored, FollowListFragment.class).getView(), R.id.txtTitle));
		// The first list, found again by its tag, must come back still in follow mode while the
		// top one shows followers.
		assertTrue(((FollowListFragment) screen(restored, following.getTag())).followMode);
	}

	/** A user removed while their page is open: their follower list gives the connection error. */
	@Test
	public void followListOfAUserRemovedMeanwhileGivesTheConnectionError() throws Exception {
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		member("alice@example.com", PASSWORD, "Alice");
		TopActivity top = startLoggedIn("alice@example.com");
		View bobsPage = openPage(top, bob).getView();
		// Bob is deleted after his page has loaded, so only the follower list's own load meets the
		// missing user.
		bob.delete();
		tap(bobsPage, R.id.followerButton);
		assertEquals(app().getString(R.string.dialog_connecting_error), closeMessage(top));
	}

	@Test
	public void profileDetailShowsCopiesIdOpensWebsiteAndProfileEditOrBlocks() throws Exception {
		server = startPictureServer();
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		withProfile(alice);
		follow(alice, bob);
		follow(bob, alice);
		TopActivity top = startLoggedIn("alice@example.com");
		MyPageFragment page = screen(top, "mypage");
		waitFor(() -> page.iconBytes != null);

		// own: icon, name, ID (long-press copies it), intro, website (opens the browser)
		tap(page.getView(), R.id.imageUser);
		View detail = lastFragment(top, ProfileDetailDialog.class).getView();
		assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imageUser)).getDrawable()).getBitmap());
		assertEquals("Alice", text(detail, R.id.textUserName));
		assertEquals("ID：" + alice.getUsername(), text(detail, R.id.textUserId));
		assertEquals("nails every day", text(detail, R.id.textUserComment));
		assertEquals(View.GONE, detail.findViewById(R.id.buttonBlock).getVisibility());
		// A long press copies the ID to the clipboard and shows a message, checked next.
		detail.findViewById(R.id.textUserId).performLongClick();
		idleFor(300);
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(alice.getUsername(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(app().getString(R.string.copy_user_id), closeMessage(top));
		// Tapping the website opens the browser with the stored URL and closes the dialog.
		detail.findViewById(R.id.textWebSite).performClick();
		idleFor(300);
		Intent browser = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://alice.example/nails", browser.getDataString());
		assertNull(lastFragment(top, ProfileDetailDialog.class));
		drainBackground(); // the page has reloaded its user (twice) once the dialog is gone
		assertEquals("ID：" + alice.getUsername(), text(page.getView(), R.id.textUserId));

		// own: the profile button opens the profile edit screen
		tap(page.getView(), R.id.imageUser);
		tap(lastFragment(top, ProfileDetailDialog.class).getView(), R.id.buttonProfile);
		assertNotNull(lastFragment(top, ProfileInputFragment.class));

		// another user's: block (confirmed, which unfollows) and unblock
		MyPageFragment bobsPage = openPage(top, bob);
		// Alice and Bob follow each other, so his page starts at 1 (following).
		assertEquals(1, bobsPage.followStat);
		tap(bobsPage.getView(), R.id.imageUserFrame);
		detail = lastFragment(top, ProfileDetailDialog.class).getView();
		assertEquals(View.GONE, detail.findViewById(R.id.buttonProfile).getVisibility());
		assertEquals("ブロックする", text(detail, R.id.textBlockLabel));
		tap(detail, R.id.textBlockLabel);
		detail.findViewById(R.id.btn_yes).performClick();
		idleFor(300);
		assertEquals("ブロック解除", text(detail, R.id.textBlockLabel));
		assertEquals(0, follows(alice, bob));
		alice.refresh();
		assertEquals(Arrays.asList(bob.getUsername()), alice.getList("blockUser"));
		// Reads the raw shared preferences file named "pref" and finds the mutualFollowList string
		// set; DOTALL lets the match span lines, and the alternation accepts both an empty set and
		// one with entries.
		Matcher stored = Pattern.compile("<set name=\"mutualFollowList\"(.*?)(/>|</set>)", Pattern.DOTALL)
				.matcher(new String(Files.readAllBytes(app().getSharedPreferencesPath("pref").toPath()), "UTF-8"));
		assertTrue(stored.find());
		assertFalse("no longer mutual, also on disk", stored.group(1).contains(bob.getUsername()));
		tap(detail, R.id.btn_dialog_close);
		// Once the dialog is closed, Bob's page shows the blocked state.
		assertEquals(2, bobsPage.followStat);
		assertEquals(View.INVISIBLE, bobsPage.getView().findViewById(R.id.buttonBlock).getVisibility());
		tap(bobsPage.getView(), R.id.imageUserFrame);
		detail = lastFragment(top, ProfileDetailDialog.class).getView();
		assertEquals("ブロック解除", text(detail, R.id.textBlockLabel));
		tap(detail, R.id.textBlockLabel);
		assertEquals(app().getString(R.string.dialog_unblock), closeMessage(top));
		assertEquals("ブロックする", text(detail, R.id.textBlockLabel));
		alice.refresh();
		assertTrue(alice.getList("blockUser").isEmpty());
	}

	private static String withProfile(NCMBUser user) throws NCMBException {
		// Uploads a 60×60 PNG and stores the returned name as the user's image, along with an
		// intro and a website.
		String icon = new NailApiClient().uploadUserImage(user.getObjectId(), "", png());
		user.put("image", icon);
		user.put("userInfo", "nails every day");
		user.put("webUrl", "http://alice.example/nails");
		user.save();
		return icon;
	}

	private static int follows(NCMBUser user, NCMBUser followed) throws NCMBException {
		NCMBQuery<FollowUser> query = NCMBQuery.getQuery("FollowUser");
		query.whereEqualTo("userName", user.getUsername());
		query.whereEqualTo("followUserName", followed.getUsername());
		// Counts FollowUser rows matching both names: 1 while following, 0 otherwise.
		return query.count();
	}

	/** Opens another user's page as a person does: the home tab's search, then the ID search. */
	static MyPageFragment openPage(TopActivity top, NCMBUser user) throws InterruptedException {
		// The home tab's search leads to the ID search; after the extra idle, drainBackground
		// waits for the page's user loads, and the page returned is the topmost MyPageFragment.
		tapTab(top, R.id.button1);
		HomeFragment home = screen(top, "home");
		home.searchButton.performClick();
		idleFor(300);
		HomeSearchFragment search = screen(top, "home_search");
		search.idEditText.setText(user.getUsername());
		search.idSearchButton.performClick();
		idleFor(1300);
		drainBackground();
		return lastFragment(top, MyPageFragment.class);
	}

	/** Starts the app logged out and logs in through its own login screen. */
	private static TopActivity startLoggedIn(String mail) throws Exception {
		// Logs out first, so the app starts with no cached user and its own login screen can be
		// used.
		logOut();
		TopActivity top = startTop();
		logInThroughApp(top, mail, PASSWORD);
		idleFor(300);
		return top;
	}

	/** Taps a view of a screen as a person does, a second after the last tap. */
	private static void tap(View root, int id) throws InterruptedException {
		pastTapGuard();
		idleFor(1000);
		root.findViewById(id).performClick();
		idleFor(300);
	}

	/** The app's tap guards (one second) read the wall clock, which idling doesn't move: wait it out. */
	private static void pastTapGuard() throws InterruptedException {
		// Sleeps until 1200 ms after the last tap, a 200 ms margin over the guard. For example,
		// with the last tap 500 ms ago it sleeps 700 ms; if 1200 ms have already passed it sleeps
		// 0.
		Thread.sleep(Math.max(0, lastTapMillis + 1200 - System.currentTimeMillis()));
		lastTapMillis = System.currentTimeMillis();
	}

	/** The message the app shows now, closed by its button as a person does. */
	static String closeMessage(TopActivity top) {
		ConfirmDialog dialog = lastFragment(top, ConfirmDialog.class);
		assertNotNull(dialog);
		dialog.getView().findViewById(R.id.btn_close).performClick();
		idleFor(300);
		// Returns the message the dialog was given as an argument, read after it is closed.
		return dialog.getArguments().getString("intent_message_string");
	}

	private static void openAndClose(TopActivity top, GridView grid, int position) throws InterruptedException {
		pastTapGuard();
		// Passes the laid-out child as the clicked view, so position must be one currently on
		// screen.
		grid.performItemClick(grid.getChildAt(position), position, 0);
		idleFor(300);
		lastFragment(top, SheetDetailDialog.class).getView().findViewById(R.id.btn_dialog_close).performClick();
		idleFor(300);
	}

	private static View row(ListView list, int position) {
		// Builds a new row with no recycled view, so the check doesn't depend on which rows are
		// laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each item is the list's User, read for its display name.
			names.add(((User) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	private static Sheet sheet(NCMBUser poster, String thumbnail) throws NCMBException {
		Sheet sheet = new Sheet();
		sheet.put("pointerUser", poster);
		// Type 0, not shared and published, with one picture name for both sizes.
		sheet.setSheetType(0);
		sheet.setShare(0);
		sheet.setPublishFlg(1);
		sheet.setThumbnailSmall(thumbnail);
		sheet.setThumbnailLarge(thumbnail);
		sheet.save();
		return sheet;
	}

	private static byte[] png() {
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		// A single solid colour is enough for an image that must decode, not match.
		bitmap.eraseColor(Color.MAGENTA);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Lets the AsyncTasks queued so far (the page's user loads) finish, then runs what they post. */
	private static void drainBackground() throws InterruptedException {
		AtomicBoolean drained = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
		// AsyncTask queued before it; the idle then runs the results they posted to the main
		// looper.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
		waitFor(drained::get);
		idleFor(300);
	}
}
