/*
 * Drives the whole app under Robolectric through sending presents, receiving presents and posting
 * sheets, including their refusals and failures. Each test seeds cloud users, follows and a local
 * made sheet through helpers, then logs out. It then starts TopActivity, logs in through the app
 * and taps through the screens. Finally it checks the cloud Sheet records, the local DB and the
 * picture server's bytes. setUp fills the shared preferences, the picture server and the cloud
 * Settings before any screen starts, and stopServer stops that server after each test. Plain taps
 * idle the main looper afterwards, and guarded taps first let a real second pass.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import static jp.co.calvotor.nailpri.AppTestSupport.app;
import static jp.co.calvotor.nailpri.AppTestSupport.fetch;
import static jp.co.calvotor.nailpri.AppTestSupport.follow;
import static jp.co.calvotor.nailpri.AppTestSupport.idleFor;
import static jp.co.calvotor.nailpri.AppTestSupport.initCloud;
import static jp.co.calvotor.nailpri.AppTestSupport.lastFragment;
import static jp.co.calvotor.nailpri.AppTestSupport.logInThroughApp;
import static jp.co.calvotor.nailpri.AppTestSupport.logOut;
import static jp.co.calvotor.nailpri.AppTestSupport.member;
import static jp.co.calvotor.nailpri.AppTestSupport.png;
import static jp.co.calvotor.nailpri.AppTestSupport.screen;
import static jp.co.calvotor.nailpri.AppTestSupport.startPictureServer;
import static jp.co.calvotor.nailpri.AppTestSupport.startTop;
import static jp.co.calvotor.nailpri.AppTestSupport.tapTab;
import static jp.co.calvotor.nailpri.AppTestSupport.text;
import static jp.co.calvotor.nailpri.AppTestSupport.waitFor;
import static jp.co.calvotor.nailpri.AppTestSupport.writeFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.model.ContestInfo;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.Settings;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.NailApiClient;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import nailapi.NailApiServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Send a present, receive presents, post a sheet. */
@RunWith(RobolectricTestRunner.class)
public class PresentAndPostJobsTest {
	/**
	 * One password for every seeded member, so logInThroughApp can log in as any of them.
	 */
	private static final String PASSWORD = "secret12";
	/**
	 * Milliseconds in one day (24 * 60 * 60 * 1000), used to shift dates by a day and to compare
	 * dates by whole day numbers.
	 */
	private static final long DAY = 86400000L;

	/**
	 * A new picture server for each test; some tests stop it midway so that uploads or downloads
	 * against it fail.
	 */
	private NailApiServer server;

