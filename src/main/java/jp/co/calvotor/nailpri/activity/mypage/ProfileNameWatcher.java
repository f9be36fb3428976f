/*
 * Shows and enables the submit button only while the trimmed nickname is non-empty, re-checking
 * after each edit. It reads the field through the fragment's getInputText, so whitespace-only
 * input, including full-width spaces, counts as empty.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sega.nailpuri.R;

class ProfileNameWatcher implements TextWatcher{
    final ProfileInputFragment f;

    ProfileNameWatcher(final ProfileInputFragment f) {
        this.f = f;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The field is read from the fragment rather than from the editable, so the check uses the
        // same trimming as validation.
        if( f.getInputText( R.id.editUserName ).length() > 0){
            f.submitButton.setEnabled( true );
            f.submitButton.setVisibility(View.VISIBLE);
        }else{
            f.submitButton.setEnabled( false );
            f.submitButton.setVisibility(View.INVISIBLE);
        }
    }
}
