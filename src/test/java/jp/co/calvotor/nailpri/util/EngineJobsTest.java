/*
 * Runs the Java side of the engine's jobs under Robolectric. These are the camera screen, which
 * frames a photo and hands it to AppActivity, and AddOnDownloader's list download, add-on download
 * and removal. What reaches the engine is read back from static fields on AppActivity, and
 * per-image list results from log lines tagged AppActivity. setUp clears the three add-on fields
 * so that a value from an earlier test is not read back. For each test, add-on records go to the
 * test cloud and images are served from a temporary folder by a NailApiServer. The worker threads
 * finish asynchronously, so awaitEngine polls a field while idling the main looper.
 */
package jp.co.calvotor.nailpri.util;

import static jp.co.calvotor.nailpri.AppTestSupport.app;
import static jp.co.calvotor.nailpri.AppTestSupport.idle;
import static jp.co.calvotor.nailpri.AppTestSupport.idleFor;
import static jp.co.calvotor.nailpri.AppTestSupport.initCloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import jp.co.calvotor.nailpri.activity.CameraActivity;
import jp.co.calvotor.nailpri.activity.view.CameraView;
import jp.co.calvotor.nailpri.application.NailpuriApplication;
import jp.co.calvotor.nailpri.model.AddOnItem;
import jp.co.calvotor.nailpri.model.AddOnMaster;
import jp.co.calvotor.nailpri.model.ItemInfo;
import jp.co.calvotor.nailpri.model.ProductInfo;
import jp.co.calvotor.nailpri.model.StampInfo;
import nailapi.NailApiServer;
import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