	@Before
	public void setUp() throws Exception {
		// The app's own code reads the machine's clock, the framework (DateUtils.isToday among it)
		// Robolectric's: both are made to show the same day.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Stores 1 under each tutorial key before TopActivity starts, so the app reads these
		// tutorials as already seen.
		for (String seen : new String[] { "TUTORIAL_FIRST_BOOT", "TUTORIAL_COORDE", "TUTORIAL_SHEET_LIST_SAVED" }) {
			PrefsHelper.putInt(app(), seen, 1);
		}
		server = startPictureServer();
		initCloud();
		// Period settings saved to the cloud for the app to read; the present test expects an
		// expiry of endOfDay(7), matching presentDownloadPeriod 7.
		Settings settings = new Settings();
		settings.put("sheetDownloadPeriod", 2);
		settings.put("presentDownloadPeriod", 7);
		settings.put("printPeriod", 3);
		settings.save();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Alice and Bob follow each other, and Alice sends her made sheet to Bob from his page. The
	 * first try is refused for its comment; the second creates one present Sheet.
	 */
	@Test
	public void sendsAMadeSheetAsAPresentFromAMutualFollowersPage() throws Exception {
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		// With presentDate set to now and presentCount 2, the single present sent below is
		// expected to leave the count at 3 (2 + 1).
		alice.put("presentDate", new Date());
		alice.put("presentCount", 2);
		alice.save();
		// Follows in both directions make the two users mutual; the next tests show that a present
		// which is not mutual is refused.
		follow(alice, bob);
		follow(bob, alice);
		OrderInfo made = madeSheet();
		logOut();
		TopActivity top = startTop();
		logInThroughApp(top, "alice@example.com", PASSWORD);

		PresentSelectFragment select = pickSheetFor(top, bob);
		assertEquals("Bobさんへのプレゼント", text(select.getView(), R.id.nailCmtUserName));
		// This comment is refused with the wording message, and Bob has no present afterwards, so
		// the check runs before anything is uploaded.
		select.commentEdit.setText("ばか");
		tap(select.getView(), R.id.btnSubmit);
		assertEquals("利用できない言葉が含まれています。", MyPageJobsTest.closeMessage(top));
		assertEquals(0, presents(bob).size());

		select.commentEdit.setText("for you");
		tap(select.getView(), R.id.btnSubmit);
		assertEquals(app().getString(R.string.dialog_present_result), MyPageJobsTest.closeMessage(top));
		List<Sheet> sent = presents(bob);
		assertEquals(1, sent.size());
		Sheet present = sent.get(0);
		assertEquals("for you", present.getComment());
		assertEquals(alice.getObjectId(), present.getUser().getNcmbUser().getObjectId());
		// The present expires at 23:59:59.999 seven days from today, the same number of days as
		// presentDownloadPeriod.
		assertEquals(endOfDay(7), present.getExpiredDate());
		// The made sheet's three local files map onto the present's three server images: the
		// thumbnailName file becomes the sheet image, the caption file the large thumbnail, and
		// the subtitle file the small one.
		assertArrayEquals(file(made.getThumbnailName()), fetch(present.getSheetImage()));
		assertArrayEquals(file(made.getCaption()), fetch(present.getThumbnailLarge()));
		assertArrayEquals(file(made.getSubtitle()), fetch(present.getThumbnailSmall()));
		// Reloads Alice from the cloud, because the app changed her record there and not this
		// local object.
		alice.refresh();
		assertEquals(3, alice.getInt("presentCount"));
	}

	/**
	 * Bob's present, made as a sender would leave it, is received by Alice into her downloaded
	 * sheets. Her print button then opens print selection in list mode 2 and closes the dialog.
	 */
	@Test
	public void receivesAPresentIntoTheDownloadedSheetsAndGoesToPrint() throws Exception {
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		follow(alice, bob);
		follow(bob, alice);
		Sheet present = present(bob, alice, "for you", endOfDay(7));
		logOut();
		TopActivity top = startTop();
		logInThroughApp(top, "alice@example.com", PASSWORD);

		PresentReceiveDialog dialog = openPresents(top);
		ListView list = (ListView) dialog.getView().findViewById(R.id.listViewPresent);
		// Builds row 0 straight from the adapter instead of reading a laid-out child view.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", text(row, R.id.presentUserName));
		assertEquals("for you", text(row, R.id.presentCmtText));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(endOfDay(7)), text(row, R.id.textPresentExpire));
		// The both-follow mark is visible because Alice and Bob follow each other; it is invisible
		// for Carol in the next test.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageBothFollow).getVisibility());

		row.findViewById(R.id.presentReceiveButton).performClick();
		// The receive finishes asynchronously, so the test waits for the received row to leave the
		// list.
		waitFor(() -> list.getCount() == 0);
		assertEquals("Bobさんのシートをダウンロードしました。", text(dialog.getView(), R.id.textView1));
		// Status 0 lists downloaded sheets. The received one keeps the present's object id as
		// imageName, the sender's name as link and the comment as note.
		List downloaded = DbAccess.getOrdersByStatus(app(), 0);
		assertEquals(1, downloaded.size());
		OrderInfo sheet = (OrderInfo) downloaded.get(0);
		assertEquals(present.getObjectId(), sheet.getImageName());
		assertEquals("Bob", sheet.getLink());
		assertEquals("for you", sheet.getNote());
		assertArrayEquals(fetch(present.getSheetImage()), file(sheet.getThumbnailName()));
		// Receiving also deletes the present from the cloud, so Alice has none left.
		assertEquals(0, presents(alice).size());

		dialog.getView().findViewById(R.id.btn_sns_print).performClick();
		// Lets the print screen's transaction run before the print_select screen is looked up.
		idleFor(1000);
		PrintSelectFragment print = screen(top, "print_select");
		assertNotNull(print);
		assertEquals(2, PrintSelectFragment.listMode);
		assertEquals(1, PrintSelectFragment.downloadSheets.size());
		assertFalse(dialog.isAdded());
	}

