/*
 * Dispatches clicks from the sheet manager's back, new, edit, copy, upload and delete buttons.
 * Each click passes the fragment's isClickAllowed check and then switches interaction off. A
 * DelayedEnableRunnable posted at the end turns it back on one second later, while the low-space
 * and upload-error exits restore it at once. New and edit write the designer's sheet id, start
 * kind and return fragment into SettingsPrefs and start the cocos2d-x AppActivity. Upload checks
 * the current user before navigating, and copy and delete call back into the fragment. Edit,
 * upload and copy all act on the made sheet at the static selectedPosition.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.application.NailpuriApplication;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.SettingsPrefs;

import org.cocos2dx.cpp.AppActivity;

class SheetButtonListener implements View.OnClickListener {

    final SheetManagerFragment owner;

    SheetButtonListener(SheetManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        if (!owner.isClickAllowed()) {
            return;
        }

        // Interaction stays off until the runnable posted at the bottom, or one of the early exits
        // below, turns it back on.
        owner.setInteractive(false);
        int id = view.getId();
        if (id == owner.backImage.getId()) {
            owner.close();
        }
        else if (id == owner.newButton.getId()) {
            // Creating a sheet needs at least 500 free megabytes as FileUtils reports them. Below
            // that, a message is shown and input is restored without leaving the screen.
            if (FileUtils.getFreeDataMegabytes() < 500L) {
                owner.soundEffects.playSound(5);
                owner.showMessageDialog("\u7a7a\u304d\u5bb9\u91cf\u304c\u8db3\u308a\u307e\u305b\u3093\u3002");
                owner.setInteractive(true);
                return;
            }

            NCMBUser currentUser = NCMBUser.getCurrentUser();

            // Falls back to "0" when no user is logged in. With a user, the username wins over the
            // object id because it is assigned last, so the object id is kept only when the
            // username is null.
            String deviceToken = "0";
            if (currentUser != null) {
                if (currentUser.getObjectId() != null) {
                    deviceToken = currentUser.getObjectId();
                }
                if (currentUser.getUsername() != null) {
                    deviceToken = currentUser.getUsername();
                }
            }

            // Marked open before the designer starts; the fragment's onResume clears it when this
            // screen comes back.
            NailpuriApplication.getInstance().setEditorOpen(true);

            SettingsPrefs.setRhinestoneEditorId(owner.context, String.valueOf(deviceToken));

            // The new path writes sheet id 0. The edit path below writes the selected sheet's kind
            // with the same start kind 2.
            SettingsPrefs.setCocos2dxSheetId(owner.context, 0);
            SettingsPrefs.setCocos2dxStartKind(owner.context, 2);

            Intent sheetNailDesignerIntent = new Intent(owner.context, AppActivity.class);
            owner.startActivity(sheetNailDesignerIntent);
            owner.notifyHostResult(false);
            // Back to this page from cocos2d-x
            SettingsPrefs.setCocos2dxBackFragment(owner.context, "sheet_mgr");
        }
        else if (id == owner.editButton.getId()) {

            NailpuriApplication.getInstance().setEditorOpen(true);

            // Edit passes the selected made sheet's kind as the sheet id and leaves the editor id
            // from the new path untouched.
            SettingsPrefs.setCocos2dxSheetId(owner.context, ((OrderInfo) SheetManagerFragment.madeSheets.get(SheetManagerFragment.selectedPosition)).getKind());
            SettingsPrefs.setCocos2dxStartKind(owner.context, 2);

            Intent sheetNailDesignerIntent = new Intent(owner.context, AppActivity.class);
            owner.startActivity(sheetNailDesignerIntent);
            owner.notifyHostResult(false);
            // Back to this page from cocos2d-x
            SettingsPrefs.setCocos2dxBackFragment(owner.context, "sheet_mgr");
        }
        else if (id == owner.uploadButton.getId()) {

            // The cached user is refreshed first. An NCMBException is swallowed, so the null check
            // below works with whatever getCurrentUser then returns.
            try {
                NCMBUser currentUser = NCMBUser.getCurrentUser();
                if (currentUser != null) {
                    currentUser.refresh();
                }
            }
            catch (NCMBException e) {
            }

            final NCMBUser currentUser = NCMBUser.getCurrentUser();
            // Without a user, this goes to the login page and returns before the delayed re-enable
            // is posted.
            if (currentUser == null) {

                TopActivity topActivity = (TopActivity) owner.getActivity();
                topActivity.navigate("login");
                return;
            }

            final Context context = owner.getActivity().getApplicationContext();

            // A non-null message from SettingsPrefs blocks the upload; the message is shown and
            // input is restored.
            String uploadErrorMessage = SettingsPrefs.getUploadErrorMessage(context, new User(currentUser));
            if (uploadErrorMessage != null) {
                owner.soundEffects.playSound(9);
                owner.showMessageDialog(uploadErrorMessage);
                owner.setInteractive(true);
                return;
            }

            Bundle data = new Bundle();
            // The upload page receives the selected made sheet's kind under "sheet_id".
            data.putInt("sheet_id", ((OrderInfo) SheetManagerFragment.madeSheets.get(SheetManagerFragment.selectedPosition)).getKind());

            TopActivity topActivity = (TopActivity) owner.getActivity();
            topActivity.navigate("coorde", "sheet_nail_upload", data, true);
        }
        else if (id == owner.copyButton.getId()) {
            // Copying needs the same 500 free megabytes as creating, since the copy duplicates the
            // sheet's image files.
            if (FileUtils.getFreeDataMegabytes() < 500L) {
                owner.soundEffects.playSound(5);
                owner.showMessageDialog("\u7a7a\u304d\u5bb9\u91cf\u304c\u8db3\u308a\u307e\u305b\u3093\u3002");
                owner.setInteractive(true);
                return;
            }
            owner.soundEffects.playSound(5);
            // cloneSheet inserts the copy right after the original and moves the selection onto
            // it.
            owner.cloneSheet(((OrderInfo)SheetManagerFragment.madeSheets.get(SheetManagerFragment.selectedPosition)).getKind());
        }
        else if (id == owner.deleteButton.getId()
                || id == owner.downloadDeleteButton.getId()) {
            // Both delete buttons only open the confirmation panel; DialogButtonListener performs
            // the removal.
            owner.showDialogLayout();
        }

        // The Handler is bound to the current thread's looper, so interaction comes back on that
        // thread 1000 ms after the click.
        new Handler().postDelayed(new DelayedEnableRunnable(this), 1000L);
    }
}
