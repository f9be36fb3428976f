/*
 * Handles clicks on the upload screen's close, submit and Twitter buttons, working entirely
 * through views and state held on the owning SheetNailUploadFragment. Close plays sound 11 and
 * reports a false result through notifyHostResult, submit hands over to the fragment's submit
 * method, and the Twitter button turns sharing on or off. Any other id does nothing beyond the
 * keyboard step.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sega.nailpuri.R;

import java.util.Iterator;

import jp.co.calvotor.nailpri.util.GroupButton;
import jp.co.calvotor.nailpri.util.Logger;

class ButtonClickListener implements View.OnClickListener {
    final SheetNailUploadFragment fragment;

    ButtonClickListener(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Logger.logWarning(SheetNailUploadFragment.TAG, "[onClick]");
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Every click except one on the Twitter button hides the soft keyboard first; a null view
        // has already been turned away above.
        if (id != this.fragment.twitterButton.getId()) {
            ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        if (id == this.fragment.closeButton.getId()) {
            Logger.logWarning(SheetNailUploadFragment.TAG, "close");
            this.fragment.messageHelper.playSound(11);
            this.fragment.notifyHostResult(false);
        } else if (id == this.fragment.submitButton.getId()) {
            this.fragment.submit();
        } else if (id != this.fragment.twitterButton.getId()) {
        } else {
            Logger.logWarning(SheetNailUploadFragment.TAG, "onClick_twitter");
            // Looks for a selected group 3 button tagged "0" and stops at the first one found;
            // such buttons must carry String tags or the cast throws.
            Iterator it = this.fragment.selectedButtons.iterator();
            boolean isSelectedFollowingNailpriButton = false;
            while (true) {
                if (it.hasNext()) {
                    GroupButton button = (GroupButton) it.next();
                    if (button.isSelected() && button.getGroup() == 3 && ((String) button.getTag()).equals("0")) {
                        isSelectedFollowingNailpriButton = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            // When sharing is already on, a click turns it off and resets the label, which shows
            // the contest text only while the contest title image is visible (0 is View.VISIBLE).
            if (this.fragment.twitterButton.isSelected()) {
                if (this.fragment.contestTitleImage.getVisibility() == 0) {
                    this.fragment.twitterNameText.setText(this.fragment.getString(R.string.sheetup_contest_on_twitter));
                } else {
                    this.fragment.twitterNameText.setText("");
                }
                this.fragment.twitterButton.setSelected(false);
            } else if (!isSelectedFollowingNailpriButton) {
                this.fragment.submitState = 2;
                this.fragment.showMessageText(this.fragment.getString(R.string.sheetup_twitter_follow));
            } else if (this.fragment.hasTwitterInstalled()) {
                this.fragment.twitterNameText.setText(this.fragment.getString(R.string.sheetup_twitter_post));
                this.fragment.twitterButton.setSelected(true);
            }
            this.fragment.messageHelper.playSound(14);
        }
    }
}
