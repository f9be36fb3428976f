package jp.co.calvotor.nailpri.util;

import android.content.Context;

import java.util.Date;
import java.util.List;

import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;

/**
 * クラウドのシートを端末に保存する
 */
public class SheetSync {

	/**
	 * Downloads the sheet's three images into the files directory, under the names a made sheet
	 * uses, and saves it as a downloaded sheet (original 0) on top of the downloaded list. It can
	 * be printed until the end of the day printPeriodDays after date. Network and file errors are
	 * thrown; a missing image URL gives false and saves nothing.
	 */
	public static boolean saveSheetRecord(Context context, Sheet sheet, Date date) throws Exception {
		OrderInfo order = new OrderInfo();
		order.setKind(DbAccess.nextFreeOrderId(context));
		order.setCaption("sheet_thumbnail_" + order.getKind() + ".png");
		order.setSubtitle("sheet_thumbnail_short_" + order.getKind() + ".png");
		order.setThumbnailName("sheet_" + order.getKind() + ".png");

		AddOnDownloader downloader = new AddOnDownloader();
		if (!downloader.downloadImage(context, sheet.getThumbnailLarge(), order.getCaption())
				|| !downloader.downloadImage(context, sheet.getThumbnailSmall(), order.getSubtitle())
				|| !downloader.downloadImage(context, sheet.getSheetImage(), order.getThumbnailName())) {
			return false;
		}

		// ダウンロードしたシートは sort_id の降順で並ぶので、先頭の値 + 1 で一番上に置く
		List<OrderInfo> downloaded = DbAccess.getOrdersByStatus(context, 0);
		order.setSortIndex(downloaded == null || downloaded.isEmpty() ? 1 : downloaded.get(0).getSortIndex() + 1);
		order.setCount(0);
		List texture = sheet.getTexture();
		order.setStatus(texture != null && texture.contains("holo") ? 1 : 0);
		order.setTimestamp(DateUtils2.endOfDay(DateUtils2.addDays(date, PrefsHelper.printPeriodDays(context))).getTime());
		order.setImageName(sheet.getObjectId());
		User designer = sheet.getUser();
		if (designer != null) {
			order.setUrl(designer.getImage());
			order.setLink(designer.getName());
		}
		order.setNote(sheet.getComment());

		return DbAccess.saveOrder(context, order);
	}
}
