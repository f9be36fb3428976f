/*
 * Opens the viewed user's website: it reads the URL again from the user into websiteUrl, starts an
 * ACTION_VIEW intent through the host TopActivity and then dismisses the dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.co.calvotor.nailpri.activity.TopActivity;

class WebsiteClickListener implements View.OnClickListener {
	final ProfileDetailDialog dialog;

	WebsiteClickListener(ProfileDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.websiteUrl = dialog.user.getWebUrl();
		Uri uri = Uri.parse(dialog.websiteUrl);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		((TopActivity) dialog.self.getActivity()).startActivity(i);
		dialog.dismiss();
	}
}