	/** Expired and not-mutual presents are refused with their message; delete removes one. */
	@Test
	public void presentReceiveRefusesExpiredAndNotMutualAndDeleteRemoves() throws Exception {
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		NCMBUser carol = member("carol@example.com", PASSWORD, "Carol");
		follow(alice, bob);
		follow(bob, alice);
		// Carol follows Alice but Alice does not follow Carol, so Carol's present is not mutual.
		follow(carol, alice);
		// endOfDay(-1) is the last millisecond of yesterday, so this present has already expired
		// when Alice opens her list.
		present(bob, alice, "too late", endOfDay(-1));
		present(carol, alice, "from carol", endOfDay(7));
		logOut();
		TopActivity top = startTop();
		logInThroughApp(top, "alice@example.com", PASSWORD);

		PresentReceiveDialog dialog = openPresents(top);
		ListView list = (ListView) dialog.getView().findViewById(R.id.listViewPresent);
		// The test takes row 0 as Carol's present and row 1 as the expired one.
		assertEquals(2, list.getCount());
		View carols = list.getAdapter().getView(0, null, list);
		View expired = list.getAdapter().getView(1, null, list);
		expired.findViewById(R.id.presentReceiveButton).performClick();
		idleFor(100);
		assertEquals(app().getString(R.string.present_receive_expired), MyPageJobsTest.closeMessage(top));
		assertEquals(View.INVISIBLE, carols.findViewById(R.id.imageBothFollow).getVisibility());
		carols.findViewById(R.id.presentReceiveButton).performClick();
		idleFor(100);
		assertEquals(app().getString(R.string.present_receive_not_mutual), MyPageJobsTest.closeMessage(top));
		// Neither refused receive wrote a downloaded sheet to the local DB.
		assertTrue(DbAccess.getOrdersByStatus(app(), 0).isEmpty());

		// Delete asks for confirmation; btn_yes in the dialog's own view confirms it, after which
		// only Carol's present is left in the list and in the cloud.
		expired.findViewById(R.id.presentDeleteButton).performClick();
		idleFor(100);
		dialog.getView().findViewById(R.id.btn_yes).performClick();
		idleFor(100);
		assertEquals(1, list.getCount());
		List<Sheet> left = presents(alice);
		assertEquals(1, left.size());
		assertEquals("from carol", left.get(0).getComment());

		// a receive whose download fails (no picture server) gives the connection error and
		// leaves the dialog usable and the present in place
		PrefsHelper.putStringSet(app(), "mutualFollowList", new HashSet<>(Arrays.asList(carol.getUsername())));
		server.stop();
		View receive = carols.findViewById(R.id.presentReceiveButton);
		receive.performClick();
		// The failure arrives asynchronously as a ConfirmDialog, so the test waits for one to
		// exist before reading its message.
		waitFor(() -> lastFragment(top, ConfirmDialog.class) != null);
		assertEquals(app().getString(R.string.dialog_connecting_error), MyPageJobsTest.closeMessage(top));
		assertTrue(receive.isEnabled());
		assertTrue(dialog.snsCloseButton.isEnabled());
		assertTrue(dialog.snsPrintButton.isEnabled());
		assertEquals(1, presents(alice).size());
	}

