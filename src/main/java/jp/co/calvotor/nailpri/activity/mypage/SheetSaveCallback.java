/*
 * Drives a present send as one SaveCallback reused for several saves, with uploaded and
 * countUpdated recording which step has finished. On the first successful call the Sheet has its
 * object id but no images. done uploads the image for the OrderInfo through NailApiClient, copies
 * the returned paths into the Sheet and saves it again with this same callback. The second
 * successful call increments the current user's present count and saves the user, again with this
 * callback; later calls do nothing. A failed upload deletes the Sheet, and save errors before the
 * count update show a connection error.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.NailApiClient;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SheetSaveCallback extends SaveCallback {

	public SheetSaveCallback(PresentSelectFragment presentselectfragment, Sheet sheet1, OrderInfo orderinfo) {
		fragment = presentselectfragment;
        present = sheet1;
        sheet = orderinfo;
        uploaded = false;
        countUpdated = false;
    }

    public void done(NCMBException e){
    	JSONObject jsonObj;
        // Branches: an error or a completed upload goes to the count-update or error handling;
        // otherwise this is the first save completing and the upload runs.
        if ((e != null) || uploaded)
        {
            if ((e == null) && uploaded)
            {
                if (!countUpdated)
                {
                    User user = new User(new NcmbUserService().getCurrentUser());
                    // Read-modify-write of the current user's count, so 4 becomes 5.
                    user.setPresentCount(Integer.valueOf(1 + user.getPresentCount().intValue()));
                    new NcmbUserService().saveUser(user.getNcmbUser(), this);
                    // Marks the count step, so the user save's own completion, which arrives at
                    // this same callback, neither counts again nor shows an error.
                    countUpdated = true;
                    // A successful send releases its sentCount slot here, matching the increment
                    // in SendClickListener.
                    fragment.sentCount = fragment.sentCount -1;
                }
            } else if (e != null && !countUpdated)
            {
                Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[SheetCallbackObject - done] e : ")).append(e.getCode()).append(" : ").append(e.getMessage()).toString());
                fragment.sentCount = fragment.sentCount -1;
                fragment.actionTracker.playSound(9);
                fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
            }
        }
        else
        {
            Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[Confirm] objectID : ")).append(present.getObjectId()).toString());
            // loginToken holds the app files directory path and is passed to uploadSheetFromInfo.
            String loginToken = FileUtils.getFilesDirPath(fragment.context);
            String sessionToken = PrefsHelper.getString2(fragment.getActivity(), "sessionToken");
            // A null result counts as a failed upload; the contest argument is true only when
            // getContestFlg() is 1.
            jsonObj = new NailApiClient().uploadSheetFromInfo(new NcmbUserService().getCurrentUser().getObjectId(), present.getObjectId(), sessionToken, loginToken, sheet, present.getContestFlg() == 1, null, present.getComment());
			if (jsonObj != null) {
				try {
					// All three paths come from upload_info; a missing key throws JSONException
					// and the Sheet is dropped.
					String unCropedImg = jsonObj.getJSONObject("upload_info").getString("imgpath_org");
					present.setSheetImage(unCropedImg);

					String croppedImg = jsonObj.getJSONObject("upload_info").getString("imgpath_thumb_l");
					present.setThumbnailLarge(croppedImg);

					String croppedImg2 = jsonObj.getJSONObject("upload_info").getString("imgpath_thumb_s");
					present.setThumbnailSmall(croppedImg2);
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
					dropPresent();
					return;
				}
				// Set before the second save so that its completion takes the count-update branch.
				uploaded = true;
				new SheetRepository().saveSheet(this, present);
				// Shown as soon as the second save is started, not after it completes.
				String s2 = fragment.getActivity().getResources().getString(R.string.dialog_present_result);
                fragment.showMessageDialog(s2, true);
			} else {
				dropPresent();
			}
        }
    }

    /**
     * Undoes a failed send: it deletes the saved Sheet by object id, shows the upload-error
     * message and releases the sentCount slot.
     */
    private void dropPresent() {
        new SheetRepository().deleteSheet(new SheetDeleteCallback(fragment), present.getObjectId());
        fragment.showMessageDialog(fragment.getString(R.string.dialog_fileupload_error_result), true);
        fragment.sentCount = fragment.sentCount -1;
    }

    private boolean countUpdated;
    final PresentSelectFragment fragment;
    private Sheet present;
    private OrderInfo sheet;
    private boolean uploaded;
}
