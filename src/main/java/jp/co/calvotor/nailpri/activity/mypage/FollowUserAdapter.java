/*
 * Adapts User objects to follow-list rows, each with a name, a mutual-follow marker and a round
 * icon. cacheIcon stores downloaded icons as circles keyed by file name. getView shows the cached
 * icon for a user's image, or a round default icon. The mutual marker shows when the user name is
 * in the mutualFollowList preference set. clear releases all bitmaps and the inflater, which ends
 * the adapter's use.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

public class FollowUserAdapter extends ArrayAdapter {

	private static final String TAG = FollowUserAdapter.class.getCanonicalName();

	private Bitmap defaultIcon;
	/**
	 * Created lazily by cacheIcon or hasIcon; null means nothing has been cached yet.
	 */
	private Map bitmapCache;
	private LayoutInflater inflater;
	
	public FollowUserAdapter(Context context, int resource, ArrayList objects) {
		super(context, resource, objects);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultIcon = toCircleIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nd3_default_portrait));
	}

	/**
	 * Draws an opaque circle, then draws the source with SRC_IN so only pixels inside the circle
	 * remain, scaled to the square output. The side is 40 dp, e.g. 120 pixels at density 3.0; a
	 * 240×180 source is then scaled by 0.5 across and about 0.67 down, so non-square images are
	 * stretched to fit.
	 */
	protected Bitmap toCircleIcon(Bitmap in) {
		
		// リスト表示するアイコンのサイズを設定する
		float outSize = 40 * getContext().getResources().getDisplayMetrics().density;
		Logger.logWarning(TAG, "[getUserIcon] OutSize : " + outSize);

		Bitmap out = Bitmap.createBitmap((int)outSize, (int)outSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, in.getWidth(), in.getHeight());

		paint.setAntiAlias(true);
		// Clears the new bitmap to transparent so the corners outside the circle stay empty.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(outSize / 2, outSize / 2, outSize / 2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.scale(1.f * outSize  / in.getWidth(), 1.f * outSize / in.getHeight());
		canvas.drawBitmap(in, rect, rect, paint);
		return out;
	}
	
	public void cacheIcon(String fileName, Bitmap bitmap) {
		if (bitmapCache == null) {
			bitmapCache = new HashMap();
		}

		Bitmap icon = toCircleIcon(bitmap);
		// Only the circular copy is kept in the cache; the passed bitmap is not stored.
		bitmapCache.put(fileName, icon);
	}
	
	public boolean hasIcon(String fileName) {
		if (bitmapCache == null) {
			bitmapCache = new HashMap();
		}

		return bitmapCache.containsKey(fileName);
	}
	
	@Override
	public void clear() {
		super.clear();
		
		if (bitmapCache != null) {
			for (Iterator i = bitmapCache.keySet().iterator(); i.hasNext(); ) {
				String key = (String)i.next();
				Bitmap bitmap = (Bitmap)bitmapCache.get(key); 
				// Every cached icon is recycled before the map is dropped.
				bitmap.recycle();
			}
			bitmapCache.clear();
			bitmapCache = null;
		}
		
		defaultIcon.recycle();
		defaultIcon = null;
		inflater = null;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent){
		// Read on every call, so the mutual markers reflect the current preference value each time
		// a row is drawn.
		Set set = PrefsHelper.getStringSet2(getContext(), "mutualFollowList");
		final User follow = (User)getItem(position);
		
		if (view == null){
			// Row views are reused, so each field below is set in both branches to overwrite the
			// previous row's state.
			view = inflater.inflate(R.layout.listview_follow, null);
		}
		
		// 表示名の設定
		TextView name = (TextView)view.findViewById(R.id.followUserName);
		name.setText(follow.getName());
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);

		ImageView mutual = (ImageView)view.findViewById(R.id.followBothFollowImage);
		TextView textView = (TextView)view.findViewById(R.id.followTextView);
		
		if (set.contains(follow.getUserName())) {
			mutual.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
		} else {
			mutual.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.INVISIBLE);
		}
		
		ImageView imageView = (ImageView)view.findViewById(R.id.followNailUserImage);
		// A user whose icon is not cached yet shows the default icon until the row is drawn again
		// after caching.
		if (bitmapCache != null && bitmapCache.containsKey(follow.getImage())) {
			Bitmap bitmap = (Bitmap)bitmapCache.get(follow.getImage());

			imageView.setImageBitmap(bitmap);
			
		} else {
			imageView.setImageBitmap(defaultIcon);
		}

		return view;
	}

}
