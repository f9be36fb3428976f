/*
 * Runnable posted by SendClickListener after a cancel; it clears the listener's sending flag and
 * hides the fragment's dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class SendResetTask
    implements Runnable
{

    SendResetTask(SendClickListener sendclicklistener)
    {
        listener = sendclicklistener;
    }

    public void run()
    {
        listener.sending = false;
        listener.fragment.hideDialog();
    }

    final SendClickListener listener;
}
