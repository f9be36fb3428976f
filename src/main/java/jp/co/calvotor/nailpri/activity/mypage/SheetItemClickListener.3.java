package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.sega.nailpuri.R;

/**
 * Toggles the row selection. Tapping the selected row clears it and disables the submenu. Tapping
 * another row moves the highlight, and enables the submenu only if nothing was selected before.
 */
class SheetItemClickListener implements AdapterView.OnItemClickListener {

    final SheetManagerFragment owner;

    SheetItemClickListener(SheetManagerFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        RelativeLayout cellLayout = null;
        if (SheetManagerFragment.currentTab == 1) {
            cellLayout = (RelativeLayout) view.findViewById(R.id.made_cell_view);
        }
        else {
            cellLayout = (RelativeLayout) view.findViewById(R.id.download_cell_view);
        }

        owner.soundEffects.playSound(10);

        if (position == SheetManagerFragment.selectedPosition) {
            SheetManagerFragment.selectedPosition = -1;
            owner.refreshSubmenu(false, true);
            cellLayout.setBackgroundColor(Color.TRANSPARENT);
            SheetManagerFragment.selectedCell = null;
        }
        else {
            if (SheetManagerFragment.selectedPosition == -1) {
                owner.refreshSubmenu(true, true);
            }
            else {
                // The submenu is already enabled here, so only the previous cell loses its
                // highlight.
                SheetManagerFragment.selectedCell.setBackgroundColor(Color.TRANSPARENT);
            }

            SheetManagerFragment.selectedPosition = position;
            cellLayout.setBackgroundColor(Color.rgb(245, 212, 223));
            SheetManagerFragment.selectedCell = cellLayout;
        }
    }
}