	/**
	 * Alice posts her made sheet with a comment, keywords and one tag of each kind. The post goes
	 * into a running contest, and her daily upload count starts again at 1.
	 */
	@Test
	public void postsAMadeSheetFromTheSheetManager() throws Exception {
		// The contest runs from yesterday to tomorrow. Its event title therefore shows on the
		// upload screen, and the posted sheet carries the contest's id with contestFlg 1.
		ContestInfo contest = new ContestInfo();
		contest.put("contestName", "Summer");
		contest.put("contestStartDay", new Date(System.currentTimeMillis() - DAY));
		contest.put("contestEndDay", new Date(System.currentTimeMillis() + DAY));
		contest.save();
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		// The last upload was yesterday with a count of 100. After this post the count is 1 and
		// the date is today, while the next test refuses a further upload when 100 are already
		// dated today.
		alice.put("sheetUploadDate", new Date(System.currentTimeMillis() - DAY));
		alice.put("sheetUploadCount", 100);
		alice.save();
		OrderInfo made = madeSheet();
		logOut();
		TopActivity top = startTop();
		logInThroughApp(top, "alice@example.com", PASSWORD);

		View upload = openUpload(top).getView();
		assertEquals(View.VISIBLE, upload.findViewById(R.id.upload_title_event).getVisibility());
		// The holo texture button starts selected for this made sheet, and the post records the
		// texture as ["holo"].
		assertTrue(upload.findViewById(R.id.btn_upload_texture_holo).isSelected());
		((EditText) upload.findViewById(R.id.sheetNailCmntTextEdit)).setText("summer nails");
		((EditText) upload.findViewById(R.id.sheetNailWordTextEdit)).setText("sea sun、wave");
		for (int tag : new int[] { R.id.btn_upload_color_pink, R.id.btn_upload_taste_cute, R.id.btn_upload_view_gp }) {
			tap(upload, tag);
		}
		tap(upload, R.id.twitter_btn);
		assertEquals(app().getString(R.string.sheetup_twitter_install), text(upload, R.id.message_text));
		tap(upload, R.id.btn_close);
		assertEquals("market://details?id=com.twitter.android", shadowOf(top).getNextStartedActivity().getDataString());
		assertFalse(upload.findViewById(R.id.twitter_btn).isSelected());

		// Submit opens a confirmation, and btn_yes starts the upload; the result message appears
		// in the same view.
		tap(upload, R.id.sheet_nail_upload_submit);
		tap(upload, R.id.btn_yes);
		assertEquals(app().getString(R.string.sheet_upload_succeeded), text(upload, R.id.message_text));
		// Only one Sheet exists in the cloud in this test, so element 0 is the post.
		NCMBQuery<Sheet> query = NCMBQuery.getQuery(Sheet.class);
		Sheet posted = query.find().get(0);
		assertEquals("summer nails", posted.getComment());
		assertEquals(Arrays.asList("sea", "sun", "wave"), posted.getList("keyword"));
		assertEquals(Arrays.asList("pink"), posted.getList("color"));
		assertEquals(Arrays.asList("cute"), posted.getList("taste"));
		assertEquals(Arrays.asList("holo"), posted.getTexture());
		assertEquals(Arrays.asList(contest.getObjectId()), posted.getList("event"));
		assertEquals(1, posted.getContestFlg());
		assertEquals(0, posted.getInt("share"));
		assertEquals(1, posted.getPublishFlg());
		assertEquals(endOfDay(14), posted.getExpiredDate());
		assertArrayEquals(file(made.getThumbnailName()), fetch(posted.getSheetImage()));
		alice.refresh();
		assertEquals(1, alice.getInt("sheetUploadCount"));
		// Compares whole days since the epoch (integer division by DAY) instead of exact times,
		// because the stored date is the moment of upload.
		assertEquals(endOfDay(0).getTime() / DAY, alice.getDate("sheetUploadDate").getTime() / DAY);

		// Closing the success message also closes the upload screen.
		tap(upload, R.id.btn_close);
		assertNull(screen(top, "sheet_nail_upload"));
	}

