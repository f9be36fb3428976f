/*
 * Uploads the picked icon in the background using the profile's object ID and the stored session
 * token; the upload returns the image URL or null. On success the URL is set on profileData and
 * the bytes are cached under that URL. The user is then saved through ProfileSaveCallback, which
 * closes the screen once the save succeeds. ProfileInputFragment runs this task only when a new
 * icon was picked.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.AsyncTask;

import com.sega.nailpuri.R;

import java.net.MalformedURLException;
import java.net.URL;

import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.ImageDiscCacheLoader;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.NailApiClient;
import jp.co.calvotor.nailpri.util.PrefsHelper;

/**
 * Profile Upload Task
 */
class ProfileUploadTask extends AsyncTask<Void, Void, String> {
    final ProfileInputFragment f;

    User profileData;
    byte[] iconBytes;

    protected ProfileUploadTask(final ProfileInputFragment f, User profileData, byte[] iconBytes){
        this.f = f;
        this.profileData = profileData;
        this.iconBytes = iconBytes;
    }

    @Override
    protected String doInBackground(Void... params) {
        // アイコン画像アップロード
        String  sessionToken = PrefsHelper.getString2( f.getActivity(), "sessionToken" );

        // The object ID and session token identify whose image is replaced. The returned string is
        // used as the image URL.
        return new NailApiClient().uploadUserImage( profileData.getObjectId(), sessionToken, iconBytes );
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means the upload failed. Sound 9 and the connection error dialog are
        // shown, the user record is not saved, and the screen takes taps again for a retry.
        if(result == null){
            Logger.logWarning(ProfileInputFragment.TAG, "[onPostExecute] result null");
            f.dialogHelper.playSound( 9 );
            f.showMessageDialog(f.getString( R.string.dialog_connecting_error ), false);
            f.setInteractive( true );
        }else{
            // The URL is set on profileData before caching, so the later saveUser call stores it.
            profileData.setImage( result );
            try {
                ImageDiscCacheLoader.saveToCache(f.context, new URL( result ), iconBytes);
            } catch (MalformedURLException e) {
                // A result that is not a valid URL ends here with the same sound and error dialog,
                // and the user record is not saved.
                Logger.logWarning(ProfileInputFragment.TAG, "[onPostExecute] result null");
                f.dialogHelper.playSound( 9 );
                f.showMessageDialog(f.getString( R.string.dialog_connecting_error ), false);
                return;
            }


            // アップロード成功
            NcmbUserService repo = new NcmbUserService();
            // The save goes through the NCMBUser inside profileData, which holds the validated
            // field values and the new image URL.
            repo.saveUser( profileData.getNcmbUser(), new ProfileSaveCallback( f ));
        }
    }
}
