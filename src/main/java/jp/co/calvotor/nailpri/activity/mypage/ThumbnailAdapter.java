/*
 * Supplies list rows for both sheet lists, reading mode, sheet lists, selection and scale from
 * PrintSelectFragment's static fields. Thumbnails are decoded from the app files directory and
 * kept in a byte-bounded LRU cache keyed by full path. Download rows also show the sender's
 * portrait as a circle, taken from a URL-keyed map, a local file, or a background download posted
 * back and stored in the map. getCount and getView must agree on the mode, so the fragment sets
 * the adapter again whenever listMode changes.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.util.DateUtils2;
import jp.co.calvotor.nailpri.util.FileUtils;

public class ThumbnailAdapter extends ArrayAdapter {
   private Context context;
   private LayoutInflater inflater;
   /**
    * Holds decoded thumbnails keyed by full file path; onDestroyView empties it and sets it to
    * null.
    */
   public LruCache thumbnailCache;
   /**
    * Holds circular portraits keyed by URL with no size bound; it is written only on the thread
    * that runs getView and the callbacks posted from it.
    */
   Map portraitCache;
   int maxCacheBytes;

   public ThumbnailAdapter(Context context, int resource) {
      super(context, resource);
      this.portraitCache = new HashMap();
      // The budget is 5242880 bytes (5 × 1024 × 1024) as counted by BitmapCache; one 512×512
      // ARGB_8888 thumbnail takes 1048576 bytes, so about five fit.
      this.maxCacheBytes = 5242880;
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      LruCache cache = new BitmapCache(this, this.maxCacheBytes);
      this.thumbnailCache = cache;
   }

   private int scaleDimen(int dim) {
      return (int)(((float)dim) * PrintSelectFragment.scale);
   }

   /**
    * Draws the bitmap into a scale×scale square clipped to a circle; here scale is the output side
    * length in pixels, not a ratio.
    */
   Bitmap toCircle(Bitmap bitmap, float scale) {
      Bitmap baseBitmap = Bitmap.createBitmap((int)scale, (int)scale, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(baseBitmap);
      Paint paint = new Paint();
      android.graphics.Rect rect = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      paint.setAntiAlias(true);
      canvas.drawARGB(0, 0, 0, 0);
      float width = scale / (float)2;
      float height = scale / (float)2;
      float radius = scale / (float)2;
      // The circle drawn first becomes the mask: SRC_IN below keeps bitmap pixels only where the
      // circle was painted and leaves the corners transparent.
      canvas.drawCircle(width, height, radius, paint);
      PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
      PorterDuffXfermode xfermode = new PorterDuffXfermode(mode);
      paint.setXfermode(xfermode);
      float unit = (float)1;
      float targetWidth = unit * scale;
      float bitmapWidth = (float)bitmap.getWidth();
      float scaleX = targetWidth / bitmapWidth;
      float targetHeight = unit * scale;
      float bitmapHeight = (float)bitmap.getHeight();
      float scaleY = targetHeight / bitmapHeight;
      // Stretching the canvas maps the whole-bitmap rect onto the square; side 129 with a 258×200
      // bitmap gives scaleX 0.5 and scaleY 0.645, so the aspect ratio is not kept.
      canvas.scale(scaleX, scaleY);
      canvas.drawBitmap(bitmap, rect, rect, paint);
      return baseBitmap;
   }

   /**
    * Resolves a file name under the app files directory and caches the result by full path; if the
    * file is missing or cannot be decoded it returns null and caches nothing.
    */
   private Bitmap loadCachedBitmap(String fileName) {
      String path = new StringBuilder(String.valueOf(FileUtils.getFilesDirPath(this.getContext()))).append("/").append(fileName).toString();
      Bitmap bitmap = (Bitmap)this.thumbnailCache.get(path);
      if (bitmap == null) {
         bitmap = BitmapFactory.decodeFile(path);
         if (bitmap != null) {
            this.thumbnailCache.put(path, bitmap);
         }
      }

      return bitmap;
   }

   /**
    * Tries portrait sources in order: the URL-keyed map, a local file named by the URL string,
    * then a background download. Rows without a URL get the default portrait, which is decoded and
    * circled on each call.
    */
   private void loadPortrait(OrderInfo order, ImageView imageView) {
      // Created on the calling thread, so ImageLoadCallback runs back on the thread that runs
      // getView.
      Handler handler = new Handler();
      Set<String> queue = new HashSet<String>();
      float scaled = (float)this.scaleDimen(86);
      String url = order.getUrl();
      if (url != null && !url.isEmpty()) {
         if (!this.portraitCache.containsKey(url)) {
            Bitmap bitmap = this.loadCachedBitmap(order.getUrl());
            if (bitmap != null) {
               Bitmap bitmap2 = this.toCircle(bitmap, scaled);
               imageView.setImageBitmap(bitmap2);
               portraitCache.put(url, bitmap2);
            } else {
               // Each miss starts a new thread; the result reaches portraitCache only through
               // ImageLoadCallback.
               queue.add(url);
               (new Thread(new ImageLoadTask(this, url, handler, scaled, imageView))).start();
            }
         } else {
            imageView.setImageBitmap((Bitmap) portraitCache.get(url));
         }
      } else {
         Bitmap defaultPortrait = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.nd3_default_portrait);
         Bitmap bitmap = this.toCircle(defaultPortrait, scaled);
         imageView.setImageBitmap(bitmap);
      }
   }

   /**
    * Returns null for a null URL, for an undecodable stream or after an IOException; callers treat
    * null as a cue to show the default portrait.
    */
   final Bitmap downloadBitmap(String url) {
      Bitmap result = null;
      if(url != null) {
         try {
            InputStream stream = (new URL(url)).openStream();
            Bitmap decoded = BitmapFactory.decodeStream(stream);
            stream.close();
            result = decoded;
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return result;
   }

   /**
    * Drops every cached thumbnail, so each is decoded again from disk on its next bind.
    */
   public void clearCache(List sheets) {
      this.thumbnailCache.evictAll();
   }

   @Override
   public int getCount() {
      int number;
      // Mode 1 counts made sheets, and any other value counts downloaded sheets.
      if(PrintSelectFragment.listMode == 1) {
         number = PrintSelectFragment.madeSheets.size();
      } else {
         number = PrintSelectFragment.downloadSheets.size();
      }

      return number;
   }

   @Override
   public long getItemId(int position) {
      return (long)position;
   }

   @Override
   public View getView(int position, View view, ViewGroup viewgroup) {
      ViewHolder holder;
      // A cell is inflated only when no recycled view is passed in; its layout follows listMode at
      // that moment, and its holder is kept in the view's tag.
      if(view == null) {
         RelativeLayout cellLayout;
         ImageView imageView;
         View cell;
         if(PrintSelectFragment.listMode == 1) {
            cell = this.inflater.inflate(R.layout.cell_made_sheet, viewgroup, false);
            // 152 design pixels becomes 256 px on a 1080-px-wide screen (152 × 1.6875 = 256.5,
            // truncated).
            cell.getLayoutParams().height = (int)(152.0F * PrintSelectFragment.scale);
            cell.requestLayout();
            holder = new ViewHolder();
            cellLayout = (RelativeLayout)cell.findViewById(R.id.made_cell_view);
            holder.cellView = cellLayout;
            imageView = (ImageView)cell.findViewById(R.id.made_cell_thumbnail);
            holder.thumbnail = imageView;
            cell.setTag(holder);
            view = cell;
         } else {
            cell = this.inflater.inflate(R.layout.cell_download_sheet, viewgroup, false);
            // -2 is WRAP_CONTENT, so the row takes the height of its content.
            cell.getLayoutParams().height = -2;
            cell.requestLayout();
            TextView nameView;
            TextView commentView;
            TextView expireView;
            holder = new ViewHolder();
            cellLayout = (RelativeLayout)cell.findViewById(R.id.download_cell_view);
            holder.cellView = cellLayout;
            imageView = (ImageView)cell.findViewById(R.id.download_cell_thumbnail);
            holder.thumbnail = imageView;
            imageView = (ImageView)cell.findViewById(R.id.download_cell_userimage);
            holder.userImage = imageView;
            nameView = (TextView)cell.findViewById(R.id.download_cell_name);
            holder.name = nameView;
            commentView = (TextView)cell.findViewById(R.id.download_cell_comment);
            holder.comment = commentView;
            expireView = (TextView)cell.findViewById(R.id.download_cell_expire_date);
            holder.expireDate = expireView;
            cell.setTag(holder);
            view = cell;
         }
      } else {
         holder = (ViewHolder)view.getTag();
      }

      if(PrintSelectFragment.listMode == 2) {
         OrderInfo order = (OrderInfo)PrintSelectFragment.downloadSheets.get(position);
         Bitmap thumbnail = this.loadCachedBitmap(order.getCaption());
         holder.thumbnail.setImageBitmap(thumbnail);
         this.loadPortrait(order, holder.userImage);
         holder.name.setText(order.getLink());
         holder.comment.setText(order.getNote());
         long now = System.currentTimeMillis();
         // Only a timestamp later than now shows a date; a zero or past timestamp shows the
         // expired label.
         if(order.getTimestamp() > now) {
            holder.expireDate.setText("プリント期限\u3000" + DateUtils2.format2(new Date(order.getTimestamp()), "yyyy/MM/dd"));
         } else {
            holder.expireDate.setText("プリント期限切れ");
         }
      } else {
         OrderInfo order = (OrderInfo)PrintSelectFragment.madeSheets.get(position);
         Bitmap thumbnail = this.loadCachedBitmap(order.getCaption());
         holder.thumbnail.setImageBitmap(thumbnail);
      }

      // Applies the same pink as SheetItemClickListener3 to the selected row and updates
      // selectedCell, because rows are rebound as the list scrolls.
      if(position == PrintSelectFragment.selectedPosition) {
         int selectedColor = Color.rgb(245, 212, 223);
         holder.cellView.setBackgroundColor(selectedColor);
         PrintSelectFragment.selectedCell = holder.cellView;
      } else {
         holder.cellView.setBackgroundColor(Color.TRANSPARENT);
      }

      return view;
   }
}
