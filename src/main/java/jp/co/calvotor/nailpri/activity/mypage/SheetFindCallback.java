/*
 * Handles the result of a sheet query for one of two grids on the my-page screen and wires that
 * grid up. On success it drops invalid sheets and adds the page size to the fragment's running
 * total for that grid: tapCountA for the follow-nail grid, tapCountB for the my-nail grid. It
 * shows an empty-state hand icon while that total is zero, then installs a MyNailAdapter and
 * touch, click and scroll listeners that all reach the fragment through this callback. On error it
 * plays sound 9 and shows a connection-error dialog. Finally it schedules the my-nail tab or grid
 * to show after one second and resets initialTab to 0.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class SheetFindCallback extends FindCallback {
    
    private final int listViewId;
    private final int layoutId;
    /**
     * Both IDs are read once at construction; SheetTouchListener compares them to pick its height
     * limit.
     */
    final String myUserId;
    final String loginUserId;
    final MyPageFragment fragment;

    public SheetFindCallback(MyPageFragment fragment, int listViewId, int layoutId) {
        this.fragment = fragment;
        this.listViewId = listViewId;
        this.layoutId = layoutId;
        myUserId = PrefsHelper.getString2(fragment.getActivity(), "myPageUserId");
        loginUserId = PrefsHelper.getString2(fragment.getActivity() , "userId");
    }

    @Override
    public void done(List list, NCMBException e) {
        List result = list;
        // If the fragment's view is gone when the query returns, nothing is touched.
        if(fragment.rootView == null) return;
        
        Logger.logWarning(MyPageFragment.logTag, "[SheetCallBack - done] listViewRes : " + listViewId + " layoutRes: " + layoutId);
        if(e != null) {
            Logger.logWarning(MyPageFragment.logTag, "[SheetCallBack - done] e : " + e.getCode() + " : " + e.getMessage());
            
            fragment.soundPlayer.playSound(9);
            // An empty code adds no suffix; code "E1" would add "(E1)".
            String msg = e.getCode().length() > 0 ? "(" + e.getCode() + ")" : "";
            fragment.showMessageDialog("006:" + fragment.getString(R.string.dialog_connecting_error)+msg, false);
            return;
        }

        // A null result is treated as an empty page, so the size and adapter code below still
        // work.
        if(result == null) {
            result = new ArrayList();
        }
        
        SheetRepository repository = new SheetRepository();
        repository.removeInvalidSheets(result);
        
        int userTapCount = 0;
        int iconId = 0;

        // On the own page, an icon is chosen only when the selected tab matches this grid: tab 1
        // for follow-nail, tab 2 for my-nail.
        if(listViewId == R.id.listViewMyPageFollowNail) {
            fragment.tapCountA += result.size();
            userTapCount = fragment.tapCountA;
            if(fragment.isOwnPage && MyPageFragment.selectedTab == 1) iconId = R.drawable.sns_hand_post;
        }
        else if(listViewId == R.id.listViewMyPageMyNail) {
            fragment.tapCountB += result.size();
            userTapCount = fragment.tapCountB;
            if(fragment.isOwnPage && MyPageFragment.selectedTab == 2) iconId = R.drawable.sns_hand_like;
        }
        // On another user's page the icon is always sns_hand_other, overriding the choice above.
        iconId = fragment.isOwnPage ? iconId : R.drawable.sns_hand_other;
        
        GridView listView = (GridView)fragment.rootView.findViewById(this.listViewId);
        // size values handed to the adapter, depending on the list
        Integer[] pc_sp;
        // Three size values for MyNailAdapter: {90, 18, 12} for the follow-nail grid, {70, 32, 22}
        // otherwise.
        if(listView.getId() == R.id.listViewMyPageFollowNail) pc_sp = new Integer[]{90, 18, 12};
        else                                                  pc_sp = new Integer[]{70, 32, 22};

        // The empty state appears only when no sheets have arrived for this grid across all pages
        // so far and an icon was chosen.
        if(userTapCount == 0 && iconId != 0) {
            ImageView hand = (ImageView)fragment.rootView.findViewById(R.id.imageNoSheetBg);
            hand.setImageResource(iconId);
            ((ScrollView)fragment.rootView.findViewById(R.id.scrollNoSheetBg)).setVisibility(View.VISIBLE);
        }

        // The adapter receives only this page's list, while the running count already includes it.
        listView.setAdapter( new MyNailAdapter(fragment.self.context, 0, result, this.layoutId, pc_sp, fragment.self));
        listView.setOnTouchListener(new SheetTouchListener(SheetFindCallback.this, listView));
        listView.setOnItemClickListener(new SheetItemClickListener(SheetFindCallback.this, result, listView));
        listView.setOnScrollListener(new SheetScrollListener(SheetFindCallback.this, listView));

        // show the nail list after a short delay
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity; then no delayed show is posted, but initialTab is
        // still reset.
        if(activity != null) {
            String currentUserId = PrefsHelper.getString2(activity , "myPageUserId");
            // Own page: the tab is shown only for tabs 0 or 1. Another user's page: the my-nail
            // grid is shown instead.
            if(currentUserId.equals(PrefsHelper.getString2(activity, "userId"))) {
                if(MyPageFragment.selectedTab == 0 || MyPageFragment.selectedTab == 1) {
                    new Handler().postDelayed(new ShowMyNailTabRunnable(SheetFindCallback.this), 1000);
                }
            } else {
                new Handler().postDelayed(new ShowMyNailGridRunnable(SheetFindCallback.this), 1000);
            }
        }
        // Re-arms paging: SheetScrollListener loads only while initialTab is 0, and sets it to 1
        // when it starts a load.
        fragment.initialTab = 0;
    }
}
