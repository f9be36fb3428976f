/*
 * Stores the sheet download, present download and print periods from the first settings record
 * under three integer preferences. An error, or a null or empty list, returns without writing, so
 * earlier stored values remain.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.List;

import jp.co.calvotor.nailpri.model.Settings;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SheetPeriodCallback extends FindCallback {
	final LoginFragment owner;

	private Context context;

	SheetPeriodCallback(LoginFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void done(List objectList, NCMBException e) {
		if (e != null) {
			return;
		} else {
			if (objectList == null || objectList.isEmpty()) {
				return;
			}

			// Only the first record is read, and any further records are ignored. Each element is
			// cast to Settings.
			PrefsHelper.putInt(context, "sheetDownloadPeriod", ((Settings) objectList.get(0)).getSheetDownloadPeriod());
			PrefsHelper.putInt(context, "presentDownloadPeriod", ((Settings) objectList.get(0)).getPresentDownloadPeriod());
			PrefsHelper.putInt(context, "printPeriod", ((Settings) objectList.get(0)).getPrintPeriod());
		}
	}
}
