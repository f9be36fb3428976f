/*
 * Holds one list cell's views so getView looks them up only once per inflated cell.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CellViewHolder {
	RelativeLayout cellView;
	ImageView thumbnail;
	ImageView userImage;
	TextView name;
	TextView comment;
	TextView expireDate;
}
