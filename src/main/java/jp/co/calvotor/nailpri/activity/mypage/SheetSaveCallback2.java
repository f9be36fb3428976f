/*
 * Follows a sheet save, doing nothing if the dialog has no sheet data. On success it sends the
 * publish flag to NailApiClient.publishSheet with the current user's id and the stored session
 * token. Either way, it then re-enables clicks and refreshes the publish-state display.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;

import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.util.NailApiClient;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SheetSaveCallback2 extends SaveCallback
{
    final SheetDetailDialog fragment;
    
    SheetSaveCallback2(final SheetDetailDialog fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void done(final NCMBException ex) {
        if (this.fragment.sheetData != null) {
            if (ex == null) {
                final String objectId = new NcmbUserService().getCurrentUser().getObjectId();
                final String s = PrefsHelper.getString2(this.fragment.getActivity(), "sessionToken");
                new NailApiClient().publishSheet(objectId, this.fragment.sheetData.getObjectId(), s, this.fragment.sheetData.getPublishFlg());
            }
            // This also runs after a failed save, so the dialog is clickable again either way.
            this.fragment.setClickEnabled(true);
            this.fragment.updatePublishState(this.fragment.sheetData.getPublishFlg());
        }
    }
}
