/*
 * Adds the user name of each valid follow record from a backend query to the fragment's userSet;
 * an error, a null list or a null userSet leaves the set untouched, and invalid follows are
 * removed from the list first.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.model.FollowUser;

import java.util.List;

class ItemNameCallback extends FindCallback {
    final HomeFragment fragment;
    ItemNameCallback(HomeFragment paramHomeFragment) {
        this.fragment = paramHomeFragment;
    }  
    
	@Override
    public void done(List list, NCMBException e) {
        if ((e != null) || (list == null) || (fragment.userSet == null))
            return;
        FollowRepository fr = new FollowRepository();
        fr.removeInvalidFollows(list);
        for (FollowUser followUser : (List<FollowUser>) list) {
            fragment.userSet.add(followUser.getFollowUser().getUserName());
        }
    }

}
