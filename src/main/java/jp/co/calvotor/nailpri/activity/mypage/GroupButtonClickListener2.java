/*
 * Keeps the two view choices, tagged "0" and "1", mutually exclusive after the soft keyboard is
 * hidden: "0" selects viewAllButton and deselects viewMutualButton, while "1" does the reverse and
 * also switches off Twitter sharing and viewGpButton.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.GroupButton;
import jp.co.calvotor.nailpri.util.Logger;

class GroupButtonClickListener2 implements View.OnClickListener {
    final SheetNailUploadFragment fragment;

    GroupButtonClickListener2(SheetNailUploadFragment this$0) {
        this.fragment = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Logger.logWarning(SheetNailUploadFragment.TAG, "[mGroupButtonViewClickListener]");
        ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
        // The clicked view must be a GroupButton whose tag is a String, or these casts throw.
        GroupButton groupButton = (GroupButton) v;
        String tagName = (String) groupButton.getTag();
        // An already selected button gets the same handling as an unselected one, so clicking the
        // active choice leaves it selected rather than clearing it.
        if (groupButton.isSelected()) {
            Logger.logWarning(SheetNailUploadFragment.TAG, "clickedButton:false:" + groupButton.getTag());
            if ("0" == tagName) {
                this.fragment.viewAllButton.setSelected(true);
                this.fragment.viewMutualButton.setSelected(false);
            } else if ("1" == tagName) {
                // Choosing "1" switches Twitter sharing off and resets its label the same way the
                // Twitter button handler does, showing the contest text only while the contest
                // title image is visible.
                if (this.fragment.twitterButton.isSelected()) {
                    if (this.fragment.contestTitleImage.getVisibility() == 0) {
                        this.fragment.twitterNameText.setText(this.fragment.getString(R.string.sheetup_contest_on_twitter));
                    } else {
                        this.fragment.twitterNameText.setText("");
                    }
                    this.fragment.twitterButton.setSelected(false);
                }
                if (this.fragment.viewGpButton.isSelected()) {
                    this.fragment.viewGpButton.setSelected(false);
                }
                this.fragment.viewAllButton.setSelected(false);
                this.fragment.viewMutualButton.setSelected(true);
            }
        } else if ("0" == tagName) {
            this.fragment.viewAllButton.setSelected(true);
            this.fragment.viewMutualButton.setSelected(false);
        } else if ("1" == tagName) {
            if (this.fragment.twitterButton.isSelected()) {
                if (this.fragment.contestTitleImage.getVisibility() == 0) {
                    this.fragment.twitterNameText.setText(this.fragment.getString(R.string.sheetup_contest_on_twitter));
                } else {
                    this.fragment.twitterNameText.setText("");
                }
                this.fragment.twitterButton.setSelected(false);
            }
            if (this.fragment.viewGpButton.isSelected()) {
                this.fragment.viewGpButton.setSelected(false);
            }
            this.fragment.viewAllButton.setSelected(false);
            this.fragment.viewMutualButton.setSelected(true);
        }
    }
}
