/*
 * Turns a long press on a grid item into a drag of that item by passing its adapter position to
 * NailGridView.startDrag.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards item long clicks to NailGridView.
 */
class NailGridLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    final NailGridView owner;
    NailGridLongClickListener(NailGridView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> gridView, View view, int position, long id) {
        owner.startDrag(position);
        // Returning true tells the grid that the long press was handled.
        return true;
    }
}
