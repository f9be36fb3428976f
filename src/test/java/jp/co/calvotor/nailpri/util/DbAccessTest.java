/*
 * Checks DbAccess against the app's local database. It covers nails (PrintInfo), sheets
 * (OrderInfo), and add-ons (ProductInfo) with their base, stamp and sheet parts. Two helpers save
 * a nail or a sheet under the next free id, and the tests read those rows back through lookups,
 * filtered lists, reorder saves and deletes. The add-on test links parts to an add-on by its
 * add_on_id. It then follows the download flag and download order that updateAddOnDownloadOrder
 * sets, and shows that the getAll lists only include parts of downloaded add-ons.
 */
package jp.co.calvotor.nailpri.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import jp.co.calvotor.nailpri.model.CoordinateInfo;
import jp.co.calvotor.nailpri.model.ItemInfo;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.model.ProductInfo;
import jp.co.calvotor.nailpri.model.StampInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAccessTest {

	private final Context context = RuntimeEnvironment.getApplication();

	// original 1 = made by the user, 9 = preset, 0 = neither (not printable)
	private PrintInfo saveNail(int original, int sortId) {
		PrintInfo nail = new PrintInfo();
		nail.setKind(DbAccess.nextFreeItemId(context));
		nail.setSortIndex(original);
		nail.setName("thumb_" + nail.getKind() + ".png");
		nail.setDescription("nail_" + nail.getKind() + ".png");
		nail.setCount(sortId);
		nail.setRank(1);
		nail.setTimestamp(1234L);
		nail.setImageName("{\"base\":{},\"materials\":[]}");
		assertTrue(DbAccess.saveItem(context, nail));
		return nail;
	}

	// original 1 = made sheet, 0 = downloaded sheet
	private OrderInfo saveSheet(int original, int sortId, String layout, String cloudId) {
		OrderInfo sheet = new OrderInfo();
		sheet.setKind(DbAccess.nextFreeOrderId(context));
		sheet.setCount(original);
		sheet.setSortIndex(sortId);
		sheet.setTitle(layout);
		sheet.setImageName(cloudId);
		sheet.setCaption("sheet_thumbnail_" + sheet.getKind() + ".png");
		sheet.setThumbnailName("sheet_" + sheet.getKind() + ".png");
		assertTrue(DbAccess.saveOrder(context, sheet));
		return sheet;
	}

	/**
	 * Reduces a list of nails to their ids, so list orders can be compared with a single equals.
	 */
	private static List<Integer> nailIds(List nails) {
		List<Integer> ids = new ArrayList<>();
		for (Object nail : nails) {
			ids.add(((PrintInfo) nail).getKind());
		}
		return ids;
	}

	@Test
	public void nailsAreSavedListedReorderedAndDeleted() {
		PrintInfo made = saveNail(1, 1);
		PrintInfo preset = saveNail(9, 2);
		PrintInfo other = saveNail(0, 3);
		// Saving the same kind again returns false, and the count stays at 3.
		assertFalse("an id is stored once", DbAccess.saveItem(context, made));
		assertEquals(3, DbAccess.getItemCount(context));

		PrintInfo read = DbAccess.getItemById(context, made.getKind());
		assertEquals(made.getName(), read.getName());
		assertEquals(made.getDescription(), read.getDescription());
		assertEquals(1, read.getRank());
		assertEquals(1234L, read.getTimestamp());
		assertEquals(made.getImageName(), read.getImageName());

		assertEquals(Arrays.asList(made.getKind(), preset.getKind(), other.getKind()), nailIds(DbAccess.getAllItems(context)));
		// Listing from 0 up to the item count returns only the made (1) and preset (9) nails,
		// leaving out `other` (0).
		assertEquals("print lists made and preset nails only", Arrays.asList(made.getKind(), preset.getKind()),
				nailIds(DbAccess.getItemsInRange(context, 0, DbAccess.getItemCount(context))));

		// a drag in the nail manager saves the list order as sort_id 1..n
		List nails = DbAccess.getAllItems(context);
		Collections.reverse(nails);
		// The reversed list is saved as other = 1, preset = 2, made = 3. getAllItems returns them
		// in that order, and made, now last, reads back a count of 3.
		assertTrue(DbAccess.updateItems(context, nails));
		List reordered = DbAccess.getAllItems(context);
		assertEquals(Arrays.asList(other.getKind(), preset.getKind(), made.getKind()), nailIds(reordered));
		assertEquals(3, ((PrintInfo) reordered.get(2)).getCount());

		// After removal the id is free and the remaining two keep their order.
		assertTrue(DbAccess.removeItem(context, preset.getKind()));
		assertFalse(DbAccess.containsItemId(context, preset.getKind()));
		assertEquals(Arrays.asList(other.getKind(), made.getKind()), nailIds(DbAccess.getAllItems(context)));
	}

	@Test
	public void sheetsKeepMadeAndDownloadedApartAndKnowTheirNailsAndCloudIds() {
		OrderInfo first = saveSheet(1, 1, "{\"root\":[{\"nail_id\":77}]}", null);
		OrderInfo second = saveSheet(1, 2, "{\"root\":[]}", null);
		OrderInfo downloaded = saveSheet(0, 1, null, "cloudSheet1");

		List made = DbAccess.getOrdersByStatus(context, 1);
		// Made sheets list with the highest sort_id first, so second (2) comes before first (1);
		// the downloaded sheet is listed only under status 0.
		assertEquals("highest sort_id first", second.getKind(), ((OrderInfo) made.get(0)).getKind());
		assertEquals(1, DbAccess.getOrdersByStatus(context, 0).size());
		assertEquals(3, DbAccess.getAllOrders(context).size());

		// the sheet manager saves its list order with the head largest
		Collections.reverse(made);
		// The reversed list [first, second] is saved with the head largest, so first now gets 2
		// and leads the made list.
		assertTrue(DbAccess.saveOrders(context, made));
		made = DbAccess.getOrdersByStatus(context, 1);
		assertEquals(first.getKind(), ((OrderInfo) made.get(0)).getKind());
		assertEquals(second.getKind(), ((OrderInfo) made.get(1)).getKind());

		OrderInfo read = DbAccess.getOrderById(context, first.getKind());
		assertEquals(first.getCaption(), read.getCaption());
		assertEquals(first.getThumbnailName(), read.getThumbnailName());

		// Nail 77 is found through first's layout JSON, while 78 appears in no layout.
		assertTrue("a made sheet uses nail 77", DbAccess.hasItemWithId(context, 77));
		assertFalse(DbAccess.hasItemWithId(context, 78));
		assertTrue("already downloaded", DbAccess.hasOrderWithKey(context, "cloudSheet1"));
		assertFalse(DbAccess.hasOrderWithKey(context, "cloudSheet2"));

		// Cancelling deletes the row, so its cloud id no longer counts as downloaded.
		assertTrue(DbAccess.cancelOrder(context, downloaded.getKind()));
		assertFalse(DbAccess.containsOrderId(context, downloaded.getKind()));
		assertFalse(DbAccess.hasOrderWithKey(context, "cloudSheet1"));
	}

	@Test
	public void addOnPartsAreStoredAndReadBackByAddOn() {
		ProductInfo addOn = new ProductInfo();
		// The add-on row holds the image URL as its title and the cloud object id as imageName.
		// INSERT writes the new add_on_id back into its kind.
		addOn.setTitle("https://pictures.example/addon.png");
		addOn.setCount(1);
		addOn.setImageName("addOnObject1");
		assertTrue(DbAccess.saveRhinestonesByMode(context, Collections.singletonList(addOn), WriteMode.INSERT));
		int addOnId = addOn.getKind();
		assertEquals("the insert fills in the new add_on_id", addOnId, DbAccess.getRhinestoneByKey(context, "addOnObject1").getKind());

		ItemInfo base = new ItemInfo();
		base.setThumbnailName("base1");
		// Each part is linked to the add-on by putting its add_on_id into status.
		base.setStatus(addOnId);
		StampInfo stamp = new StampInfo();
		stamp.setThumbnailName("stamp1");
		stamp.setStatus(addOnId);
		CoordinateInfo sheet = new CoordinateInfo();
		sheet.setThumbnailName("sheet1");
		sheet.setStatus(addOnId);
		assertTrue(DbAccess.saveHistoryEntries(context, Collections.singletonList(base)));
		assertTrue(DbAccess.saveNailDesigns(context, Collections.singletonList(stamp)));
		assertTrue(DbAccess.saveItemCoordinates(context, Collections.singletonList(sheet)));

		assertEquals("base1", ((ItemInfo) DbAccess.getHistoryByType(context, addOnId).get(0)).getThumbnailName());
		assertEquals("stamp1", ((StampInfo) DbAccess.getNailDesignsByType(context, addOnId).get(0)).getThumbnailName());
		assertEquals("sheet1", ((CoordinateInfo) DbAccess.getEntriesByType(context, addOnId).get(0)).getThumbnailName());
		// The getAll lists cover only parts of downloaded add-ons, and this add-on's dl_status is
		// still 0.
		assertTrue("not downloaded yet", DbAccess.getAllHistory(context).isEmpty());

		// download finished: dl_status 1 and the next download order
		assertTrue(DbAccess.updateAddOnDownloadOrder(context, true, addOnId));
		// dl_status is read back through getSortIndex, and the add_on_dl_order_key preference now
		// holds 1.
		assertEquals(1, DbAccess.getRhinestoneById(context, addOnId).getSortIndex());
		assertEquals(1, PrefsHelper.getInt2(context, "add_on_dl_order_key"));
		assertEquals(1, DbAccess.getAllHistory(context).size());
		assertEquals(1, DbAccess.getAllNailDesigns(context).size());
		assertEquals(1, DbAccess.getAllEntries(context).size());

		// a later list update keeps the download state
		addOn.setSubtitle("new comment");
		// An UPDATE write leaves the stored dl_status at 1.
		assertTrue(DbAccess.saveRhinestonesByMode(context, Collections.singletonList(addOn), WriteMode.UPDATE));
		assertEquals(1, DbAccess.getRhinestoneById(context, addOnId).getSortIndex());

		// Each delete removes the parts of one add-on by its add_on_id.
		assertTrue(DbAccess.deleteHistory(context, addOnId));
		assertTrue(DbAccess.deleteNailDesign(context, addOnId));
		assertTrue(DbAccess.deleteEntry(context, addOnId));
		assertTrue(DbAccess.getHistoryByType(context, addOnId).isEmpty());
		assertTrue(DbAccess.getNailDesignsByType(context, addOnId).isEmpty());
		assertTrue(DbAccess.getEntriesByType(context, addOnId).isEmpty());
	}
}
