/*
 * Robolectric tests drive the design screens through the top activity: the coorde hub, the nail
 * and sheet managers, and the print selection and guide screens. Each test seeds preferences, nail
 * presets, sheet rows and their image files, then taps and drags like a user. It checks the
 * database order, the files written and the screens shown. Taps wait past the click guard, and a
 * launched editor is read back from the intent the activity started. The print sheet's code and
 * expiry are read from its PNG chunks, one of them decrypted with the project's own cipher and IV.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import static jp.co.calvotor.nailpri.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import jp.co.calvotor.nailpri.activity.SplashActivity;
import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.encrypt.PngChunk;
import jp.co.calvotor.nailpri.encrypt.PngData;
import jp.co.calvotor.nailpri.encrypt.PngEncoder;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.util.CryptoUtil;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.NailJsonConverter;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** The coorde screen, the nail and sheet managers, print. */
@RunWith(RobolectricTestRunner.class)
public class DesignAndPrintJobsTest {
	@Before
	public void setUp() {
		// Each of these preference keys is set to 1 before every test, so every test starts with
		// them already recorded as seen.
		for (String seen : new String[] {"TUTORIAL_FIRST_BOOT", "TUTORIAL_COORDE", "TUTORIAL_NAIL_LIST_SAVED",
				"TUTORIAL_SHEET_LIST_SAVED"}) {
			PrefsHelper.putInt(app(), seen, 1);
		}
		// 4096 MB becomes 1,048,576 blocks of 4 KiB, well above the 499 MB that a later test uses
		// to trigger the low-space message.
		freeSpace(4096);
	}

	@Test
	public void coordePanelsAnimateAndOpenTheirScreensAndTheEngineReturnsToItsManager() throws Exception {
		ActivityController<TopActivity> controller = startTopController();
		TopActivity top = controller.get();
		tapTab(top, R.id.button2);
		idleFor(20);
		View coorde = screen(top, "coorde").getView();
		// The upper panel is 640 units wide and the right panel 320 units high, both scaled by the
		// fragment's static scale and truncated to int.
		assertEquals((int) (640 * CoordeFragment.scale), coorde.findViewById(R.id.coord_upper_layout).getWidth());
		assertEquals((int) (320 * CoordeFragment.scale), coorde.findViewById(R.id.coord_right_layout).getHeight());
		// After only 20 ms the nail button is still hidden; after the 2000 ms wait below, all
		// three buttons have appeared.
		assertEquals(View.INVISIBLE, coorde.findViewById(R.id.btn_nail_base_layout).getVisibility());
		idleFor(2000);
		for (int id : new int[] {R.id.btn_play_base_layout, R.id.btn_nail_base_layout, R.id.btn_sheet_base_layout}) {
			assertEquals(View.VISIBLE, coorde.findViewById(id).getVisibility());
		}
		assertNotNull("looping", coorde.findViewById(R.id.anime_nail_6).getAnimation());
		assertNotNull(coorde.findViewById(R.id.anime_sheet_1).getAnimation());
		assertNotNull(coorde.findViewById(R.id.view_print_base_layout).getAnimation());
		assertEquals(View.VISIBLE, coorde.findViewById(R.id.view_print_base_layout).getVisibility());

		String[] screens = {"play", "nail_mgr", "sheet_mgr"};
		int[] buttons = {R.id.coorde_btn_play, R.id.coorde_btn_nail, R.id.coorde_btn_sheet};
		// Each button opens its own screen, and back returns to coorde so the next button can be
		// reached.
		for (int i = 0; i < buttons.length; i++) {
			coorde.findViewById(buttons[i]).performClick();
			idleFor(1000);
			assertTrue(screens[i], shown(top, screens[i]));
			back(top);
		}
		coorde.findViewById(R.id.coorde_btn_print).performClick();
		idleFor(1000);
		assertTrue(shown(top, "print_select"));
		// Unlike the three screens above, print selection takes the place of coorde rather than
		// stacking over it.
		assertFalse(shown(top, "coorde"));

		for (String manager : new String[] {"nail_mgr", "sheet_mgr"}) {
			boolean nail = manager.equals("nail_mgr");
			openFromCoorde(top, nail ? R.id.coorde_btn_nail : R.id.coorde_btn_sheet, manager);
			screen(top, manager).getView().findViewById(nail ? R.id.button_newcreate : R.id.button_made_newcreate).performClick();
			idleFor(1000);
			assertFalse(shown(top, manager));
			// A new design starts the editor with id 0 in both managers.
			assertTrue(engineText(top).startsWith(nail ? "nail editor: nail id 0" : "sheet editor: sheet id 0"));
			// Pausing, stopping and restarting the controller makes the top activity go through
			// leaving for the editor and returning; the manager must be on show again afterwards.
			controller.pause().stop();
			controller.restart().start().resume();
			idleFor(1000);
			assertTrue("back from the engine: " + manager, shown(top, manager));
			back(top);
		}
	}

