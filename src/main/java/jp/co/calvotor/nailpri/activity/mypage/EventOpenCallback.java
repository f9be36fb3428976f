/*
 * Takes the event list from a backend query, wraps each record in an EventInfo in the fragment's
 * itemList, and gives that list to the upper fragment's banner, with the fragment as the banner
 * listener. On the way it may open one event by itself. The first event with open flag 1 is opened
 * through onBannerSelected when today's yyyyMMdd date differs from the saved last-open date. Today
 * is then saved, so later events and later calls on the same day skip the automatic open.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBObject;

import jp.co.calvotor.nailpri.model.EventInfo;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class EventOpenCallback extends FindCallback {
    final HomeFragment fragment;
    EventOpenCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void done(List list, NCMBException e) {
        // Returns before touching itemList when there is no list or the upper fragment or activity
        // is gone, since every step below needs them; the exception itself is not inspected.
        if (list == null || fragment.upperFragment == null || fragment.self.getActivity() == null) return;
        String todayStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String openStr = PrefsHelper.getString2(fragment.self.getActivity(), "lastEventOpenDate");
        Logger.logWarning(HomeFragment.TAG, "today=" + todayStr + " last=" + openStr);

        // Until the first-boot tutorial flag reads 1, the last-open date is treated as today,
        // which turns the automatic open off.
        if (PrefsHelper.getInt2(fragment.self.getActivity().getApplicationContext(), "TUTORIAL_FIRST_BOOT") != 1) {
            openStr = todayStr;
            Logger.logWarning(HomeFragment.TAG, "tut today=" + todayStr + " last=" + openStr);
        }

        // Cleared first so a repeated callback replaces the banner items rather than appending to
        // them.
        fragment.itemList.clear();
        for (NCMBObject event : (List<NCMBObject>) list) {
            EventInfo planningItem = new EventInfo();
        	planningItem.setEvent(event);
            fragment.itemList.add(planningItem);

            // open the event automatically once per day
            if (!todayStr.contentEquals(openStr) && planningItem.getOpenFlg() == 1) {
                Logger.logWarning(HomeFragment.TAG, "open today=" + todayStr + " last=" + openStr);
                fragment.onBannerSelected(planningItem);
                PrefsHelper.putString(fragment.self.getActivity(), "lastEventOpenDate", todayStr);
                openStr = todayStr;
            }
        }

        fragment.upperFragment.setBannerListener(fragment);
        fragment.upperFragment.setBannerEvents(fragment.itemList);
    }
}