/** What the engine starts and calls (camera, add-on list, add-on download and remove). */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {

	private final Context context = app();
	/**
	 * A temporary folder whose files the picture server serves; picture() writes into it.
	 */
	private File pictures;
	private NailApiServer server;

	/** Robolectric's camera, with a sensor: the shutter hands over a 640x480 JPEG. */
	@Implements(Camera.class)
	public static class CameraWithPicture extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
			jpeg.onPictureTaken(picture.toByteArray(), null);
		}
	}

	/** Robolectric's region decoder, taking null options as Android does (default options). */
	@Implements(BitmapRegionDecoder.class)
	public static class RegionDecoderWithDefaults extends ShadowBitmapRegionDecoder {
		@Implementation
		protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
			return super.decodeRegion(rect, options != null ? options : new BitmapFactory.Options());
		}
	}

	@Before
	public void setUp() throws Exception {
		initCloud();
		pictures = Files.createTempDirectory("nailapi").toFile();
		// Port 0 lets the system choose a free port; getBaseUrl gives the address that the image
		// URLs are built from.
		server = NailApiServer.start(pictures, 0);
		// These statics outlive a test, so they are cleared before awaitEngine polls them.
		AppActivity.lastAddOnList = null;
		AppActivity.lastAddOnItem = null;
		AppActivity.lastRemovedAddOn = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** An image in the picture server's folder; returns its URL. */
	private String picture(String path) throws Exception {
		File file = new File(pictures, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("png of " + path).getBytes("UTF-8"));
		return server.getBaseUrl() + "/" + path;
	}

	/**
	 * The publish start is fixed, so the list test can expect a rank of 1500000000, the start date
	 * in seconds (1500000000000 ms / 1000).
	 */
	private AddOnMaster saveMaster(String image, int sortId, String comment) throws NCMBException {
		AddOnMaster master = new AddOnMaster();
		master.put("image", image);
		master.put("sortId", sortId);
		master.put("publishStartDate", new Date(1500000000000L));
		master.put("publishEndDate", new Date(1600000000000L));
		master.put("comment", comment);
		master.put("publishStatus", true);
		master.save();
		return master;
	}

	/**
	 * The type picks the part kind: 0 is read back as a base (ItemInfo), 1 as a stamp (StampInfo),
	 * 2 as a sheet entry; texture ["holo"] becomes a stamp count of 1.
	 */
	private void saveItem(AddOnMaster master, int type, int sortId, List<String> images, List<String> texture) throws NCMBException {
		AddOnItem item = new AddOnItem();
		item.put("addOnId", master.getObjectId());
		item.put("type", type);
		item.put("sortId", sortId);
		item.put("image", images);
		item.put("texture", texture);
		item.save();
	}

	/** The worker threads end with a call into the engine: wait for it, idling the main looper. */
	private static JSONObject awaitEngine(String field) throws Exception {
		for (int i = 0; i < 3000; i++) {
			idleFor(10);
			String json = (String) AppActivity.class.getField(field).get(null);
			if (json != null) {
				AppActivity.class.getField(field).set(null, null);
				return new JSONObject(json);
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the engine got no " + field);
	}

	/**
	 * Collects the JSON after the "receivedAddOnListImage " prefix from every AppActivity log line
	 * so far in this test, in log order.
	 */
	private static List<String> imageResults() {
		List<String> results = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
			if (item.msg.startsWith("receivedAddOnListImage ")) {
				results.add(item.msg.substring("receivedAddOnListImage ".length()));
			}
		}
		return results;
	}

	private boolean inFiles(String name) {
		return new File(context.getFilesDir(), name).exists();
	}

	/** The add-on list download as the engine calls it; returns the local add_on_id of each master, in list (sort_id) order. */
	private int[] downloadList(int count) throws Exception {
		new AddOnDownloader().downloadAddOnList(context);
		JSONObject list = awaitEngine("lastAddOnList");
		assertEquals(0, list.getInt("result"));
		JSONArray rows = list.getJSONArray("list");
		assertEquals(count, rows.length());
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = rows.getJSONObject(i).getInt("add_on_id");
		}
		return ids;
	}

	/**
	 * Frame mode 0 shows a strip of three frames. Tapping the second shows the square frame, and
	 * the shutter hands AppActivity a square PNG as tall as the mask, with the frame's name.
	 */
	@Test
	@Config(shadows = { CameraWithPicture.class, RegionDecoderWithDefaults.class })
	public void cameraShowsTheChosenFrameAndHandsTheCroppedPhotoToTheEngine() {
		((NailpuriApplication) app()).setSelectedIndex(0);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(context, CameraActivity.class))
				.setup().windowFocusChanged(true).get();
		idle();

		LinearLayout strip = camera.findViewById(R.id.Layout_camera_mask);
		assertEquals("a thumbnail for each frame of the asset arrays", 3, strip.getChildCount());
		ImageView frame = camera.findViewById(R.id.ImageView_camera_mask);
		Bitmap first = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		assertTrue(first.sameAs(FileUtils.loadAssetBitmap("frame_round@2x.png", context)));

		strip.getChildAt(1).performClick();
		Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
		assertTrue(shown.sameAs(FileUtils.loadAssetBitmap("frame_square@2x.png", context)));

		// The shutter runs CameraWithPicture's JPEG through the crop, and the activity finishes
		// after handing over the photo.
		camera.findViewById(R.id.Button_camera_take_pic).performClick();
		idle();

		assertEquals("frame_square", AppActivity.lastPhotoFrameName);
		Bitmap photo = BitmapFactory.decodeByteArray(AppActivity.lastPhoto, 0, AppActivity.lastPhoto.length);
		assertNotNull("PNG bytes", photo);
		assertEquals("a square of the mask's height", frame.getLayoutParams().height, photo.getHeight());
		assertEquals(photo.getHeight(), photo.getWidth());
		assertTrue(camera.isFinishing());
	}

	/**
	 * Mode 1 hides the frame strip and shows the base-nail frame. A touch on the preview requests
	 * autofocus and holds the shutter until a second has passed.
	 */
	@Test
	@Config(shadows = { CameraWithPicture.class, RegionDecoderWithDefaults.class })
	public void baseFrameModeHidesTheStripAndAFocusTapHoldsTheShutterForASecond() {
		((NailpuriApplication) app()).setSelectedIndex(1);
		// Cleared first, so a null afterwards shows that no photo was handed over.
		AppActivity.lastPhotoFrameName = null;
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(context, CameraActivity.class))
				.setup().windowFocusChanged(true).get();
		idle();
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.HorizontalScrollView_camera_mask).getVisibility());
		Bitmap shown = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.ImageView_camera_mask)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(FileUtils.loadAssetBitmap("frame_base_nail@2x.png", context)));

		CameraView preview = camera.findViewById(R.id.CameraView);
		// A touch down at (10, 10) on the preview makes the camera request autofocus.
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue("focus", ((ShadowCamera) Shadow.extract(preview.getCamera())).hasRequestedAutoFocus());
		View shutter = camera.findViewById(R.id.Button_camera_take_pic);
		shutter.performClick();
		assertEquals("the focus tap holds the shutter", null, AppActivity.lastPhotoFrameName);

		// After 1000 ms on the main looper the hold is over, and the same tap takes the photo.
		idleFor(1000);
		shutter.performClick();
		assertEquals("frame_base_nail", AppActivity.lastPhotoFrameName);
		assertTrue(camera.isFinishing());
	}

	/**
	 * Two masters become two local rows in sort order. Each row keeps its image URL as title,
	 * dl_status 0 and the publish start in seconds, and each image is saved under its file name
	 * with one result 0 per master.
	 */
	@Test
	public void addOnListIsSavedWithItsImagesAndSentToTheEngine() throws Exception {
		AddOnMaster spring = saveMaster(picture("addon/spring.png"), 1, "spring");
		saveMaster(picture("addon/summer.png"), 2, "summer");

		int[] ids = downloadList(2);

		ProductInfo saved = DbAccess.getRhinestoneByKey(context, spring.getObjectId());
		assertEquals(ids[0], saved.getKind());
		assertEquals(server.getBaseUrl() + "/addon/spring.png", saved.getTitle());
		assertEquals("not downloaded yet", 0, saved.getSortIndex());
		assertEquals(1500000000, saved.getRank());
		assertTrue(inFiles("spring.png") && inFiles("summer.png"));
		assertEquals(Arrays.asList("{\"result\":0,\"add_on_id\":" + ids[0] + "}", "{\"result\":0,\"add_on_id\":" + ids[1] + "}"),
				imageResults());
	}

	@Test
	public void addOnListUpdatesKnownRowsRefetchesLostImagesAndReportsFailures() throws Exception {
		AddOnMaster spring = saveMaster(picture("addon/spring.png"), 1, "spring");
		int[] ids = downloadList(1);
		// Deleting the saved image lets the next list download show that a missing file is fetched
		// again.
		assertTrue(new File(context.getFilesDir(), "spring.png").delete());
		spring.put("comment", "spring 2");
		spring.save();

		// a known master is updated in place, its lost image fetched again
		downloadList(1);
		assertEquals("spring 2", ((ProductInfo) DbAccess.getAllRhinestones(context).get(0)).getSubtitle());
		assertEquals(ids[0], ((ProductInfo) DbAccess.getAllRhinestones(context).get(0)).getKind());
		assertTrue(inFiles("spring.png"));
		// Two results, one from each list download.
		assertEquals(2, imageResults().size());

		// a new master whose image the server lacks: its image result is -1
		saveMaster(server.getBaseUrl() + "/addon/missing.png", 2, "missing");
		new AddOnDownloader().downloadAddOnList(context);
		JSONObject list = awaitEngine("lastAddOnList");
		// The new master has sort_id 2, so it is row 1 of the list.
		int missingId = list.getJSONArray("list").getJSONObject(1).getInt("add_on_id");
		assertTrue(imageResults().contains("{\"result\":-1,\"add_on_id\":" + missingId + "}"));

		// a failed query: result -1 and an empty list
		new AddOnListCallback(new AddOnDownloader(), context).done(null, new NCMBException("E500001", "down"));
		list = new JSONObject(AppActivity.lastAddOnList);
		assertEquals(-1, list.getInt("result"));
		assertEquals(0, list.getJSONArray("list").length());
	}

	/**
	 * Parts of two add-ons are downloaded, second then first. Removing the first clears its parts
	 * and its downloaded flag, and the second's stamp stays.
	 */
	@Test
	public void addOnPartsAreDownloadedInOrderAndRemoved() throws Exception {
		AddOnMaster first = saveMaster(picture("addon/first.png"), 1, "first");
		AddOnMaster second = saveMaster(picture("addon/second.png"), 2, "second");
		saveItem(first, 0, 1, Arrays.asList(picture("item/base_a.png"), picture("item/base_a_cm.png")), null);
		saveItem(first, 1, 2, Arrays.asList(picture("item/stamp_a.png")), Arrays.asList("holo"));
		saveItem(first, 2, 3, Arrays.asList(picture("item/sheet_a.png")), null);
		saveItem(second, 1, 1, Arrays.asList(picture("item/stamp_b.png")), null);
		int[] ids = downloadList(2);

		// Downloading the second add-on first makes the stamp order below follow download order
		// rather than sort_id.
		new AddOnDownloader().downloadAddOn(context, ids[1]);
		assertEquals(0, awaitEngine("lastAddOnItem").getInt("result"));
		new AddOnDownloader().downloadAddOn(context, ids[0]);
		JSONObject result = awaitEngine("lastAddOnItem");
		assertEquals(0, result.getInt("result"));
		assertEquals(ids[0], result.getInt("add_on_id"));
		assertEquals(server.getBaseUrl() + "/addon/first.png", result.getString("image"));

		List<ItemInfo> bases = DbAccess.getHistoryByType(context, ids[0]);
		assertEquals(1, bases.size());
		assertEquals("base_a.png", bases.get(0).getTitle());
		StampInfo stamp = (StampInfo) DbAccess.getNailDesignsByType(context, ids[0]).get(0);
		// The "holo" texture given to this stamp is stored as a count of 1.
		assertEquals("holo from the texture", 1, stamp.getCount());
		assertEquals(1, DbAccess.getEntriesByType(context, ids[0]).size());
		for (String name : new String[] { "base_a.png", "base_a_cm.png", "stamp_a.png", "sheet_a.png", "stamp_b.png" }) {
			assertTrue(name, inFiles(name));
		}
		assertEquals("downloaded", 1, DbAccess.getRhinestoneById(context, ids[0]).getSortIndex());
		List<StampInfo> stamps = DbAccess.getAllNailDesigns(context);
		assertEquals("stamps in download order", Arrays.asList(ids[1], ids[0]),
				Arrays.asList(stamps.get(0).getStatus(), stamps.get(1).getStatus()));

		// Removal reports through lastRemovedAddOn before returning, so that field is read
		// directly.
		new AddOnDownloader().removeAddOn(context, ids[0]);
		JSONObject removed = new JSONObject(AppActivity.lastRemovedAddOn);
		assertEquals(0, removed.getInt("result"));
		assertEquals(ids[0], removed.getInt("add_on_id"));
		assertTrue(DbAccess.getHistoryByType(context, ids[0]).isEmpty());
		assertTrue(DbAccess.getNailDesignsByType(context, ids[0]).isEmpty());
		assertTrue(DbAccess.getEntriesByType(context, ids[0]).isEmpty());
		assertEquals(0, DbAccess.getRhinestoneById(context, ids[0]).getSortIndex());
		assertEquals(1, DbAccess.getAllNailDesigns(context).size());
	}

	/**
	 * One part image is missing from the server. The add-on download then reports -1, marks
	 * nothing downloaded and saves no parts, not even the base whose image existed.
	 */
	@Test
	public void addOnDownloadFailsWhenAPartImageOrTheQueryFails() throws Exception {
		AddOnMaster master = saveMaster(picture("addon/broken.png"), 1, "broken");
		saveItem(master, 0, 1, Arrays.asList(picture("item/base_ok.png")), null);
		saveItem(master, 1, 2, Arrays.asList(server.getBaseUrl() + "/item/gone.png"), null);
		int id = downloadList(1)[0];

		new AddOnDownloader().downloadAddOn(context, id);
		JSONObject result = awaitEngine("lastAddOnItem");
		assertEquals(-1, result.getInt("result"));
		assertEquals(id, result.getInt("add_on_id"));
		assertEquals("not marked downloaded", 0, DbAccess.getRhinestoneById(context, id).getSortIndex());
		assertTrue(DbAccess.getAllHistory(context).isEmpty());

		// The callback takes the add_on_id for its failure JSON from this static, so it is set
		// before done() is called.
		AddOnDownloader.currentAddOnId = id;
		new AddOnItemCallback(new AddOnDownloader(), context).done(null, new NCMBException("E500001", "down"));
		assertEquals("{\"result\":-1,\"add_on_id\":" + id + "}", AppActivity.lastAddOnItem);
	}
}