	/**
	 * Each refused check gives its message (no tag, length, NG word, Twitter needs "all"); logged
	 * out, the upload's own account screen logs in with Twitter and comes back; a locked account
	 * closes the screen, and the sheet manager refuses the 101st upload of the day.
	 */
	@Test
	public void uploadChecksRefuseWithTheirMessages() throws Exception {
		member("alice@example.com", PASSWORD, "Alice");
		madeSheet();
		logOut();
		TopActivity top = startTop();
		logInThroughApp(top, "alice@example.com", PASSWORD);
		SheetNailUploadFragment screen = openUpload(top);
		View upload = screen.getView();
		EditText comment = (EditText) upload.findViewById(R.id.sheetNailCmntTextEdit);

		// With no tag selected, the first submit is refused for the missing tag; refusal maps the
		// shown text back to its string id.
		assertEquals(R.string.cannot_upload_tag_select, refusal(upload));
		tap(upload, R.id.btn_upload_taste_cute);
		// Forty digits plus "X" make 41 characters, refused for length.
		comment.setText("0123456789012345678901234567890123456789X");
		assertEquals(R.string.cannot_upload_comment_length, refusal(upload));
		comment.setText("くずネイル");
		assertEquals(R.string.cannot_upload_comment_ngword, refusal(upload));
		// The mutual-only view plus the share button gives the follow message rather than sharing.
		tap(upload, R.id.btn_upload_view_mutual);
		tap(upload, R.id.twitter_btn);
		assertEquals(app().getString(R.string.sheetup_twitter_follow), text(upload, R.id.message_text));
		tap(upload, R.id.btn_close);

		// Logged out while the upload screen is open, submit is refused with not_login and the
		// upload's own account screen opens over it.
		logOut();
		assertEquals(R.string.not_login, refusal(upload));
		// The account screen's login button logs in as a new cloud user, closes itself and resumes
		// the upload screen; that user's name is stored under userId.
		tap(screen(top, "Upload_account_mgr").getView(), R.id.btnTwitterLoginchenge);
		assertNull(screen(top, "Upload_account_mgr"));
		assertTrue(screen.isResumed());
		NCMBUser twitterUser = NCMBUser.getCurrentUser();
		assertEquals(twitterUser.getUsername(), PrefsHelper.getString2(app(), "userId"));

		// With lockFlg 1 on the current user, the upload is refused as locked and the upload
		// screen closes.
		twitterUser.put("lockFlg", 1);
		twitterUser.save();
		comment.setText("ok");
		assertEquals(R.string.dialog_account_locked, refusal(upload));
		assertNull(screen(top, "sheet_nail_upload"));

		// Unlocked but with 100 uploads dated today, the sheet manager's upload button refuses
		// with the limit message and never opens the upload screen.
		twitterUser.put("lockFlg", 0);
		twitterUser.put("sheetUploadDate", new Date());
		twitterUser.put("sheetUploadCount", 100);
		twitterUser.save();
		SheetManagerFragment manager = screen(top, "sheet_mgr");
		guardedTap(manager.getView(), R.id.button_made_upload);
		assertEquals(app().getString(R.string.cannot_upload_limit), MyPageJobsTest.closeMessage(top));
		assertNull(screen(top, "sheet_nail_upload"));
	}

