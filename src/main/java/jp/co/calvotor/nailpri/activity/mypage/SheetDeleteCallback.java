/*
 * Completion callback for deleting a present sheet after its upload fails (see
 * SheetSaveCallback.dropPresent). On error it logs the code and message, plays a sound and shows
 * the connection-error dialog, but only while the fragment is attached to an activity.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;

class SheetDeleteCallback extends DeleteCallback
{

    SheetDeleteCallback(PresentSelectFragment presentselectfragment)
    {
        fragment = presentselectfragment;
    }

    public void done(NCMBException e)
    {
        // getActivity() is null once the fragment is detached; getString then throws, so errors
        // are skipped in that state.
        if (e != null && fragment.getActivity() != null)
        {
            Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[SheetDeleteCallback - done] e : ")).append(e.getCode()).append(" : ").append(e.getMessage()).toString());
            fragment.actionTracker.playSound(9);
            fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
        }
    }

    final PresentSelectFragment fragment;
}
