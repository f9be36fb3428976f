/*
 * Declares host callbacks for showing a message, optionally with sound, and for navigating between
 * tagged screens.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;

public interface ResultListener
{
    void showMessage(final String msg, final boolean playSnd);
    
    void navigate(final String fromTag, final String tag, final Bundle b, final boolean playSound);
}