	/** Whether the screen under the tag is on show (a closed screen may be kept, retained). */
	private static boolean shown(TopActivity top, String tag) {
		android.app.Fragment screen = screen(top, tag);
		// A tag with no fragment counts as not shown, as does a fragment that is kept but no
		// longer added.
		return screen != null && screen.isAdded();
	}

	@Test
	public void nailManagerShowsThePresetsAndReordersCopiesAndEdits() throws Exception {
		// The three presets come only from the splash's first run; without it the grid would be
		// empty.
		firstRun();
		TopActivity top = startTop();
		NailManagerFragment manager = openFromCoorde(top, R.id.coorde_btn_nail, "nail_mgr");
		GridView grid = manager.gridView;
		List<Integer> presets = nailIds();
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(thumbnail(grid.getChildAt(i)));
		}
		assertEquals(View.GONE, manager.getView().findViewById(R.id.overlay_layout).getVisibility());

		click(grid, 0);
		assertTrue(NailManagerFragment.editButton.isEnabled());
		// Dragging cell 0 onto cell 2 moves the first preset to the end: [p0, p1, p2] becomes [p1,
		// p2, p0].
		drag(grid, 0, 2);
		assertEquals(Arrays.asList(presets.get(1), presets.get(2), presets.get(0)), nailIds());
		assertFalse("a drag drops the selection", NailManagerFragment.editButton.isEnabled());
		drag(grid, 0, 0, MotionEvent.ACTION_CANCEL);
		assertEquals("a cancelled drag ends", View.VISIBLE, grid.getChildAt(0).getVisibility());

		click(grid, 0);
		NailManagerFragment.copyButton.performClick();
		idleFor(20);
		List<Integer> ids = nailIds();
		assertEquals(4, ids.size());
		// The copy of the selected cell 0 (preset p1) is inserted right after it at position 1,
		// and the selection moves to the copy.
		int copy = ids.get(1);
		assertEquals(presets.get(1), ids.get(0));
		assertEquals(1, manager.adapter.selectedPosition);
		assertTrue(new File(app().getFilesDir(), "nail_" + copy + ".png").exists());
		assertNotNull(thumbnail(grid.getChildAt(1)));

