/*
 * List adapter for the sheet manager, driven by SheetManagerFragment's static state: currentTab 1
 * lists madeSheets and 2 lists downloadedSheets, and the row at selectedPosition is highlighted
 * and its cell written to selectedCell. Thumbnails are decoded from files under the app files
 * directory through a byte-bounded LRU cache. Downloaded rows also show a circled portrait, taken
 * in turn from circleBitmaps, from the file cache, or from a background BitmapDownloadTask whose
 * BitmapApplyTask2 shows and stores the result.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.util.DateUtils2;
import jp.co.calvotor.nailpri.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SheetListAdapter extends ArrayAdapter
{
	private LayoutInflater inflater;
	public LruCache bitmapCache;
	/**
	 * 5 MiB, counted in bytes because BitmapLruCache sizes each entry by getByteCount.
	 */
	int cacheSize = 5 * 1024 * 1024;
	/**
	 * Maps a portrait URL to its circled bitmap; entries are only added, and clearCache leaves
	 * this map alone.
	 */
	Map circleBitmaps = new HashMap();
	private Context context;
	public SheetListAdapter(Context context, int textViewResId) {
		super(context, textViewResId);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.bitmapCache = new BitmapLruCache(this, this.cacheSize);
	}
	private int scaleDp(int dp)
	{
	  // Scales design units by the fragment's pixelScale and truncates, e.g. 86 at 1.5 gives 129
	  // px.
	  int px = (int)(dp * SheetManagerFragment.pixelScale);
	  return px;
	}
	Bitmap makeCircle(Bitmap bitmap, float length)
	{
	  // (int)length truncates, and a size below 1 makes createBitmap throw.
	  Bitmap imagelength = Bitmap.createBitmap((int)length, (int)length, Bitmap.Config.ARGB_8888);
	  Canvas mcanvas = new Canvas(imagelength);
	  Paint paint = new Paint();
	  Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	  // dst matches the source size; the canvas scale set below maps it onto length on both axes,
	  // so non-square sources are stretched, e.g. 200×100 at length 100 draws at 0.5×1.0.
	  Rect dstRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

	  paint.setAntiAlias(true);
	  mcanvas.drawARGB(0, 0, 0, 0);
	  // The opaque anti-aliased circle fills the transparent square and acts as the mask.
	  mcanvas.drawCircle(length / 2.0F, length / 2.0F, length / 2.0F, paint);

	  // SRC_IN keeps the bitmap's pixels only where the circle is already painted.
	  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

	  mcanvas.scale(length * 1.0F / bitmap.getWidth(), length * 1.0F / bitmap.getHeight());
	  mcanvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	  return imagelength;
	}
	private Bitmap loadCachedBitmap(String filename)
	{
	  String flen = FileUtils.getFilesDirPath(getContext()) + "/" + filename;
	  // Keyed by full path, so the same file name always maps to the same entry.
	  Bitmap bitmap = (Bitmap)this.bitmapCache.get(flen);
	  if (bitmap == null) {
	    bitmap = BitmapFactory.decodeFile(flen);
	    if (bitmap != null)
	    {
	      this.bitmapCache.put(flen, bitmap);
	    }
	  }
	  return bitmap;
	  
	}

	private void loadThumbnail(OrderInfo info, ImageView iconView)
	  {
	    Set tasks = new HashSet();
	    // Handler() binds to the calling thread's looper, so when getView runs on the UI thread,
	    // BitmapApplyTask2 runs there too.
	    Handler handler = new Handler();
	    float length = scaleDp(86);
	    
	    
	    String url = info.getUrl();
	    // A null or empty URL shows the circled default portrait at once and stores nothing.
	    if ((url == null) || (url.isEmpty())) {
	      Resources res = getContext().getResources();
	      Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.nd3_default_portrait);
	      bmp = makeCircle(bmp, length);
	      iconView.setImageBitmap(bmp);
	    }
	    else if (!this.circleBitmaps.containsKey(url)) {
	      // The URL itself is used as a file name under the files directory.
	      Bitmap bimage = loadCachedBitmap(info.getUrl());
	      if (bimage != null) {
	    	Bitmap smallImage;
	        smallImage = makeCircle(bimage, length);
	        iconView.setImageBitmap(smallImage);
	        this.circleBitmaps.put(url, smallImage);
	      }
	      else {
	        tasks.add(url);
	        // One new thread per miss; circleBitmaps is filled only when a download ends, so
	        // rebinding the same URL before then starts another thread.
	        Thread thread = new Thread(new BitmapDownloadTask(this, url, handler, length, iconView));
	        thread.start();
	      }
	    } else {
	      iconView.setImageBitmap((Bitmap)this.circleBitmaps.get(url));
	    }
	  }
	  /**
	   * Blocking network read, run on the download thread; a null URL, an IOException or an
	   * undecodable stream gives null.
	   */
	  final Bitmap downloadBitmap(String url)
	  {
	    Bitmap bitmap = null;
	    try
	    {
	      if (url != null) {
	        URL aURL = new URL(url);
	        InputStream input = aURL.openStream();
	        bitmap = BitmapFactory.decodeStream(input);
	        input.close();
	      }
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    return bitmap;
	  }
	  public void clearCache(List selectedSheets)
	  {
	    // Drops every entry of the file-bitmap cache; circleBitmaps is untouched.
	    this.bitmapCache.evictAll();
	  }
	  public int getCount()
	  {
	    if (SheetManagerFragment.currentTab == 1)
	      return SheetManagerFragment.madeSheets.size();
	    return SheetManagerFragment.downloadedSheets.size();
	  }
	  public long getItemId(int position)
	  {
	    return position;
	  }
	  public View getView(int position, View convertView, ViewGroup parent) {
	    CellViewHolder holder = null;
	    // The holder is stored as the view's tag, so recycled cells skip the findViewById calls.
	    if (convertView == null) {
	      if (SheetManagerFragment.currentTab == 1) {
	        convertView = this.inflater.inflate(R.layout.cell_made_sheet, parent, false);
	        // Made-sheet rows are 152 design units tall, e.g. 228 px at pixelScale 1.5.
	        convertView.getLayoutParams().height = ((int)(152.0F * SheetManagerFragment.pixelScale));
	        convertView.requestLayout();
	        holder = new CellViewHolder();
	        holder.cellView = ((RelativeLayout)convertView.findViewById(R.id.made_cell_view));
	        holder.thumbnail = ((ImageView)convertView.findViewById(R.id.made_cell_thumbnail));
	      }
	      else {
	        convertView = this.inflater.inflate(R.layout.cell_download_sheet, parent, false);
	        convertView.requestLayout();
	        holder = new CellViewHolder();
	        holder.cellView = ((RelativeLayout)convertView.findViewById(R.id.download_cell_view));
	        holder.thumbnail = ((ImageView)convertView.findViewById(R.id.download_cell_thumbnail));
	        holder.userImage = ((ImageView)convertView.findViewById(R.id.download_cell_userimage));
	        holder.name = ((TextView)convertView.findViewById(R.id.download_cell_name));
	        holder.comment = ((TextView)convertView.findViewById(R.id.download_cell_comment));
	        holder.expireDate = ((TextView)convertView.findViewById(R.id.download_cell_expire_date));
	      }
	      convertView.setTag(holder);
	    }
	    else {
	      holder = (CellViewHolder)convertView.getTag();
	    }
	    // bitmapCache is set in the constructor, so this check fails only if the public field is
	    // later set to null.
	    if (this.bitmapCache != null) {
	      if (SheetManagerFragment.currentTab == 2) {
	        OrderInfo order = (OrderInfo)SheetManagerFragment.downloadedSheets.get(position);
	        // The caption is used as the thumbnail's file name.
	        Bitmap thumbnail = loadCachedBitmap(order.getCaption());
	        holder.thumbnail.setImageBitmap(thumbnail);
	        loadThumbnail(order, holder.userImage);
	        holder.name.setText(order.getLink());
	        holder.comment.setText(order.getNote());
	        long currentTime = System.currentTimeMillis();
	        // The timestamp is read as epoch milliseconds: a time still ahead shows the deadline
	        // as yyyy/MM/dd, and otherwise the expired label is shown.
	        if (order.getTimestamp() > currentTime)
	          holder.expireDate.setText("プリント期限　" + DateUtils2.format2(new Date(order.getTimestamp()), "yyyy/MM/dd"));
	        else {
	          holder.expireDate.setText("プリント期限切れ");
	        }
	      } else {
	        OrderInfo order = (OrderInfo)SheetManagerFragment.madeSheets.get(position);
	        Bitmap thumbnail = loadCachedBitmap(order.getCaption());
	        holder.thumbnail.setImageBitmap(thumbnail);
	      }
	      if (position == SheetManagerFragment.selectedPosition) {
	        holder.cellView.setBackgroundColor(Color.rgb(245, 212, 223));
	        // Each bind of the selected row records its cell, so selectedCell follows the view now
	        // showing that row.
	        SheetManagerFragment.selectedCell = holder.cellView;
	      }
	      else {
	        // 0 is fully transparent, which clears a highlight left on a recycled cell.
	        holder.cellView.setBackgroundColor(0);
	      }
	    }
	    return convertView;
	  }

}
