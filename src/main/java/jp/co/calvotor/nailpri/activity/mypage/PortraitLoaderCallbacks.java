/*
 * Loads the sheet's thumbnail through a LoaderManager. A loader for the URL under the bundle key
 * url is created and started at once with forceLoad. Its byte result is decoded into the dialog's
 * thumbImage.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.net.MalformedURLException;

import jp.co.calvotor.nailpri.util.ImageDiscCacheLoader;

class PortraitLoaderCallbacks implements LoaderManager.LoaderCallbacks
{
    final SheetDetailDialog fragment;
    
    PortraitLoaderCallbacks(final SheetDetailDialog fragment) {
        this.fragment = fragment;
    }
    
    public void showImage(final Loader loader, final byte[] array) {
        // A null result only logs an error and leaves the thumbnail as it was.
        if (array == null) {
            Log.e("onLoadFinished", "data is null.");
        }
        else {
            this.fragment.thumbImage.setImageBitmap(BitmapFactory.decodeByteArray(array, 0, array.length));
        }
    }
    
    @Override
    public Loader onCreateLoader(final int n, final Bundle bundle) {
        Loader loader = null;
        // Without arguments there is no URL, so no loader is created.
        if (bundle == null) {
        	return loader;
        }
        try {
            loader = new ImageDiscCacheLoader(this.fragment.getActivity(), bundle.getString("url"), null, false);
            loader.forceLoad();
        }
        catch (MalformedURLException e) {
            // A malformed URL also yields no loader.
            return null;
        }
        return loader;
    }
    
    public void onLoadFinished(final Loader loader, final Object o) {
        this.showImage(loader, (byte[])o);
    }
    
    public void onLoaderReset(final Loader loader) {
    }
}
