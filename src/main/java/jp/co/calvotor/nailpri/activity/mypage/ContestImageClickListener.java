package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the running contest's page (contestUrl, the same link as the contest name) when its logo
 * is tapped.
 */
class ContestImageClickListener implements View.OnClickListener {
    final SheetNailUploadFragment fragment;

    ContestImageClickListener(SheetNailUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // startActivity throws if no app handles the URL. That failure is only logged.
        try {
            this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.fragment.contestUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
