/*
 * Holds one nail cell's two image views, kept as the cell's view tag.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.ImageView;

public class NailViewHolder {
    ImageView selectFrame;
    ImageView thumbnail;
}
