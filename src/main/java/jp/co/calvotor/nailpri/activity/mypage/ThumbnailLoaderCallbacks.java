/*
 * Loads images for rows of the present list through a loader and stores them in the dialog's
 * caches, both keyed by URL. viewId selects the cache: sender images are cropped to scaled(90) and
 * go to pendingLoads, and nail thumbnails go to loadedImages. After storing an image, it finds the
 * rows that use that URL and, when a row's other image is also ready, calls getView again on the
 * visible child so PresentListAdapter redraws it in place.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sega.nailpuri.R;

import java.net.MalformedURLException;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.util.ImageDiscCacheLoader;
import jp.co.calvotor.nailpri.util.Logger;

class ThumbnailLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final PresentReceiveDialog fragment;
    int viewId;

    ThumbnailLoaderCallbacks(PresentReceiveDialog presentReceiveDialog, int viewId) {
        this.fragment = presentReceiveDialog;
        this.viewId = viewId;
    }

    /**
     * The URL comes from the "url" argument. Null arguments or a malformed URL yield a null
     * loader; otherwise forceLoad starts loading right away.
     */
    public Loader onCreateLoader(int id, Bundle args) {
        ImageDiscCacheLoader imageDiscCacheLoader = null;
        if (args != null) {
            try {
                imageDiscCacheLoader = new ImageDiscCacheLoader(this.fragment.getActivity(), args.getString("url"), null, false);
                imageDiscCacheLoader.forceLoad();
            } catch (MalformedURLException e) {
                // an invalid url yields no loader
            }
        }
        return imageDiscCacheLoader;
    }

    public void onLoadFinished(Loader arg0, Object arg1) {
        // The loader's result is the raw image bytes.
        onBytesLoaded(arg0, (byte[]) arg1);
    }

    public void onLoaderReset(Loader arg0) {
    }

    public void onBytesLoaded(Loader loader, byte[] bytes) {
        boolean doRefresh = false;
        float scaleWH = this.fragment.scaled(90);
        // The image URL is used as the key so that it matches the strings stored on the sheets;
        // other loader types fall back to toString.
        String urlString = loader instanceof ImageDiscCacheLoader ? ((ImageDiscCacheLoader) loader).getImageUrlString() : loader.toString();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ListView listview = (ListView) this.fragment.rootView2.findViewById(R.id.listViewPresent);
        if (this.viewId == R.id.presentUserImage) {
            bitmap = this.fragment.cropImage(bitmap, scaleWH);
            this.fragment.pendingLoads.put(urlString, bitmap);
        } else if (this.viewId == R.id.presentNailThumbImage) {
            this.fragment.loadedImages.put(urlString, bitmap);
        }
        // doRefresh is not reset per row, so once one row qualifies, every later row in the loop
        // is also redrawn.
        for (int i = 0; i < this.fragment.presentAdapter.getCount(); i++) {
            // A sender image just loaded redraws the row only if its thumbnail is already cached.
            if (urlString.equals(((Sheet) this.fragment.presentAdapter.getItem(i)).getUser().getImage())) {
                if (this.fragment.loadedImages.containsKey(((Sheet) this.fragment.presentAdapter.getItem(i)).getThumbnailLarge())) {
                    doRefresh = true;
                }
            } else if (urlString.equals(((Sheet) this.fragment.presentAdapter.getItem(i)).getThumbnailLarge())) {
                if (this.fragment.pendingLoads.containsKey(((Sheet) this.fragment.presentAdapter.getItem(i)).getUser().getImage())) {
                    doRefresh = true;
                } else if (((Sheet) this.fragment.presentAdapter.getItem(i)).getUser().getImage() == null || "".equals(((Sheet) this.fragment.presentAdapter.getItem(i)).getUser().getImage())) {
                    doRefresh = true;
                }
            }
            if (doRefresh) {
                // getChildAt takes an index among visible children, e.g. row 12 with first visible
                // row 10 is child 2. Off-screen rows give null and are skipped.
                View child = listview.getChildAt(i - listview.getFirstVisiblePosition());
                if (child != null) {
                    listview.getAdapter().getView(i, child, listview);
                }
                Logger.logWarning(PresentReceiveDialog.TAG, String.format("[startAsyncLoadImage] getView %4d, %s", new Object[]{Integer.valueOf(i), urlString}));
            }
        }
    }
}