	/** An upload that fails removes the half-made present or posted sheet. */
	@Test
	public void failedUploadsRemoveTheHalfMadeSheets() throws Exception {
		NCMBUser bob = member("bob@example.com", PASSWORD, "Bob");
		NCMBUser alice = member("alice@example.com", PASSWORD, "Alice");
		follow(alice, bob);
		follow(bob, alice);
		madeSheet();
		logOut();
		// The picture server is stopped before login, so every image upload in this test fails.
		server.stop();
		TopActivity top = startTop();
		logInThroughApp(top, "alice@example.com", PASSWORD);

		// The present goes out with an empty comment. It fails at the image upload and leaves no
		// present record for Bob.
		tap(pickSheetFor(top, bob).getView(), R.id.btnSubmit);
		assertEquals(app().getString(R.string.dialog_fileupload_error_result), MyPageJobsTest.closeMessage(top));
		assertEquals(0, presents(bob).size());

		View upload = openUpload(top).getView();
		// One colour tag is enough to pass the tag check, so the post reaches the upload and fails
		// there.
		tap(upload, R.id.btn_upload_color_red);
		tap(upload, R.id.sheet_nail_upload_submit);
		tap(upload, R.id.btn_yes);
		assertEquals(app().getString(R.string.dialog_connecting_error), text(upload, R.id.message_text));
		// No Sheet is left in the cloud, and Alice's upload count stays at 0.
		assertEquals(0, NCMBQuery.getQuery(Sheet.class).count());
		alice.refresh();
		assertEquals(0, alice.getInt("sheetUploadCount"));
	}

	/** Opens the upload screen for the first made sheet as a person does: coorde, sheet manager, upload. */
	private static SheetNailUploadFragment openUpload(TopActivity top) throws InterruptedException {
		// The button2 tab leads to the coorde screen, and its sheet button opens the sheet
		// manager.
		tapTab(top, R.id.button2);
		idleFor(400);
		guardedTap(screen(top, "coorde").getView(), R.id.coorde_btn_sheet);
		idleFor(600);
		SheetManagerFragment manager = screen(top, "sheet_mgr");
		ListView list = (ListView) manager.getView().findViewById(R.id.sheet_list_view);
		// Lets a real second pass before the item click, as guardedTap does for buttons.
		Thread.sleep(1000);
		// Selects the first row, the one made sheet that madeSheet saved.
		list.performItemClick(list.getChildAt(0), 0, 0);
		guardedTap(manager.getView(), R.id.button_made_upload);
		return screen(top, "sheet_nail_upload");
	}

	/** Submits the upload form and returns the refusal's message, closed by its button. */
	private static int refusal(View upload) {
		// Submits, reads the message, then closes it so the form can be submitted again.
		tap(upload, R.id.sheet_nail_upload_submit);
		String message = text(upload, R.id.message_text);
		tap(upload, R.id.btn_close);
		// Returns the id of whichever of these five messages was shown, or 0 for any other text,
		// so an assertion against the expected id then fails.
		for (int id : new int[] { R.string.cannot_upload_tag_select, R.string.cannot_upload_comment_length,
				R.string.cannot_upload_comment_ngword, R.string.not_login, R.string.dialog_account_locked }) {
			if (app().getString(id).equals(message)) {
				return id;
			}
		}
		return 0;
	}

	/** The own page's present button: the received presents, once loaded. */
	private static PresentReceiveDialog openPresents(TopActivity top) throws InterruptedException {
		guardedTap(screen(top, "mypage").getView(), R.id.btnPresent);
		PresentReceiveDialog dialog = lastFragment(top, PresentReceiveDialog.class);
		// The list of presents loads asynchronously, so the dialog is used only once its adapter
		// has been set.
		waitFor(() -> dialog.presentAdapter != null);
		return dialog;
	}

	/** From another user's page, the present button, then the first made sheet. */
	private static PresentSelectFragment pickSheetFor(TopActivity top, NCMBUser user) throws InterruptedException {
		guardedTap(MyPageJobsTest.openPage(top, user).getView(), R.id.btnPresent);
		PresentSelectFragment select = screen(top, "select_present_sheet");
		ListView list = (ListView) select.getView().findViewById(R.id.listViewSelectPresentSheet);
		// Builds the first row from the adapter and clicks it as the selected made sheet, then
		// idles so the selection shows.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idleFor(100);
		return select;
	}