		NailManagerFragment.editButton.performClick();
		idleFor(1000);
		assertFalse("closed", manager.isAdded());
		assertEquals("nail editor: nail id " + copy, engineText(top));
	}

	@Test
	public void sheetManagerShowsBothTabsReordersCopiesDeletesUploadsAndEdits() throws Exception {
		registerMailUser("maker@mail.example", "pw");
		// Made sheets (original 1) a and b get sort indexes 2 and 1, and received sheets c and d
		// the same, expiring a day from now.
		OrderInfo a = sheet(1, 2, 0L, null);
		OrderInfo b = sheet(1, 1, 0L, null);
		OrderInfo c = sheet(0, 2, tomorrow(), null);
		OrderInfo d = sheet(0, 1, tomorrow(), null);
		TopActivity top = startTop();
		SheetManagerFragment manager = openFromCoorde(top, R.id.coorde_btn_sheet, "sheet_mgr");
		ListView list = (ListView) manager.getView().findViewById(R.id.sheet_list_view);
		assertEquals(2, list.getChildCount());
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.made_cell_thumbnail)).getDrawable());
		drag(list, 0, 1);
		// After dragging cell 0 onto cell 1, the saved order of the made tab is b then a.
		assertEquals(Arrays.asList(b.getKind(), a.getKind()), sheetIds(1));
		drag(list, 0, 0, MotionEvent.ACTION_CANCEL);
		assertEquals("a cancelled drag ends", View.VISIBLE, list.getChildAt(0).getVisibility());

		tap(manager.downloadTabButton);
		assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.download_cell_name)).getText().toString());
		drag(list, 0, 1);
		assertEquals(Arrays.asList(d.getKind(), c.getKind()), sheetIds(0));

		tap(manager.madeTabButton);
		click(list, 0);
		// Copying b (cell 0) puts the copy at index 1 and selects it; deleting with yes then
		// removes that copy, leaving [b, a].
		tap(manager.copyButton);
		List<Integer> made = sheetIds(1);
		assertEquals(3, made.size());
		assertEquals(b.getKind(), (int) made.get(0));
		assertEquals(1, SheetManagerFragment.selectedPosition);
		assertTrue(new File(app().getFilesDir(), "sheet_" + made.get(1) + ".png").exists());
		tap(manager.deleteButton);
		assertEquals(View.VISIBLE, manager.dialogLayout.getVisibility());
		tap(manager.yesButton);
		assertEquals(Arrays.asList(b.getKind(), a.getKind()), sheetIds(1));

		click(list, 0);
		tap(manager.uploadButton);
		assertTrue(shown(top, "sheet_nail_upload"));
		// The upload screen gets the selected sheet's kind under the argument key "sheet_id".
		assertEquals(b.getKind(), screen(top, "sheet_nail_upload").getArguments().getInt("sheet_id"));
		back(top);
		tap(manager.editButton);
		assertFalse(shown(top, "sheet_mgr"));
		assertTrue(engineText(top).startsWith("sheet editor: sheet id " + b.getKind()));
	}

	@Test
	public void printSelectWritesThePrintSheetWithItsCodeAndExpiry() throws Exception {
		NCMBUser user = registerMailUser("printer@mail.example", "pw");
		sheet(1, 1, 0L, null);
		OrderInfo received = sheet(0, 1, tomorrow(), null);
		TopActivity top = startTop();
		tapTab(top, R.id.button3);
		idleFor(20);
		PrintSelectFragment print = screen(top, "print_select");
		ListView list = (ListView) print.getView().findViewById(R.id.print_select_view);
		assertEquals(1, list.getChildCount());
		tap(print.downloadTab);
		// Each tab lists only its own kind of sheet: one made sheet and one received sheet.
		assertEquals(1, list.getChildCount());
		click(list, 0);
		assertEquals("プリント用シートを作成します", print.dialogMessage.getText().toString());
		tap(print.yesButton);

		PngData png = new PngData(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"DCIM/Nailpuri/PrintSheet.png").toPath()));
		// Bytes 2 through 17 of the seGp chunk hold the logged-in user's name, space-padded, which
		// trim removes.
		assertEquals(user.getUsername(), new String(png.getChank("seGp").getData(), 2, 16, "US-ASCII").trim());
		String expiry = new SimpleDateFormat("yyyyMMdd").format(new Date(received.getTimestamp()));
		// Bytes 26 to 29 of the decrypted seGo chunk carry the received sheet's expiry as BCD date
		// digits.
		assertArrayEquals(bcd(expiry), Arrays.copyOfRange(seGo(png).getData(), 26, 30));
	}

	// The rules the jobs rest on

	@Test
	public void nailDeleteWarnsWhenASheetUsesTheNailAndTheEmptyListPrompts() throws Exception {
		firstRun();
		List<Integer> presets = nailIds();
		// The made sheet's layout JSON lists preset p0, so deleting p0 must warn that a sheet uses
		// it.
		sheet(1, 1, 0L, NailJsonConverter.nailListJson(Arrays.asList(DbAccess.getItemById(app(), presets.get(0)))));
		TopActivity top = startTop();
		NailManagerFragment manager = openFromCoorde(top, R.id.coorde_btn_nail, "nail_mgr");
		// At 499 MB free, creating a nail is refused with the low-space message and no editor is
		// started.
		freeSpace(499);
		tap(manager.newCreateButton);
		assertEquals("空き容量が足りません。", message(top));
		assertNull(shadowOf(top).getNextStartedActivity());
		click(manager.gridView, 0);
		tap(NailManagerFragment.copyButton);
		// The copy is refused too at this free space, so the count stays at three.
		assertEquals(3, nailIds().size());

		tap(NailManagerFragment.deleteButton);
		assertEquals("シートに使われているネイルです。\n本当に削除してもよろしいですか？", manager.removeDialogText.getText().toString());
		tap(manager.noButton);
		assertEquals(View.INVISIBLE, manager.dialogLayout.getVisibility());
		// Choosing no hides the dialog and leaves all three presets in place.
		assertEquals(presets, nailIds());
		tap(NailManagerFragment.deleteButton);
		tap(manager.yesButton);
		assertEquals(presets.subList(1, 3), nailIds());

		View overlay = manager.getView().findViewById(R.id.overlay_layout);
		// The two remaining nails use no sheet, so they get the plain confirmation; the empty-list
		// overlay stays gone until the last one is deleted.
		for (int left = 2; left > 0; left--) {
			assertEquals(View.GONE, overlay.getVisibility());
			click(manager.gridView, 0);
			tap(NailManagerFragment.deleteButton);
			assertEquals("本当に削除してもよろしいですか？", manager.removeDialogText.getText().toString());
			tap(manager.yesButton);
		}
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(0, manager.gridView.getChildCount());
	}

	@Test
	public void sheetUploadChecksLoginLockAndTheDailyLimit() throws Exception {
		sheet(0, 1, tomorrow(), null);
		TopActivity top = startTop();
		SheetManagerFragment manager = openFromCoorde(top, R.id.coorde_btn_sheet, "sheet_mgr");
		// With only a received sheet present, the manager opens on the downloaded tab; once a made
		// sheet exists it opens on the made tab.
		assertTrue("only received sheets: their tab", manager.downloadTabButton.isSelected());
		back(top);
		sheet(1, 1, 0L, null);
		manager = openFromCoorde(top, R.id.coorde_btn_sheet, "sheet_mgr");
		assertTrue(manager.madeTabButton.isSelected());
		click((ListView) manager.getView().findViewById(R.id.sheet_list_view), 0);
		tap(manager.uploadButton);
		// A logged-out upload leads to the login screen instead of the upload screen.
		assertTrue("logged out", shown(top, "login"));

		NCMBUser user = registerMailUser("poster@mail.example", "pw");
		// Setting lockFlg to 1 on the saved user makes an upload attempt show the account-locked
		// message.
		user.put("lockFlg", 1);
		user.save();
		manager = openFromCoorde(top, R.id.coorde_btn_sheet, "sheet_mgr");
		click((ListView) manager.getView().findViewById(R.id.sheet_list_view), 0);
		tap(manager.uploadButton);
		assertEquals(app().getString(R.string.dialog_account_locked), message(top));
		user.put("lockFlg", 0);
		user.put("sheetUploadDate", new Date());
		// A count of 100 uploads dated today hits the daily limit even once the lock is cleared.
		user.put("sheetUploadCount", 100);
		user.save();
		tap(manager.uploadButton);
		assertEquals(app().getString(R.string.cannot_upload_limit), message(top));
		assertFalse(shown(top, "sheet_nail_upload"));
	}

	@Test
	public void printRefusesAnExpiredSheetAndTheGuideLeadsToPrintSelect() throws Exception {
		sheet(1, 1, 0L, null);
		// An expiry of 1000 ms after the epoch has long passed.
		sheet(0, 1, 1000L, null); // its print period ended long ago
		TopActivity top = startTop();
		tapTab(top, R.id.button3);
		idleFor(20);
		PrintSelectFragment print = screen(top, "print_select");
		ListView list = (ListView) print.getView().findViewById(R.id.print_select_view);
		click(list, 0);
		tap(print.yesButton);
		File sheet = new File(Environment.getExternalStorageDirectory(), "DCIM/Nailpuri/PrintSheet.png");
		PngData png = new PngData(Files.readAllBytes(sheet.toPath()));
		// With no user logged in, seGp carries the install's PrintCode preference instead of a
		// user name.
		assertEquals("logged out: the install's code", PrefsHelper.getString2(app(), "PrintCode"),
				new String(png.getChank("seGp").getData(), 2, 16, "US-ASCII").trim());
		// A made sheet has no expiry, so the four bytes are 0x99 each, the BCD form of "99999999".
		assertArrayEquals("no expiry", bcd("99999999"), Arrays.copyOfRange(seGo(png).getData(), 26, 30));

		// Deleting the sheet first proves that the refused print below writes no new file.
		assertTrue(sheet.delete());
		tap(print.downloadTab);
		click(list, 0);
		assertEquals("プリント期限が切れています", print.dialogMessage.getText().toString());
		assertEquals(View.INVISIBLE, print.yesButton.getVisibility());
		tap(print.closeButton);
		assertFalse(sheet.exists());

		tapTab(top, R.id.button2);
		((CoordeFragment) screen(top, "coorde")).showMessage("print");
		idleFor(1000);
		PrintFragment guide = screen(top, "print");
		tap(guide.shopLayout);
		Intent shop = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://shop-finder.example/location.html", shop.getDataString());
		tap(guide.printSelectLayout);
		assertTrue(shown(top, "print_select"));
	}

	/** The message of the dialog on show (the last one opened). */
	private static String message(TopActivity top) {
		// The last added ConfirmDialog in fragment order is kept, so the most recent of several is
		// the one read.
		ConfirmDialog shown = null;
		for (android.app.Fragment dialog : top.getFragmentManager().getFragments()) {
			if (dialog instanceof ConfirmDialog && dialog.isAdded()) {
				shown = (ConfirmDialog) dialog;
			}
		}
		if (shown == null) {
			return null;
		}
		String message = shown.getArguments().getString("intent_message_string");
		// The dialog is closed after its message is read, so a later dialog can be found alone.
		tap(shown.closeButton);
		return message;
	}

	/** The seGo chunk the print sheet carries encrypted in its eeGo chunk, as the project's own PngEncoder reads it. */
	private static PngChunk seGo(PngData png) throws Exception {
		// The eeGo chunk is decrypted with mode 2 and the IV that PngEncoder takes from the same
		// PNG, and the result is parsed as a chunk.
		return new PngChunk(CryptoUtil.aesCipher("YOUR_ENCODER_KEY", 2, PngEncoder.getIV(png), png.getChank("eeGo").getData()));
	}

	/** yyyyMMdd as four bytes, each pair of digits read as hex (2024-03-05 -> 0x20 0x24 0x03 0x05). */
	private static byte[] bcd(String yyyyMMdd) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Each digit pair is parsed as hex, so "20250101" gives 0x20 0x25 0x01 0x01, and "99"
			// gives 0x99, which is -103 as a signed byte.
			bytes[i] = (byte) Integer.parseInt(yyyyMMdd.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static long tomorrow() {
		// 24 * 3600 * 1000 is 86,400,000 ms; the long suffix keeps the sum in long arithmetic.
		return System.currentTimeMillis() + 24 * 3600 * 1000L;
	}

	/** Ids of the made (1) or downloaded (0) sheets in their saved order. */
	private static List<Integer> sheetIds(int original) {
		List<Integer> ids = new ArrayList<Integer>();
		// The status argument selects made (1) or received (0) rows, and each row's kind is its
		// sheet id.
		for (Object sheet : DbAccess.getOrdersByStatus(app(), original)) {
			ids.add(((OrderInfo) sheet).getKind());
		}
		return ids;
	}

	/**
	 * A sheet as the engine leaves a made one (original 1) or the download a received one
	 * (original 0): its row and its images in the files dir, the print image with its seGo chunk.
	 */
	private static OrderInfo sheet(int original, int sortId, long expiry, String layout) throws Exception {
		OrderInfo sheet = new OrderInfo();
		sheet.setTitle(layout);
		// Kind is the next free order id, and the image file names are derived from it, so a later
		// call never overwrites an earlier sheet's files.
		sheet.setKind(DbAccess.nextFreeOrderId(app()));
		sheet.setCount(original);
		sheet.setSortIndex(sortId);
		sheet.setTimestamp(expiry);
		sheet.setCaption("sheet_thumbnail_" + sheet.getKind() + ".png");
		sheet.setSubtitle("sheet_thumbnail_short_" + sheet.getKind() + ".png");
		sheet.setThumbnailName("sheet_" + sheet.getKind() + ".png");
		// Only received sheets get a cloud image name, the sender name "Bob" and a note; the sheet
		// manager test reads "Bob" back from the downloaded tab.
		if (original == 0) {
			sheet.setImageName("cloud" + sheet.getKind());
			sheet.setUrl("");
			sheet.setLink("Bob");
			sheet.setNote("for you");
		}
		PngData image = new PngData(png(16, 16));
		PngChunk seGo = new PngChunk();
		seGo.setIdentifier("seGo");
		// The seGo chunk is 34 zero bytes inserted after IHDR in the print image; the print test
		// later reads bytes 26 to 29 from the seGo chunk of the sheet it writes.
		seGo.setData(new byte[34]);
		seGo.setLength(34);
		image.insertChunkNextTo(PngData.IHDR, seGo);
		writeFile(sheet.getCaption(), png(16, 16));
		writeFile(sheet.getSubtitle(), png(16, 16));
		writeFile(sheet.getThumbnailName(), image.toBytes(true));
		// The row is saved only after its three image files exist, and a failed save fails the
		// test at once.
		assertTrue(DbAccess.saveOrder(app(), sheet));
		return sheet;
	}

	/** Taps a button, past the screen's one-second click guard. */
	private static void tap(View button) {
		button.performClick();
		// One second is waited after every tap, so the next tap is not swallowed by the screen's
		// click guard.
		idleFor(1000);
	}

	/** Taps a cell of a grid or list as a person does. */
	private static void click(android.widget.AbsListView list, int position) {
		// Position is passed as both the position and the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		idleFor(20);
	}

	/** Long-presses a cell and drags it onto another, as a person does. */
	private static void drag(android.widget.AbsListView list, int from, int to) {
		drag(list, from, to, MotionEvent.ACTION_UP);
	}

	/** A drag that the finger ends, or that the system cancels, with the given action. */
	private static void drag(android.widget.AbsListView list, int from, int to, int endAction) {
		// The long-click listener is called directly to start the drag, then a move to the target
		// cell's centre and the end action follow.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(from), from, from);
		View target = list.getChildAt(to);
		// The centre is left + width/2 and top + height/2, in the list's own coordinates.
		float x = target.getLeft() + target.getWidth() / 2f;
		float y = target.getTop() + target.getHeight() / 2f;
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, endAction, x, y, 0));
		idleFor(20);
	}

	/** What the engine stand-in that the app started shows. */
	private static String engineText(TopActivity top) {
		// getNextStartedActivity consumes the intent, so each call sees only the activity started
		// since the previous call.
		Intent started = shadowOf(top).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
		AppActivity engine = Robolectric.buildActivity(AppActivity.class, started).setup().get();
		// The editor activity shows a single TextView as the first child of its content view, and
		// its text names the editor and the id.
		return ((TextView) ((ViewGroup) engine.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	private static Bitmap thumbnail(View cell) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.nail_thumbnail)).getDrawable();
		// A cell whose thumbnail has not been set yields null instead of failing.
		return d == null ? null : d.getBitmap();
	}

	private static List<Integer> nailIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object nail : DbAccess.getAllItems(app())) {
			ids.add(((PrintInfo) nail).getKind());
		}
		return ids;
	}

	/** The launcher's first run: the splash inserts the preset nails. */
	/** The splash's first run inserts the presets; the splash is then closed, so its start-up thread doesn't start a second top screen. */
	private static void firstRun() {
		// windowFocusChanged(true) lets the splash run its first-run work before finish closes it.
		Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get().finish();
		idleFor(100);
	}

	@SuppressWarnings("unchecked")
	private <T> T openFromCoorde(TopActivity top, int button, String tag) throws InterruptedException {
		tapTab(top, R.id.button2);
		idleFor(1000);
		screen(top, "coorde").getView().findViewById(button).performClick();
		idleFor(1000);
		return (T) screen(top, tag);
	}

	private static void freeSpace(long megabytes) {
		// The megabyte count is cast to int before multiplying by 256 blocks of 4 KiB;
		// registerStats gets the same number as the total, free and available blocks.
		int blocks = (int) megabytes * 256; // of 4 KiB
		ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
	}
}
