/*
 * Turns a long press on a list row into a drag by passing the row's position to
 * SheetListView.startDrag.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards item long clicks to SheetListView.
 */
class SheetLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    final SheetListView owner;
    SheetLongClickListener(SheetListView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        owner.startDrag(i);
        // Returning true tells the list that the long press was handled.
        return true;
    }
}
