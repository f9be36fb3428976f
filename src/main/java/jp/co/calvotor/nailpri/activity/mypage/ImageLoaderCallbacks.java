/*
 * Loads user icons for FollowListFragment's list. onCreateLoader builds an ImageDiscCacheLoader
 * for the "url" argument with the owner's cache and starts it at once. When bytes arrive,
 * handleLoadFinished decodes them, caches the bitmap in the FollowUserAdapter under the image URL,
 * and rebinds every visible row whose user image is that URL. Nothing happens when the data or the
 * owner's userId is null.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.net.MalformedURLException;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.ImageDiscCacheLoader;
import jp.co.calvotor.nailpri.util.Logger;

class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	final FollowListFragment owner;

	ImageLoaderCallbacks(FollowListFragment owner) {
		this.owner = owner;
	}

    public void handleLoadFinished(Loader loader, byte[] data) {
    	Logger.logWarning(FollowListFragment.TAG, "[onLoadFinished]");

    	if (data != null) {
        	if (owner.userId != null) {
        		String key;
        		// The URL key matches User.getImage() values; loaders of other types fall back to
        		// toString, which matches no image.
        		if (loader instanceof ImageDiscCacheLoader) {
        			ImageDiscCacheLoader cacheLoader = (ImageDiscCacheLoader)loader;
        			key = cacheLoader.getImageUrlString();
        		} else {
        			key = loader.toString();
        		}
        		Logger.logWarning(FollowListFragment.TAG, "[onLoadFinished] key :" + key);

        		Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
				FollowUserAdapter adapter9 = (FollowUserAdapter)owner.listView.getAdapter();
				adapter9.cacheIcon(key, icon);

        		// Each matching item's row index is its position minus the first visible position,
        		// so with position 7 and first visible 5 the row is child 2. Off-screen rows give
        		// null and are skipped, and getView rebinds visible rows in place.
        		for (int i = 0; i < owner.adapter.getCount(); i++) {
        			User get = (User) owner.adapter.getItem(i);
					if(key.equals(get.getImage())) {
        				View view = owner.listView.getChildAt(i - owner.listView.getFirstVisiblePosition());
        				if (view != null) {
        					owner.listView.getAdapter().getView(i, view, owner.listView);
        				}
        			}
        		}
        	}
    	}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		Logger.logWarning(FollowListFragment.TAG, "[onCreateLoader] id : " + id);
		Loader l = null;

		// Without arguments no loader is created and null is returned.
		if (args == null) {
			return l;
		}

		String url = null;
		try {
			url = args.getString("url");
			l = new ImageDiscCacheLoader(owner.context, url, ((BaseFragment)owner.thisFragment).getCache(), true);

			// forceLoad starts loading now instead of waiting for the loader manager.
			l.forceLoad();

		} catch (MalformedURLException e) {
			// A malformed URL is only logged, and null is returned.
			Logger.logWarning(FollowListFragment.TAG, "[onCreateLoader] URL不正 id : " + id + " : " + args.getString("url"));
		}
		return l;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The loaded data is assumed to be a byte array.
		handleLoadFinished((Loader)loader, (byte[])data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

}
