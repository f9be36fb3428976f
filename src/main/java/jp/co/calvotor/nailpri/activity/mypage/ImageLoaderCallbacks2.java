/*
 * Downloads one image through a disc-cache loader and stores the resulting bytes on the owning
 * PresentSelectFragment as thumbnailBytes. onCreateLoader reads the "url" entry from the bundle
 * given to initLoader, builds the loader with the fragment's cache and starts it at once.
 * onLoadFinished casts the result to byte[] and hands it to onImageLoaded.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Loader;
import android.os.Bundle;

import java.net.MalformedURLException;

import jp.co.calvotor.nailpri.util.ImageDiscCacheLoader;
import jp.co.calvotor.nailpri.util.Logger;

class ImageLoaderCallbacks2
    implements android.app.LoaderManager.LoaderCallbacks
{

    ImageLoaderCallbacks2(PresentSelectFragment presentselectfragment)
    {
        fragment = presentselectfragment;
    }

    public void onImageLoaded(Loader loader, byte abyte0[])
    {
        Logger.logWarning(PresentSelectFragment.TAG, "[onLoadFinished]");
        // The bytes are only stored here; SheetItemClickListener2 later turns them into the
        // circular thumbnail when a sheet is tapped.
        fragment.thumbnailBytes = abyte0;
    }

    public void onLoadFinished(Loader loader, Object obj)
    {
        onImageLoaded(loader, (byte[])obj);
    }

    public void onLoaderReset(Loader loader)
    {
    }

    public Loader onCreateLoader(int i, Bundle bundle)
    {
        // Stays null and is returned as such when the bundle is null or the URL is rejected with
        // MalformedURLException.
        ImageDiscCacheLoader bitmaploader = null;
        Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[onCreateLoader] id : ")).append(i).toString());

        if (bundle!=null) {
	        try
	        {
	        	String s1 = bundle.getString("url");
	            bitmaploader = new ImageDiscCacheLoader(fragment.context, s1, ((BaseFragment)fragment.selfFragment).getCache(), true);
	            // Started here with forceLoad rather than left for the LoaderManager to start.
	            bitmaploader.forceLoad();
	        }
	        catch(MalformedURLException malformedurlexception)
	        {
	            Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[onCreateLoader] URL不正 id : ")).append(i).append(" : ").append(bundle.getString("url")).toString());
	            return bitmaploader;
	        }
        }
        
        return bitmaploader;
    }

    final PresentSelectFragment fragment;
}
