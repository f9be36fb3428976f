/*
 * Handles the cancel and submit buttons of PresentSelectFragment's send dialog, with a sending
 * flag guarding against repeated taps. Cancel plays a sound and schedules SendResetTask 50 ms
 * later to clear the flag and hide the dialog. Submit checks the comment with the fragment's word
 * filter. It then builds a Sheet of type 2 with presentUserName from fragment.myUserId, the
 * comment and an expiry date, and saves it, and SheetSaveCallback carries the send on.
 * fragment.sentCount is raised before the check and lowered again when the filter rejects the
 * comment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calralix.cloud.mb.NCMBUser;

import java.util.Calendar;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SendClickListener
    implements View.OnClickListener
{

    SendClickListener(PresentSelectFragment presentselectfragment)
    {
        fragment = presentselectfragment;
        sending = false;
    }

    public void onClick(View view)
    {
        ((InputMethodManager)fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (view != null){
	    	int id = view.getId();
	        if (id == fragment.cancelButton.getId()) {
	            if (!sending)
	            {
	                // Set before the delayed reset, so taps within the 50 ms window are ignored.
	                sending = true;
	                fragment.actionTracker.playSound(13);
	                (new Handler()).postDelayed(new SendResetTask(this), 50L);
	            }
	        } else if (id == fragment.submitButton.getId() && !sending)
	        {
	            sending = true;
	            android.text.SpannableStringBuilder spannablestringbuilder;
	            // Incremented up front to count a send in flight; every outcome path here and in
	            // SheetSaveCallback decrements it again.
	            fragment.sentCount = 1 + fragment.sentCount;
	            Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[Confirm] targetUID : ")).append(fragment.myUserId).toString());
	            Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[Confirm] fileName  : ")).append(fragment.selectedItem.getCaption()).toString());
	            spannablestringbuilder = (android.text.SpannableStringBuilder)fragment.commentEdit.getText();
	            Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[Confirm] Comment   : ")).append(spannablestringbuilder.toString()).toString());
	            // A rejected comment undoes the counter and the flag and returns without hiding
	            // the dialog.
	            if (!fragment.ngWordFilter.isClean(spannablestringbuilder.toString()))
	            {
	                fragment.showMessageDialog("利用できない言葉が含まれています。", true);
	                fragment.sentCount = fragment.sentCount - 1;
	                sending = false;
	                return;
	            }
	            fragment.actionTracker.playSound(14);
	            // Number of days until expiry, read from preferences; 7 on the 10th gives the
	            // 17th.
	            int i = PrefsHelper.getInt2(fragment.getActivity(), "presentDownloadPeriod");
	            Calendar calendar = Calendar.getInstance();
	            // Field 5 is Calendar.DATE, and 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and
	            // MILLISECOND, so the expiry is the last millisecond of that local day.
	            calendar.add(5, i);
	            calendar.set(11, 23);
	            calendar.set(12, 59);
	            calendar.set(13, 59);
	            calendar.set(14, 999);
	            Sheet sheet = new Sheet();
	            sheet.setUser(new User(NCMBUser.getCurrentUser()));
	            sheet.setPresentUserName(fragment.myUserId);
	            sheet.setComment(spannablestringbuilder.toString());
	            sheet.setSheetType(2);
	            sheet.setExpiredDate(calendar.getTime());
	            new SheetRepository().saveSheet(new SheetSaveCallback(this.fragment, sheet, fragment.selectedItem), sheet);
	            // Cleared right after saveSheet returns, so another submit is accepted without
	            // waiting for SheetSaveCallback.
	            sending = false;
	            fragment.hideDialog();
	            return;
	        }
        }
    }

    final PresentSelectFragment fragment;
    boolean sending;
}
