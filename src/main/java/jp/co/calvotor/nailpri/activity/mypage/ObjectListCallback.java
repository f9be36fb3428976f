/*
 * Rebuilds itemListCopy as ContestInfo wrappers of the queried records and followedUsers as their
 * object ids, then saves the records through ContestRepository. If any ids were collected, it
 * gives the second tab a different background selector.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBObject;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.cloud.ContestRepository;
import jp.co.calvotor.nailpri.model.ContestInfo;

import java.util.List;

class ObjectListCallback extends FindCallback {
    final HomeFragment fragment;
    ObjectListCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void done(List list, NCMBException e) {
        // Only a non-null list replaces the old contents; otherwise both lists keep their previous
        // entries.
        if (list != null) {
        	fragment.itemListCopy.clear();
        	fragment.followedUsers.clear();
        	
            for (NCMBObject event : (List<NCMBObject>) list) {
            	ContestInfo contestInfo = new ContestInfo();
            	contestInfo.setContest(event);
            	fragment.itemListCopy.add(contestInfo);
            	
            	fragment.followedUsers.add(event.getObjectId());
            }
            
            ContestRepository.saveContestInfo(list, fragment.context);
            if (fragment.followedUsers != null && !fragment.followedUsers.isEmpty()) {
            	// When the second tab is showing, its offset and followCount restart at 0, so its
            	// next page request begins again from the first item.
            	if(fragment.tab2Button.isSelected()) {
                	fragment.followCount = 0;
                	fragment.tab2Offset = 0;
            	}
                fragment.tab2Button.setBackgroundResource(R.layout.selector_top_tab3_button);
            }
        }
    }
}
