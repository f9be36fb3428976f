package jp.co.calvotor.nailpri.activity.mypage;

/**
 * When run, tells the dialog's host a result of true.
 */
class RefreshRunnable implements Runnable
{
    final SheetDetailDialog fragment;
    
    RefreshRunnable(final SheetDetailDialog fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        this.fragment.notifyHostResult(true);
    }
}
