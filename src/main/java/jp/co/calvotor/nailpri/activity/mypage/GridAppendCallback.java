/*
 * Appends one further page of sheets to a grid whose adapter is a MyNailAdapter, as the callback
 * of the page requests that InfiniteScrollListener sends. It advances the selected tab's offset by
 * the page size, drops invalid sheets and adds the rest to the adapter. It then sets pageNumber
 * back to 0, so the scroll listener may ask for the next page.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;

import java.util.List;

class GridAppendCallback extends FindCallback {
    final HomeFragment fragment;
    private final GridView gridView;

    public GridAppendCallback(HomeFragment homeFragment, GridView gridView) {
        this.fragment = homeFragment;
        this.gridView = gridView;
    }

    @Override
    public void done(List list, NCMBException e) {
        @SuppressWarnings("unchecked")
        MyNailAdapter myNailAdapter = (MyNailAdapter) gridView.getAdapter();
        // A null or empty page changes nothing, so pageNumber stays 1 and the scroll listener
        // sends no further request until SheetListCallback resets it.
        if (list != null && !list.isEmpty()) {
            int tabOffset = 0;
            if (fragment.tab1Button.isSelected()) {
                // The offset grows by the raw page size, counted before invalid sheets are
                // removed; e.g. offset 12 plus a page of 12 gives 24, the start of the next
                // request.
                fragment.tab1Offset += list.size();
                tabOffset = fragment.tab1Offset;
            }
            else if (fragment.tab2Button.isSelected()) {
                fragment.tab2Offset += list.size();
                tabOffset = fragment.tab2Offset;
            }
            else if (fragment.tab4Button.isSelected()) {
                fragment.tab4Offset += list.size();
                tabOffset = fragment.tab4Offset;
            }
            else {
                fragment.tab1Offset += list.size();
                tabOffset = fragment.tab1Offset;
            }
            ScrollView scrView_nosheet = (ScrollView)fragment.rootView.findViewById(R.id.scrollNoSheetBg);
            if (tabOffset == 0) {
                scrView_nosheet.setVisibility(View.VISIBLE);
            }
            else {
                scrView_nosheet.setVisibility(View.GONE);
            }

            SheetRepository nCMBStore = new SheetRepository();
            nCMBStore.removeInvalidSheets(list);
            for (Sheet sheet : (List<Sheet>) list) {
                myNailAdapter.add(sheet);
            }
            // Redraws the grid after the adapter has grown.
            gridView.invalidate();
            fragment.pageNumber = 0;
        }
    }
}
