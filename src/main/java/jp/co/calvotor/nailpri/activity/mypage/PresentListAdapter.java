/*
 * Adapts the list of present sheets to rows of the receive dialog. Each row shows the sender's
 * name, comment, expiry date as yyyy/MM/dd and a mutual-follow mark. Its images come from two
 * bitmap maps on the dialog: pendingLoads holds sender images keyed by image URL, and loadedImages
 * holds nail thumbnails keyed by thumbnail URL. ThumbnailLoaderCallbacks fills those maps and
 * calls getView again for visible rows, so a row shows the default portrait until its sender image
 * arrives.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.DateUtils2;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class PresentListAdapter extends ArrayAdapter {
    final PresentReceiveDialog fragment;
    private LayoutInflater inflater;

    /**
     * The resource id i goes only to the base class, because getView inflates listview_present
     * itself.
     */
    public PresentListAdapter(PresentReceiveDialog presentReceiveDialog, Context context, int i, List list) {
        super(context, i, list);
        this.fragment = presentReceiveDialog;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Returning false for every position makes whole rows non-clickable, so only the row's own
     * buttons react to taps.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The mutual-follow set is read from preferences on every getView call, so each redraw
        // uses the stored set as it is then.
        Set<String> mutualFollowList = PrefsHelper.getStringSet2(getContext(), "mutualFollowList");
        new User(NCMBUser.getCurrentUser());
        final Sheet present = (Sheet) getItem(position);
        // A recycled row view is reused. That is why each field below is set on every call, and
        // why the follow mark is hidden explicitly when there is no match.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listview_present, null);
        }
        ImageButton receiveButton = (ImageButton) convertView.findViewById(R.id.presentReceiveButton);
        ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.presentDeleteButton);
        ((TextView) convertView.findViewById(R.id.presentUserName)).setText(present.getUser().getName());
        ((TextView) convertView.findViewById(R.id.presentCmtText)).setText(present.getComment());
        ((TextView) convertView.findViewById(R.id.textPresentExpire)).setText(DateUtils2.format2(present.getExpiredDate(), "yyyy/MM/dd"));
        // The mutual-follow mark is matched on the sender's user name. It is made VISIBLE on a
        // match and hidden otherwise.
        if (present.getUser() != null && mutualFollowList.contains(present.getUser().getUserName())) {
            ((ImageView) convertView.findViewById(R.id.imageBothFollow)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) convertView.findViewById(R.id.imageBothFollow)).setVisibility(View.INVISIBLE);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.presentUserImage);
        float scaleWH = this.fragment.scaled(90);
        // The default portrait, cropped to scaled(90), is used when there is no sender, no image
        // URL, or the image is not yet in pendingLoads.
        if (present.getUser() == null || present.getUser().getImage() == null || !this.fragment.pendingLoads.containsKey(present.getUser().getImage())) {
            Bitmap map = BitmapFactory.decodeResource(this.fragment.getActivity().getResources(), R.drawable.nd3_default_portrait);
            iv.setImageBitmap(this.fragment.cropImage(map, scaleWH));
        } else {
            iv.setImageBitmap((Bitmap) this.fragment.pendingLoads.get(present.getUser().getImage()));
        }
        ImageView thumbImage = (ImageView) convertView.findViewById(R.id.presentNailThumbImage);
        Logger.logWarning(PresentReceiveDialog.TAG, String.format("[startAsyncLoadImage] %2d " + this.fragment.loadedImages.containsKey(present.getThumbnailLarge()), new Object[]{Integer.valueOf(position)}));
        // The thumbnail is set only once loadedImages holds it under this sheet's thumbnail URL.
        if (this.fragment.loadedImages.containsKey(present.getThumbnailLarge())) {
            thumbImage.setImageBitmap((Bitmap) this.fragment.loadedImages.get(present.getThumbnailLarge()));
        }
        // A new listener on each call binds both buttons to this position's sheet and replaces any
        // binding left from a recycled row.
        PresentItemClickListener onItemClickListener = new PresentItemClickListener(this, receiveButton, present, deleteButton);
        this.fragment.sizePresentViews(convertView);
        receiveButton.setOnClickListener(onItemClickListener);
        deleteButton.setOnClickListener(onItemClickListener);
        return convertView;
    }
}
