package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.Serializable;
import java.util.List;

/**
 * Opens SheetDetailDialog for the tapped sheet. The dialog reports back to targetFragment with
 * request code 10.
 */
class SheetItemClickListener implements AdapterView.OnItemClickListener {
    final SheetListCallback owner;
    private final List items;
    private final GridView gridView;
    
    SheetItemClickListener(SheetListCallback owner, List items, GridView gridView) {
		this.owner = owner;
		this.items = items;
		this.gridView = gridView;
	}
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Taps are ignored while the fragment disallows clicks.
		if (owner.fragment.isClickAllowed()) {
			SheetDetailDialog dialog = new SheetDetailDialog();
			Bundle args = new Bundle();
			// Items must be Serializable. The position and grid id identify the cell and grid this
			// sheet came from.
			args.putSerializable("intent_sheet_data", (Serializable)items.get(position));
			args.putInt("intent_sheet_list_position", position);
			args.putInt("intent_sheet_list_id", gridView.getId());
			dialog.setArguments(args);
			dialog.setTargetFragment(owner.targetFragment, 10);
			dialog.show(owner.fragment.getFragmentManager(), "");
		}
	}
}
