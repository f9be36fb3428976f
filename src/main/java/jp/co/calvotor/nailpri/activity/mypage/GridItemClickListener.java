/*
 * Toggles the nail grid's single selection, held in the adapter's selectedPosition, when a cell is
 * clicked. Clicking the selected cell clears the selection, disables the action buttons and
 * redraws only that cell. Clicking any other cell selects it and redraws the whole grid.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	
	final NailManagerFragment fragment;
	
	GridItemClickListener(final NailManagerFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		fragment.soundManager.playSound(10);
		// second click on already selected view
		if(position == fragment.adapter.selectedPosition) {
			fragment.adapter.selectedPosition = AdapterView.INVALID_POSITION;
			fragment.setActionButtonsState(false);
			fragment.adapter.getView(position, view, fragment.gridView);
		} else {
			// Buttons are enabled only when coming from no selection; moving the selection between
			// cells leaves them as they are and skips a second fade.
			if(fragment.adapter.selectedPosition == AdapterView.INVALID_POSITION) {
				fragment.setActionButtonsState(true);
			}
			fragment.adapter.selectedPosition = position;
			fragment.adapter.notifyDataSetChanged();
		}

	}

}
