/*
 * Receives the follower query started by BlockClickListener and writes the number of returned
 * records into the follower count text. An error or a null list leaves the text unchanged, and so
 * does a fragment whose root view has been released.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.TextView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

class FollowerCountCallback2 extends FindCallback {
	final BlockClickListener owner;
	FollowerCountCallback2(BlockClickListener owner) {
		this.owner = owner;
	}
	@Override
	public void done(List list, NCMBException e) {
		if (e != null || list == null) {
			return;
		}
		if (owner.owner.rootView == null) {
			return;
		}
		TextView followCntText = (TextView)owner.owner.rootView.findViewById(R.id.textFollowerCnt);
		followCntText.setText(String.valueOf(list.size()));
	}
}
