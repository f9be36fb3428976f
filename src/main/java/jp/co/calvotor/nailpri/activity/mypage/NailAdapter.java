/*
 * Supplies grid cells for the nail list held in NailManagerFragment.nailList. Each cell shows a
 * thumbnail cut from that nail's saved image file, plus a selection frame that appears only at
 * selectedPosition. getView inflates or recycles a cell, then loadBitmap looks up the file path in
 * a ThumbnailCache. On a miss it decodes only a fixed rectangle of the file and stores the result
 * under that path. The item count comes from the fragment's static list, so that list must be
 * updated before the grid refreshes.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.sega.nailpuri.R;

import java.io.IOException;
import java.util.List;

import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.util.FileUtils;

public class NailAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    /**
     * Keyed by the full file path, and sized by ThumbnailCache in bytes of decoded bitmap.
     */
    public LruCache thumbnailCache;
    NailManagerFragment manager;
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes of thumbnails before least recently used entries are
     * evicted.
     */
    int cacheSize = 1024*1024*5;
    /**
     * -1 means no cell is selected; getView compares each position against this value.
     */
    public int selectedPosition;

    public NailAdapter(Context context, int resource, NailManagerFragment fragment) {
        super(context, resource);
        this.manager = fragment;
        inflater = LayoutInflater.from(context);
        thumbnailCache = new ThumbnailCache(this, cacheSize);
        selectedPosition = -1;
    }

    @Override
    public int getCount() {
        // Reads the fragment's static list, the same list getView indexes, rather than any items
        // added to this ArrayAdapter.
        return NailManagerFragment.nailList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NailViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_nail, parent, false);
            // Width is 100 dp converted to pixels, e.g. density 2.0 gives 200 px; recycled cells
            // keep it, so it is set only on inflate.
            convertView.getLayoutParams().width = ((int) (100.0F * NailManagerFragment.density));
            convertView.requestLayout();
            holder = new NailViewHolder();
            holder.selectFrame = (ImageView) convertView
                    .findViewById(R.id.nail_selectframe);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.nail_thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (NailViewHolder) convertView.getTag();
        }

        // 画像をセット
        if(thumbnailCache != null) {
            PrintInfo info = (PrintInfo) NailManagerFragment.nailList.get(position);

            // A failed decode yields null, which leaves the cell with no image.
            Bitmap thumbnail = loadBitmap(info);
            holder.thumbnail.setImageBitmap(thumbnail);

            // Recycled cells must have visibility set in both directions, or a reused cell would
            // keep a stale frame.
            if (position == selectedPosition) {
                holder.selectFrame.setVisibility(View.VISIBLE);
            } else {
                holder.selectFrame.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private Bitmap loadBitmap(PrintInfo info) {
        String fileName = FileUtils.getFilesDirPath(getContext()) + "/" + info.getName();
        // The full path is the key, so each file is decoded at most once while its entry stays
        // cached.
        Bitmap thumb = (Bitmap)thumbnailCache.get(fileName);

        if( thumb == null ) {
            BitmapFactory.Options options;
            BitmapRegionDecoder decoder;
            try {
                decoder =  BitmapRegionDecoder.newInstance(fileName, false);

                // Only this region is decoded, 332 − 180 = 152 px wide and 420 − 120 = 300 px
                // high, at full resolution.
                Rect rect = new Rect(180, 120, 332, 420);
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;

                thumb = decoder.decodeRegion(rect, options);
                // The decoder is released right after its single region is read, and the thumbnail
                // is cached only after that succeeds.
                decoder.recycle();
                thumbnailCache.put(fileName, thumb);

            } catch (IOException e) {
                // On IOException the trace is printed and null returned; nothing is cached, so the
                // next getView tries the file again.
                e.printStackTrace();
            }
        }
        return thumb;
    }

    public void clearCache(List<Bitmap> images) {

        // Empties the cache, so every thumbnail is decoded again from its file on the next
        // getView.
        thumbnailCache.evictAll();
    }


}
