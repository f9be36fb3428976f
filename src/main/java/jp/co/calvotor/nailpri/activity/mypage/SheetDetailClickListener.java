/*
 * Dispatches taps in the sheet detail dialog by view id: download, comment posting, the owner's
 * publish toggle, like and unlike, and opening the poster's page. Every tap first hides the soft
 * keyboard and is then dropped if the dialog's throttle or click lock refuses it. The publish and
 * like paths hand work to SheetRepository with a callback that reports back into the dialog's
 * fields.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SheetDetailClickListener implements View.OnClickListener {

    final SheetDetailDialog dialog;

    SheetDetailClickListener(SheetDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before the throttle check, so a refused tap still closes it, and
        // so does a tap on the dialog background, which matches no branch below.
        InputMethodManager imm = (InputMethodManager)dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (! dialog.isClickAllowed()) {
            return;
        }
        if (v == null) {
            return;
        }

       int id = v.getId();

       if (id == dialog.downloadButton.getId()) {
           dialog.startDownload();
       } else if (id == dialog.commentSubmitButton.getId()) {
           dialog.postComment();
       } else if (id == dialog.publishButton.getId()) {
           // Flag 1 means published. Switching off is saved at once through reloadSheetData, while
           // switching on first asks the server for the sheet through PublishCheckCallback.
           if (dialog.sheetData.getPublishFlg() == 1) {
               // シートを非公開に
               dialog.tracker.playSound(4);
               dialog.sheetData.setPublishFlg(0);
               dialog.reloadSheetData();
           } else {
               // シートがDB上で投稿されているかのチェックから入る
               final SheetRepository repository = new SheetRepository();
               final PublishCheckCallback callback = new PublishCheckCallback(dialog);
               repository.findSheetById(callback, dialog.sheetData.getObjectId());
           }
       } else if (id == dialog.goodButton.getId()) {
           // Whether userId is in the like list decides the direction. A null list counts as not
           // liked, and only the like path plays a sound.
           if (dialog.sheetData.getLikeUser() != null
                   && dialog.sheetData.getLikeUser().contains(dialog.userId)) {
               final SheetRepository repository = new SheetRepository();
               final GoodRemoveCallback callback = new GoodRemoveCallback(this);
               repository.unlikeSheet(callback, dialog.userId, dialog.sheetData);
           } else {
               dialog.tracker.playSound(18);

               final SheetRepository repository = new SheetRepository();
               final GoodAddCallback callback = new GoodAddCallback(this);
               repository.likeSheet(callback, dialog.userId, dialog.sheetData);
           }
       } else if (id == dialog.userImage.getId()) {
           // The poster's user name is written to preferences under myPageUserId before the dialog
           // is dismissed and the activity moves to the my-page screen.
           PrefsHelper.putString(dialog.self.getActivity(), "myPageUserId", dialog.sheetData.getUser().getUserName());
           dialog.self.dismiss();
           dialog.tracker.playSound(5);
           
           TopActivity activity = (TopActivity)dialog.self.getActivity();
           activity.navigate("mypage", "mypage");
       }
    }
}
