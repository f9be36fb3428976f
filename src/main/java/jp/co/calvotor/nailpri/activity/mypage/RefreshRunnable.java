package jp.co.calvotor.nailpri.activity.mypage;

/**
 * When run, enables the dialog's clicks again.
 */
class RefreshRunnable implements Runnable
{
    final SheetDetailDialog fragment;
    
    RefreshRunnable(final SheetDetailDialog fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        this.fragment.setClickable(true);
    }
}
