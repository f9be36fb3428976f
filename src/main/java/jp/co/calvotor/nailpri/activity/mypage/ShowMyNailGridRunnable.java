/*
 * When run, makes the my-nail grid visible, doing nothing if the fragment's root view has been
 * cleared since the runnable was posted.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.GridView;

import com.sega.nailpuri.R;

class ShowMyNailGridRunnable implements Runnable {
    final SheetFindCallback callback;

    ShowMyNailGridRunnable(SheetFindCallback sheetfindcallback) {
        this.callback = sheetfindcallback;
    }

    public void run() {
        if(callback.fragment.rootView != null) ((GridView)callback.fragment.rootView.findViewById(R.id.listViewMyPageMyNail)).setVisibility(View.VISIBLE);
    }
}
