/*
 * Copies the shown sheet's object id to the system clipboard when its id label is long-pressed,
 * then confirms with a message dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.sega.nailpuri.R;

class ObjectIdLongClickListener implements View.OnLongClickListener {

    final SheetDetailDialog dialog;

    ObjectIdLongClickListener(SheetDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onLongClick(View v) {
        if ( v != null ) {

            // The clip's single item is the bare object id, without the design_id prefix that
            // onCreateView puts in front of it on screen.
            ClipData.Item textData = new ClipData.Item(dialog.sheetData.getObjectId());
            // The clip is labelled "text_data" with the text/plain MIME type.
            String [] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData(new ClipDescription("text_data", mimeType), textData);
            ClipboardManager mClipboard = (ClipboardManager) dialog.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboard.setPrimaryClip(dragData);

            String copyText = dialog.getActivity().getResources().getString(R.string.copy_object_id);
            dialog.showMessageDialog(copyText, true);
        }
        // Returning false tells the framework the long press was not consumed.
        return false;
    }
}
