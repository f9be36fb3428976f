/*
 * Receives the result of saving the cloud user. On an error it logs the code and message, plays
 * sound 9 and shows the connection error dialog, leaving the screen open. On success it closes the
 * profile screen.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;

/**
 * ProfileSaveCallback
 */
class ProfileSaveCallback extends SaveCallback {
    final ProfileInputFragment f;

    ProfileSaveCallback(final ProfileInputFragment f) {
        this.f = f;
    }

    @Override
    public void done(NCMBException e) {
        if (e != null) {
            Logger.logWarning(ProfileInputFragment.TAG, "[SaveCallback - done] e : " + e.getCode() + " : " + e.getMessage() );
            f.dialogHelper.playSound( 9 );
            f.showMessageDialog(f.getString( R.string.dialog_connecting_error ), false);
        } else {
            f.close();
        }
    }
}
