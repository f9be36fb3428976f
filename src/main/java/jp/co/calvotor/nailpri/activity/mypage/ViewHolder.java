/*
 * Holds per-row view references in a cell's tag; made-sheet rows fill only cellView and thumbnail.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
   RelativeLayout cellView;
   ImageView thumbnail;
   TextView comment;
   ImageView userImage;
   TextView name;
   TextView expireDate;
}
