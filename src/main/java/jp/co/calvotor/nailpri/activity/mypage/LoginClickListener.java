/*
 * Dispatches taps on the login screen by comparing the tapped view's id with the fragment's views.
 * The login button disables interaction and starts an email login; twitterLoginButton blocks
 * clicks for 1500 ms, sets the fragment's twitterLogin flag and starts that login. Both report to
 * a LoginCallback. The two text links navigate to the sign-up and password screens, and the back
 * image, present only in account mode, closes the fragment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.util.Logger;

class LoginClickListener implements View.OnClickListener {
	final LoginFragment loginFragment;

	LoginClickListener(LoginFragment fragment) {
		loginFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Logger.logWarning(LoginFragment.TAG, "[buttonClickListener - onClick] ");
		
		// The keyboard is hidden before the click-allowed check, so even taps that are ignored
		// close it.
		InputMethodManager imm = (InputMethodManager) loginFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);                    
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		if (!loginFragment.isClickAllowed())
			return;
		
		if (v == null)
			return;
		
		int btnId = v.getId();
		// topLayout also uses this listener but matches no branch, so tapping it only hides the
		// keyboard.
		if (btnId == loginFragment.loginButton.getId()) {
			loginFragment.setInteractive(false);
			
			EditText editMailAddress = (EditText)loginFragment.rootView.findViewById(R.id.editMailAddress);
			EditText editPassword = (EditText)loginFragment.rootView.findViewById(R.id.editPassword);
			
			// Only the address is lowercased; the password is sent exactly as typed.
			String mailAddress = editMailAddress.getText().toString().toLowerCase();
			String password = editPassword.getText().toString();
			
			NcmbUserService ncmb = new NcmbUserService();
			LoginCallback callback = new LoginCallback(loginFragment);
			ncmb.logInWithMailAddress(callback, mailAddress, password);	
			
		} else if (btnId == loginFragment.twitterLoginButton.getId()) {
			loginFragment.blockClicksFor(1500);
			
			loginFragment.soundPlayer.playSound(5);
			
			loginFragment.twitterLogin = true;	
			
			NcmbUserService ncmb = new NcmbUserService();
			LoginCallback callback = new LoginCallback(loginFragment);
			ncmb.logInWithTwitter(callback, loginFragment.getActivity());	
			
		} else if (btnId == loginFragment.newEntryText.getId()) {
			loginFragment.soundPlayer.playSound(5);
			
			TopActivity act = (TopActivity) loginFragment.getActivity();
			act.navigate("login", "signup");
			
		} else if (btnId == loginFragment.lostPasswordText.getId()) {
			loginFragment.soundPlayer.playSound(5);
			
			TopActivity act = (TopActivity) loginFragment.getActivity();
			act.navigate("login", "password_chenge");
			
		} else if (loginFragment.backImage != null && btnId == loginFragment.backImage.getId()) {
			loginFragment.soundPlayer.playSound(4);
			
			loginFragment.close();
		}

	}

}
