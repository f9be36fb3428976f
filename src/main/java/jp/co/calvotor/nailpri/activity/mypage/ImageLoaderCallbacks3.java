/*
 * Loader callbacks that fill one ImageView from an ImageDiscCacheLoader. onCreateLoader builds the
 * loader from the url argument and forces it to start; onLoadFinished passes the byte array to
 * applyLoadedBytes, which decodes it and shapes it through the owning MyNailAdapter. A sheetType
 * of 0 gets buildSheetThumb and leaves the view untouched when decoding fails; any other type is
 * cut to a circle of targetSize, with the default portrait as a fallback. loaderId and
 * loaderStatus only feed log lines.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.ImageDiscCacheLoader;
import jp.co.calvotor.nailpri.util.Logger;

import java.net.MalformedURLException;

class ImageLoaderCallbacks3 implements LoaderManager.LoaderCallbacks {
	final MyNailAdapter sheetFragment;
	private Context context;
	private ImageView imageView;
	private Integer sheetType;
	private float targetSize;
	private Fragment fragment;
	private boolean circular;
	private jp.co.calvotor.nailpri.util.ImageDiscCacheLoader loader;
	private int loaderStatus;
	private int loaderId;
	
	ImageLoaderCallbacks3(MyNailAdapter sheetFragment, Context context, ImageView imageView, Integer sheetType, float targetSize, Fragment fragment, boolean circular) {
		super();
		this.sheetFragment = sheetFragment;
		this.context = context;
		this.imageView = imageView;
		this.sheetType = sheetType;
		this.targetSize = targetSize;
		this.fragment = fragment;
		this.circular = circular;
		this.loader = null;
		this.loaderStatus = 0;
		this.loaderId = 0;
	}
	public void applyLoadedBytes(Loader source, byte[] data)
	  {
		Bitmap smallImage;
	    if (this.loader != null) {
	      // Refreshes loaderStatus from the loader built in onCreateLoader, for the log line
	      // below.
	      this.loaderStatus = this.loader.loadSource;
	    }
	    jp.co.calvotor.nailpri.util.Logger.logWarning("SheetListAdapter", "[onLoadFinished] id=" + this.loaderId + " lt=" + this.loaderStatus);
	    try
	    {
	      String key;
	      // The key is the image URL for the disc-cache loader and toString otherwise; it is only
	      // logged.
	      if ((source instanceof jp.co.calvotor.nailpri.util.ImageDiscCacheLoader)) 
	        key = ((jp.co.calvotor.nailpri.util.ImageDiscCacheLoader)source).getImageUrlString();
	      else {
	        key = source.toString();
	      }
	      Bitmap bmp = null;
	      // Null data, or bytes BitmapFactory cannot decode, leave bmp null.
	      if (data != null) {
	        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
	      }
	      // A null sheetType throws here, and the catch below absorbs it.
	      if (this.sheetType.intValue() == 0) {
	        if (bmp != null) {
	          smallImage = this.sheetFragment.buildSheetThumb(bmp);
	          this.imageView.setImageBitmap(smallImage);
	          jp.co.calvotor.nailpri.util.Logger.logWarning("SheetListAdapter", "[onLoadFinished] key " + key);
	        } 
	        else {
	          // Sheet thumbnails get no placeholder, so the view keeps whatever image it already
	          // showed.
	          jp.co.calvotor.nailpri.util.Logger.logWarning("SheetListAdapter", "[onLoadFinished] xxxkey " + key);
	        }
	      } else if (bmp != null) {
	        smallImage = this.sheetFragment.toCircle(bmp, this.targetSize);
	        this.imageView.setImageBitmap(smallImage);
	      } 
	      else {
	        smallImage = BitmapFactory.decodeResource(this.sheetFragment.getContext().getResources(), R.drawable.nd3_default_portrait);
	        this.imageView.setImageBitmap(this.sheetFragment.toCircle(smallImage, this.targetSize));
	      }
	    }
	    catch (Exception e) {
	      // Any failure while decoding or shaping is printed and not rethrown.
	      e.printStackTrace();
	    }
	  }
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		String url;
	    Logger.logWarning("SheetListAdapter", "[onCreateLoader] ld=" + id);
	    this.loader = null;
	    this.loaderId = id;
	    // Without args, or on a MalformedURLException from the loader constructor, this returns
	    // null.
	    if (args != null) {
	      try {
	        url = args.getString("url");
	        // Only circular loads are given the fragment's cache, and they need fragment to be a
	        // BaseFragment for the cast.
	        if (this.circular)
	          this.loader = new ImageDiscCacheLoader(this.context, url, ((BaseFragment)this.fragment).getCache(), this.circular);
	        else {
	          this.loader = new ImageDiscCacheLoader(this.context, url, null, this.circular);
	        }
	        // forceLoad starts loading at once instead of waiting for a later start.
	        this.loader.forceLoad();
	      } catch (MalformedURLException e) {
	        e.printStackTrace();
	      }
	    }
	    if (this.loader != null) {
	      this.loaderStatus = this.loader.loadSource;
	    }
	    return this.loader;
	}
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// Assumes the loader delivers a byte array; any other type throws ClassCastException here.
		applyLoadedBytes(loader,(byte[])data);

	}

	@Override
	public void onLoaderReset(Loader loader) {
		String key;
	    if ((loader instanceof ImageDiscCacheLoader))
	      key = ((ImageDiscCacheLoader)loader).getImageUrlString();
	    else {
	      key = loader.toString();
	    }
	    // Only logs; the image view keeps its current bitmap.
	    Logger.logWarning("SheetListAdapter", "[onLoaderReset] " + key);

	}

}
