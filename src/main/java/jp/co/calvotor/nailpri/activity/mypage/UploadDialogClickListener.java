/*
 * Handles the upload screen's confirm dialog and message buttons. Yes starts an upload: it shows a
 * progress dialog, rebuilds the fragment's five tag lists from the selected group buttons, refuses
 * a contest entry without the group 3 "0" choice, and otherwise saves a new Sheet with a
 * SheetSaveCallback3, which carries the rest of the upload. No hides the dialogs, and the message
 * close button acts on whatever submitState earlier steps left behind.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.util.GroupButton;
import jp.co.calvotor.nailpri.util.Logger;

class UploadDialogClickListener implements View.OnClickListener {
    final SheetNailUploadFragment fragment;

    UploadDialogClickListener(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Logger.logWarning(SheetNailUploadFragment.TAG, "[mDialogClickListener]");
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == this.fragment.yesButton.getId()) {
            Logger.logWarning(SheetNailUploadFragment.TAG, "[mDialogButtonYes]");
            this.fragment.messageHelper.playSound(14);
            // A new dialog is made for each upload and stored on the fragment, where later steps
            // dismiss it; style 0 is the spinner style.
            this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.progressDialog.setProgressStyle(0);
            this.fragment.progressDialog.setMessage("アップロード中");
            this.fragment.progressDialog.show();
            this.fragment.hideAllDialogs();
            // The lists are replaced rather than cleared, so each upload starts from only the
            // current selections; SheetSaveCallback3 reads them after the first save.
            this.fragment.pendingTags = new ArrayList();
            this.fragment.tasteTags = new ArrayList();
            this.fragment.viewTags = new ArrayList();
            this.fragment.textureTags = new ArrayList();
            this.fragment.extraTags = new ArrayList();
            if (this.fragment.twitterButton.isSelected()) {
            }
            boolean isFollowingNailpri = false;
            boolean isContest = false;
            Iterator it = this.fragment.selectedButtons.iterator();
            // Only selected buttons count, and their tags must be Strings. Groups 0 to 4 fill
            // pending, taste, view, extra and texture in that order; tag "0" in group 3 sets
            // isFollowingNailpri, and any group 4 button makes the upload a contest entry.
            while (it.hasNext()) {
                GroupButton button = (GroupButton) it.next();
                if (button.isSelected()) {
                    if (button.getGroup() == 0) {
                        this.fragment.pendingTags.add((String) button.getTag());
                    } else if (button.getGroup() == 1) {
                        this.fragment.tasteTags.add((String) button.getTag());
                    } else if (button.getGroup() == 2) {
                        this.fragment.viewTags.add((String) button.getTag());
                    } else if (button.getGroup() == 3) {
                        this.fragment.extraTags.add((String) button.getTag());
                        if (((String) button.getTag()).equals("0")) {
                            isFollowingNailpri = true;
                        }
                    } else if (button.getGroup() == 4) {
                        this.fragment.textureTags.add((String) button.getTag());
                        isContest = true;
                    }
                }
            }
            Logger.logWarning(SheetNailUploadFragment.TAG, "[viewArrayList]" + this.fragment.extraTags.toString());
            User userNCMBData = new User(NCMBUser.getCurrentUser());
            Logger.logWarning(SheetNailUploadFragment.TAG, "[Confirm] userNcmbData : " + (userNCMBData.getAuthData() != null));
            Logger.logWarning(SheetNailUploadFragment.TAG, "[Confirm] ncmbUser : " + (this.fragment.authData != null));
            // A contest entry without the group 3 "0" choice stops here: the progress dialog
            // closes, submitState 2 makes the message's close button only hide the message, and no
            // sheet is saved.
            if (isContest && !isFollowingNailpri) {
                this.fragment.progressDialog.dismiss();
                this.fragment.submitState = 2;
                this.fragment.showMessageText(this.fragment.getString(R.string.sheetup_contest_public));
                return;
            }
            // The first save carries only the user, sheet type 0, share 0 and the contest flag;
            // the callback fills in the rest once the sheet has an objectId, and it reads the
            // contest flag set here.
            Sheet sheet = new Sheet();
            sheet.setUser(new User(NCMBUser.getCurrentUser()));
            sheet.setSheetType(Integer.valueOf("0").intValue());
            sheet.setShare(Integer.valueOf("0").intValue());
            if (isContest) {
                sheet.setContestFlg(1);
            }
            // The Handler is created on the click's thread, so anything posted to it runs on that
            // thread's looper.
            this.fragment.handler = new Handler();
            new SheetRepository().saveSheet(new SheetSaveCallback3(this.fragment, sheet), sheet);
            return;
        }
        // No plays sound 13 and only hides the dialogs.
        if (id == this.fragment.noButton.getId()) {
            this.fragment.messageHelper.playSound(13);
            this.fragment.hideAllDialogs();
        } else if (id == this.fragment.messageCloseButton.getId()) {
            this.fragment.messageHelper.playSound(11);
            // 0 and 3 close the fragment, 1 opens the upload's account screen over it, 2 only hides
            // the message, and 4 opens the store page for the Twitter app.
            switch (this.fragment.submitState) {
                case 0:
                    this.fragment.hideAllDialogs();
                    this.fragment.close();
                    return;
                case 1:
                    ((TopActivity) this.fragment.getActivity()).navigate("sheet_nail_upload", "Upload_account_mgr", this.fragment.getArguments(), true);
                    this.fragment.hideAllDialogs();
                    return;
                case 2:
                    this.fragment.hideAllDialogs();
                    return;
                case 3:
                    this.fragment.hideAllDialogs();
                    this.fragment.close();
                    return;
                case 4:
                    this.fragment.hideAllDialogs();
                    Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.twitter.android"));
                    // If no activity can open the store URI, startActivity throws; the exception
                    // is caught and printed, and nothing else happens.
                    try {
                        this.fragment.startActivity(marketIntent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                // Any other submitState leaves the dialogs as they are.
                default:
                    return;
            }
        }
    }
}
