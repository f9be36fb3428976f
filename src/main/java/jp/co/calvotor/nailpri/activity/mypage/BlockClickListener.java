/*
 * Handles the yes and no buttons of the block confirmation dialog on MyPageFragment. Yes adds the
 * viewed user to the current user's block list and saves it, unfollows when followStat is 1, and
 * reloads the follower count. The fragment's buttons switch to the blocked state right away,
 * without waiting for the cloud calls.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.view.View;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.NetworkUtil;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class BlockClickListener implements View.OnClickListener {
	final MyPageFragment owner;
	final Handler handler;
	
	BlockClickListener(MyPageFragment owner) {
		this.owner = owner;
		// Bound to the looper of the thread that builds this listener; UnblockCallback posts its
		// UI work here.
		this.handler = new Handler();
	}

	@Override
	public void onClick(View v) {
		  if (v == null) {
			  return;
		  }
		  
		  int id = v.getId();
		  
		  if (id == owner.btnYes.getId()) {
			  if (NetworkUtil.isNetworkAvailable(owner.getActivity()) == false) {
				  // エラーダイアログを出す
				  owner.soundPlayer.playSound(9);
				  owner.showMessageDialog(owner.getString(R.string.dialog_connecting_error), false);
			  } else {
				  owner.soundPlayer.playSound(14);

				  User tmpUser = new User(NCMBUser.getCurrentUser());
				  List<String> blockUserList = null;
				  String blUser = owner.user.getUserName();
				  
				  // A missing or empty list is replaced by a fresh one holding only the blocked
				  // name; otherwise the name is appended to the existing list.
				  if (tmpUser.getBlockUser() == null ||
					  tmpUser.getBlockUser().isEmpty()) {
					  blockUserList = new ArrayList<String>();
					  blockUserList.add(blUser);
					  tmpUser.setBlockUser(blockUserList);
				  } else {
					  tmpUser.getBlockUser().add(blUser);
					  tmpUser.setBlockUser(tmpUser.getBlockUser());
				  }
				  
				  // Saved with a null callback, so the outcome of the save is not observed here.
				  new NcmbUserService().saveUser(tmpUser.getNcmbUser(), null);
				  
				  // followStat 1 is the only case that triggers an unfollow and removal from the
				  // locally stored followUserList; afterwards the state is set to 2 either way.
				  if (owner.followStat == 1) {
					  new FollowRepository().unfollow(new UnblockCallback(this),
												tmpUser,
												owner.user);
					  Set<String> followedUserList = PrefsHelper.getStringSet2(owner.getActivity(), "followUserList");
					  followedUserList.remove(owner.user.getUserName());
					  PrefsHelper.putStringSet(owner.getActivity(), "followUserList", followedUserList);
				  }
				  new FollowRepository().findFollowers(new FollowerCountCallback2(this), owner.user.getUserName());
				  
				  owner.followStat = 2;
				  owner.followSwitchButton.setBackgroundResource(R.drawable.btn_sns_block_off);
				  owner.blockButton.setVisibility(View.INVISIBLE);
				  owner.hideBlockDialog();
			  }
		  } else if (id == owner.btnNo.getId()) {
			  owner.soundPlayer.playSound(13);
			  owner.hideBlockDialog();
		  }
	}
}
