/*
 * Builds the rows of a sheet's comment list. Each row picks a designer or visitor layout and fills
 * in the avatar, text, name and relative date. It also wires two gesture detectors: a tap on the
 * delete button hands the row to the dialog's bindComment through CommentDeleteGestureListener,
 * and touching the avatar opens that commenter's page through MyPageGestureListener.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.model.CommentSheet;
import jp.co.calvotor.nailpri.util.DateUtils2;

class CommentAdapter extends ArrayAdapter
{
    final SheetDetailDialog fragment;
    private LayoutInflater inflater;
    
    public CommentAdapter(final SheetDetailDialog fragment, final Context context, final int n, final List list) {
        super(context, n, list);
        this.fragment = fragment;
        // The inflater is looked up by the service name string that
        // Context.LAYOUT_INFLATER_SERVICE stands for.
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }
    
    /**
     * Sets the avatar to 60 by 60, scaled by the dialog's scaleDp, before loadUserImage fills it,
     * so both layouts show the same size.
     */
    private void sizeAvatar(final View view) {
        final ImageView imageView = (ImageView)view.findViewById(R.id.nailCmtUserImage);
        imageView.getLayoutParams().width = this.fragment.scaleDp(60);
        imageView.getLayoutParams().height = this.fragment.scaleDp(60);
        imageView.requestLayout();
    }
    
    /**
     * Inflates a new row on every call and ignores the recycled view passed in, so each row gets
     * fresh listeners bound to its own CommentSheet.
     */
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        final CommentSheet commentSheet = (CommentSheet)this.getItem(n);
       
        // Comments by the sheet's designer use their own layout.
        View view2;
        if (commentSheet.getOwner().getUserName().equals(this.fragment.sheetData.getUser().getUserName())) {
            view2 = this.inflater.inflate(R.layout.listview_nailcomment_designer, (ViewGroup)null);
        }
        else {
            view2 = this.inflater.inflate(R.layout.listview_nailcomment_visitor, (ViewGroup)null);
        }
        this.sizeAvatar(view2);
        final ImageView imageView = (ImageView)view2.findViewById(R.id.nailCmtUserImage);
        this.fragment.loadUserImage(commentSheet.getOwner(), imageView);
        final TextView textView = (TextView)view2.findViewById(R.id.nailCmtText);
        
        // A delete flag of 1 swaps the body for a fixed notice. Any other value shows the comment
        // text.
        if (commentSheet.getDeleteFlg() == 1) {
        	textView.setText("削除しました ");
        } 
        else {
        	textView.setText(commentSheet.getComment());
        }
        ((TextView)view2.findViewById(R.id.nailCmtUserName)).setText(commentSheet.getOwner().getName());
        ((TextView)view2.findViewById(R.id.nailCmtPostingDate)).setText(DateUtils2.toRelativeString(commentSheet.getCreatedAt()));
        // Both detectors are made per row and hold that row's comment and view, so a later tap
        // acts on the right item.
        final GestureDetector gestureDetector = new GestureDetector(this.fragment.getActivity(), (GestureDetector.OnGestureListener)new CommentDeleteGestureListener(this, commentSheet, view2));
        final GestureDetector gestureDetector2 = new GestureDetector(this.fragment.getActivity(), (GestureDetector.OnGestureListener)new MyPageGestureListener(this, commentSheet));
        view2.findViewById(R.id.nailCmtDeleteButton).setOnTouchListener((View.OnTouchListener)new DeleteTouchListener(this, gestureDetector));
        imageView.setOnTouchListener((View.OnTouchListener)new AvatarTouchListener(this, gestureDetector2));
        return view2;
    }
    
    /**
     * Returning false for every position makes rows unselectable as list items. Interaction comes
     * only through the touch listeners on the delete button and the avatar.
     */
    public boolean isEnabled(final int n) {
        return false;
    }
}
