package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;

/**
 * Callbacks a host implements to show a message or a result.
 */
public interface ResultListener
{
    void showMessage(final String p0, final boolean p1);
    
    void navigate(final String p0, final String p1, final Bundle p2, final boolean p3);
}