	/** A present as the sender's device leaves it: its images on the picture server, the Sheet in the cloud. */
	private static Sheet present(NCMBUser from, NCMBUser to, String comment, Date expiry) throws Exception {
		// The Sheet is saved once first, because its object id is needed for the image upload
		// below.
		Sheet present = new Sheet();
		present.put("pointerUser", from);
		// Sheet type 2 marks a present, and presents() queries the same value.
		present.setSheetType(2);
		present.setPresentUserName(to.getUsername());
		present.setComment(comment);
		present.setExpiredDate(expiry);
		present.save();
		// png(40 + i, 60) gives each of the three temporary files a different image.
		String[] images = new String[3];
		for (int i = 0; i < 3; i++) {
			File image = File.createTempFile("present", ".png");
			Files.write(image.toPath(), png(40 + i, 60));
			images[i] = image.getPath();
		}
		// The upload returns JSON whose upload_info holds the three server paths; they are stored
		// on the Sheet and saved a second time.
		JSONObject uploaded = new NailApiClient().uploadSheetWithThumbs(from.getObjectId(),
				present.getObjectId(), "", images[0], images[1], images[2], false, null, comment).getJSONObject("upload_info");
		present.setSheetImage(uploaded.getString("imgpath_org"));
		present.setThumbnailLarge(uploaded.getString("imgpath_thumb_l"));
		present.setThumbnailSmall(uploaded.getString("imgpath_thumb_s"));
		present.save();
		return present;
	}

	/** A holo sheet as the engine leaves a made one: its row in the local DB, its images in the files dir. */
	private static OrderInfo madeSheet() throws Exception {
		OrderInfo sheet = new OrderInfo();
		// The next free order id becomes the sheet's kind, and all three file names are built from
		// it.
		sheet.setKind(DbAccess.nextFreeOrderId(app()));
		// Count 1 is the value DbAccess.getOrdersByStatus(…, 1) lists as a made sheet.
		sheet.setCount(1);
		sheet.setSortIndex(1);
		sheet.setStatus(1);
		sheet.setCaption("sheet_thumbnail_" + sheet.getKind() + ".png");
		sheet.setSubtitle("sheet_thumbnail_short_" + sheet.getKind() + ".png");
		sheet.setThumbnailName("sheet_" + sheet.getKind() + ".png");
		// Writes the three images into the app's files dir under the names the row refers to; the
		// 240x400 one is the sheet image itself.
		writeFile(sheet.getCaption(), png(255, 60));
		writeFile(sheet.getSubtitle(), png(128, 60));
		writeFile(sheet.getThumbnailName(), png(240, 400));
		assertTrue(DbAccess.saveOrder(app(), sheet));
		return sheet;
	}

	/**
	 * Finds the presents addressed to a user by username. Including pointerUser lets getUser()
	 * return the sender with its object id.
	 */
	private static List<Sheet> presents(NCMBUser to) throws NCMBException {
		NCMBQuery<Sheet> query = NCMBQuery.getQuery(Sheet.class);
		query.whereEqualTo("sheetType", 2);
		query.whereEqualTo("presentUserName", to.getUsername());
		query.include("pointerUser");
		return query.find();
	}

	/** The end of the day the given number of days from today. */
	private static Date endOfDay(int days) {
		Calendar calendar = Calendar.getInstance();
		// Adds the days first and then sets the time of day, so endOfDay(0) is 23:59:59.999 today
		// and endOfDay(-1) the same time yesterday, in local time.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
		// Runs the main-looper work the click posted, with the clock moved forward 400 ms.
		idleFor(400);
	}

	/**
	 * Taps a view guarded against repeated clicks: the guards read the app's System.currentTimeMillis,
	 * the machine's clock, so a second has to pass for real.
	 */
	private static void guardedTap(View root, int id) throws InterruptedException {
		Thread.sleep(1000);
		tap(root, id);
	}

	/**
	 * Reads a file from the app's files dir, where madeSheet writes and received sheets are saved.
	 */
	private static byte[] file(String name) throws Exception {
		return Files.readAllBytes(new File(app().getFilesDir(), name).toPath());
	}
}
