/*
 * One listener type serves three kinds of grid, chosen by the constructor: exactly one of owner,
 * callback and manager is non-null. In the grid modes the tapped position indexes the list the
 * adapter shows, and the grid id is passed to the dialog as well. The manager mode keeps its
 * selection in static fields of SheetManagerFragment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.io.Serializable;
import java.util.List;

import jp.co.calvotor.nailpri.activity.TopActivity;

/**
 * Opens SheetDetailDialog for the tapped sheet. The dialog reports back to targetFragment with
 * request code 10. A MyPage grid (SheetFindCallback) first checks the login. In the sheet manager
 * (SheetManagerFragment) a tap toggles the row selection instead.
 */
class SheetItemClickListener implements AdapterView.OnItemClickListener {
    final SheetListCallback owner;
    final SheetFindCallback callback;
    final SheetManagerFragment manager;
    private final List items;
    private final GridView gridView;
    
    SheetItemClickListener(SheetListCallback owner, List items, GridView gridView) {
		this.owner = owner;
		this.callback = null;
		this.manager = null;
		this.items = items;
		this.gridView = gridView;
	}

    SheetItemClickListener(SheetFindCallback callback, List items, GridView gridView) {
		this.owner = null;
		this.callback = callback;
		this.manager = null;
		this.items = items;
		this.gridView = gridView;
	}

    SheetItemClickListener(SheetManagerFragment manager) {
		this.owner = null;
		this.callback = null;
		this.manager = manager;
		this.items = null;
		this.gridView = null;
	}
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (manager != null) {
			selectRow(view, position);
			return;
		}
		// The fragment comes from whichever of owner or callback is set; taps are ignored while
		// isClickAllowed is false.
		BaseFragment fragment = owner != null ? owner.fragment : callback.fragment;
		if (fragment.isClickAllowed()) {
			if (callback != null) {
				// The current user is refreshed from the server first. If there is no user, the
				// refresh throws, or the user is gone afterwards, the app goes to login.
				boolean flag = false;
				try {
					if (NCMBUser.getCurrentUser() != null) {
						NCMBUser.getCurrentUser().refresh();
						flag = NCMBUser.getCurrentUser() != null;
					}
				} catch (NCMBException e) {
				}
				if (!flag) {
					((TopActivity) fragment.getActivity()).navigate("login");
					return;
				}
			}
			SheetDetailDialog dialog = new SheetDetailDialog();
			Bundle args = new Bundle();
			// items must be the same list the adapter shows, so that position picks the tapped
			// sheet; the element is cast to Serializable to go into the bundle.
			args.putSerializable("intent_sheet_data", (Serializable)items.get(position));
			args.putInt("intent_sheet_list_position", position);
			args.putInt("intent_sheet_list_id", gridView.getId());
			dialog.setArguments(args);
			// On the home grid the result goes to the owner's targetFragment; in MyPage mode it
			// goes to the callback's fragment self.
			dialog.setTargetFragment(owner != null ? owner.targetFragment : callback.fragment.self, 10);
			dialog.show(fragment.getFragmentManager(), "");
		}
	}

    /**
     * Keeps a single selection, where selectedPosition -1 means none: the first selection shows
     * the submenu, tapping the selected row again hides it, and picking another row only moves the
     * highlight.
     */
    private void selectRow(View view, int position) {
        RelativeLayout cellLayout = null;
        // currentTab 1 uses the made-sheet cell view; any other value uses the download cell view.
        if (SheetManagerFragment.currentTab == 1) {
            cellLayout = (RelativeLayout) view.findViewById(R.id.made_cell_view);
        }
        else {
            cellLayout = (RelativeLayout) view.findViewById(R.id.download_cell_view);
        }

        manager.soundEffects.playSound(10);

        if (position == SheetManagerFragment.selectedPosition) {
            SheetManagerFragment.selectedPosition = -1;
            manager.refreshSubmenu(false, true);
            cellLayout.setBackgroundColor(Color.TRANSPARENT);
            SheetManagerFragment.selectedCell = null;
        }
        else {
            if (SheetManagerFragment.selectedPosition == -1) {
                manager.refreshSubmenu(true, true);
            }
            else {
                // Moving the selection clears the previous highlight, so selectedCell must be set
                // whenever selectedPosition is not -1.
                SheetManagerFragment.selectedCell.setBackgroundColor(Color.TRANSPARENT);
            }

            SheetManagerFragment.selectedPosition = position;
            cellLayout.setBackgroundColor(Color.rgb(245, 212, 223));
            SheetManagerFragment.selectedCell = cellLayout;
        }
    }
}
