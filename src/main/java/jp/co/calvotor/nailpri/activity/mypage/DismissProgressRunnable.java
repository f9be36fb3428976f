/*
 * Posted as a Runnable to close the fragment's upload progress dialog and show a message from the
 * given string resource, playing sound 9 first only when showError is true.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class DismissProgressRunnable implements Runnable {
    final SheetNailUploadFragment fragment;
    private final int errorResId;
    private final boolean showError;

    DismissProgressRunnable(SheetNailUploadFragment this$0, boolean showError, int errorResId) {
        this.fragment = this$0;
        this.showError = showError;
        this.errorResId = errorResId;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.showError) {
            this.fragment.messageHelper.playSound(9);
        }
        this.fragment.progressDialog.dismiss();
        this.fragment.showMessageRes(this.errorResId);
    }
}
