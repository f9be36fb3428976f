/*
 * Fills a home-fragment grid with the first page of sheets from a backend query and wires up its
 * behaviour. On failure it plays a sound, shows an error message and the offline background.
 * Otherwise it shows the selected tab's empty-state picture while that tab's offset is 0. It then
 * installs a MyNailAdapter over the received list, plus SheetItemClickListener,
 * ScrollTouchListener and InfiniteScrollListener, which reach back to this object for fragment and
 * targetFragment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.Logger;

import java.util.ArrayList;
import java.util.List;

class SheetListCallback extends FindCallback {
	private final int listViewId;
	private final int itemLayoutId;
	final Fragment targetFragment;
	final HomeFragment fragment;
	public SheetListCallback(HomeFragment homeFragment, int listViewId, int itemLayoutId, Fragment targetFragment) {
        this.fragment = homeFragment;
        this.listViewId = listViewId;
        this.itemLayoutId = itemLayoutId;
        this.targetFragment = targetFragment;
    }
    @Override
	public void done(List list, NCMBException e) {
		Logger.logWarning(HomeFragment.TAG, "[SheetCallBack]done");
		boolean offline = false;
		
		if (e != null) {
			offline = true;
			// A detached fragment stops everything, the message and the adapter setup included;
			// when attached, the grid is still filled from whatever list came back.
			if (!fragment.isAdded()) return;
			fragment.soundPlayer.playSound(9);
			
			// The error code is appended in parentheses only when it is non-empty.
			fragment.showMessage("001:"+ fragment.getString(R.string.dialog_connecting_error)+ (e.getCode().length() > 0 ? "(" + e.getCode() + ")" : ""), false, 0);
		}
		
		ScrollView scrView_offline = (ScrollView)fragment.rootView.findViewById(R.id.scrollOfflineBg);
		
		// A null list becomes empty so it can be counted and given to the adapter; invalid sheets
		// are removed before anything is shown.
		if(list == null) list = new ArrayList();
		SheetRepository nCMBStore = new SheetRepository();
		nCMBStore.removeInvalidSheets(list);
		GridView gridView = (GridView)fragment.rootView.findViewById(listViewId);
		gridView.setScrollingCacheEnabled(false);
		ScrollView scrView_nosheet = (ScrollView)fragment.rootView.findViewById(R.id.scrollNoSheetBg);
		int messageResId = 0;
		int tabOffset = 0;
        if (fragment.tab1Button.isSelected()) {
        	// Offsets add onto the tab's current value; e.g. a first page of 12 on tab 1 from 0
        	// gives 12, and the offset stays 0 only if the page was empty.
        	fragment.tab1Offset += list.size();
        	tabOffset = fragment.tab1Offset;
        	messageResId = R.drawable.sns_hand_img;
        }
        else if (fragment.tab2Button.isSelected()) {
        	fragment.tab2Offset += list.size();
        	tabOffset = fragment.tab2Offset;
        	messageResId = R.drawable.sns_hand_img;
        }
        else if (fragment.tab4Button.isSelected()) {
        	fragment.tab4Offset += list.size();
        	tabOffset = fragment.tab4Offset;
        	messageResId = R.drawable.sns_hand_post;
        }
        else {
        	fragment.tab1Offset += list.size();
        	tabOffset = fragment.tab1Offset;
        	messageResId = R.drawable.sns_hand_search;
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
        	Integer[] dimens = {70, 32, 22};
        	// The adapter and SheetItemClickListener share the same list object, so grid positions
        	// and list indexes agree.
        	gridView.setAdapter(new MyNailAdapter(activity, 0, list, itemLayoutId, dimens, targetFragment));
    		if (offline) {
    			scrView_offline.setVisibility(View.VISIBLE);
    			scrView_nosheet.setVisibility(View.GONE);
    		}
    		else {
    			scrView_offline.setVisibility(View.GONE);
    			// An offset of 0 after adding this page means the tab has nothing to show, so its
    			// empty-state picture replaces the grid.
    			if (tabOffset == 0) {
    				ImageView tab = (ImageView)fragment.rootView.findViewById(R.id.imageNoSheetBg);
    				tab.setImageResource(messageResId);
    				scrView_nosheet.setVisibility(View.VISIBLE);
    			}
    			else {
    				scrView_nosheet.setVisibility(View.GONE);
    			}
    		}
        	// Listeners are installed only while an activity is attached, together with the
        	// adapter they rely on.
        	gridView.setOnItemClickListener(new SheetItemClickListener(this, list, gridView));
            gridView.setOnTouchListener(new ScrollTouchListener(this, gridView));
            gridView.setOnScrollListener(new InfiniteScrollListener(this, gridView));
            // pageNumber 0 lets InfiniteScrollListener issue the next request.
            fragment.pageNumber = 0;
        }
	}
	
}
