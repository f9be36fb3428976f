/*
 * Reacts to a tap on a sheet in the present list only when fragment.isMutualFollow is true. It
 * then either shows the send-limit message, or records the tapped OrderInfo as selectedItem and
 * opens the send dialog. Before opening it, it builds the circular thumbnail from any bytes
 * ImageLoaderCallbacks2 stored.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.OrderInfo;

class SheetItemClickListener2
    implements android.widget.AdapterView.OnItemClickListener
{

    SheetItemClickListener2(PresentSelectFragment presentselectfragment)
    {
        fragment = presentselectfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        OrderInfo orderinfo = (OrderInfo)((ListView)adapterview).getItemAtPosition(i);
        if (fragment.isMutualFollow) {
	        if (fragment.isSendLimitReached())
	        {
	            fragment.showMessageDialog(fragment.getString(R.string.dialog_present_send_limit), true);
	        } else {
	        	// Bytes stay null until the icon loader finishes, so the thumbnail is skipped when
	        	// there is no icon yet or the data is empty.
	        	if ((fragment.thumbnailBytes != null) && (0 != fragment.thumbnailBytes.length))
	        		fragment.makeCircularThumbnail(fragment.thumbnailBytes); 
	            // Must be set before showDialog, since SendClickListener reads selectedItem on
	            // submit.
	            fragment.selectedItem = orderinfo;
	            fragment.showDialog();
	        	}
    	}
    }

    final PresentSelectFragment fragment;
}
