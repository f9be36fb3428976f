/*
 * Binds OrderInfo items to list rows for PresentSelectFragment, reusing recycled rows and
 * inflating listview_mysheet only when none is given. Each row's thumbnail is decoded from the app
 * files directory, with the item's caption as the file name, on every getView call. Three
 * decoration images, listDot, listLine and listDotBottom, are shown or hidden according to whether
 * the row is first, last, the only one, or in between.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;

class SheetAdapter extends ArrayAdapter
{

    public SheetAdapter(PresentSelectFragment presentselectfragment, Context context, int i, List list)
    {
        super(context, i, list);
        fragment = presentselectfragment;
        // Fetched once here and reused by every getView call.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        OrderInfo orderinfo = (OrderInfo)getItem(i);
        View view1 = view;
        // A recycled row keeps its earlier visibility settings, so the position chain below sets
        // all three decorations for every row.
        if (view == null)
            view1 = inflater.inflate(R.layout.listview_mysheet, null);
        if (i == 0) {
            view1.findViewById(R.id.listLine).setVisibility(View.GONE);
            view1.findViewById(R.id.listDot).setVisibility(View.GONE);
        } else {
            view1.findViewById(R.id.listLine).setVisibility(View.VISIBLE);
            view1.findViewById(R.id.listDot).setVisibility(View.VISIBLE);
        }
        
        Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[SheetAdapter-getView] Thumbnail : ")).append(orderinfo.getCaption()).toString());
        ImageView imageview = (ImageView)view1.findViewById(R.id.presentNailThumbImage);
        // The path is the files directory, then "/", then the caption; caption "a.png" gives
        // filesDir/a.png.
        String s = (new StringBuilder(String.valueOf(FileUtils.getFilesDirPath(getContext())))).append("/").append(orderinfo.getCaption()).toString();
        // decodeFile returns null for a missing or undecodable file, and setImageBitmap(null) then
        // shows no image.
        Bitmap bitmap = BitmapFactory.decodeFile(s);
        Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("ネイルシートの読み込み:")).append(s).toString());
        imageview.setImageBitmap(bitmap);
        
        ImageView imageview1 = (ImageView)view1.findViewById(R.id.listDot);
        ImageView imageview2 = (ImageView)view1.findViewById(R.id.listDotBottom);
        ImageView imageview3 = (ImageView)view1.findViewById(R.id.listLine);
        if (i == 0 && getCount() <= 1)
        {
            // A one-item list hides all three decorations.
            if (imageview1 != null)
                imageview1.setVisibility(View.INVISIBLE);
            if (imageview2 != null)
                imageview2.setVisibility(View.INVISIBLE);
            if (imageview3 != null)
                imageview3.setVisibility(View.INVISIBLE);
        } else
        if (i == -1 + getCount())
        {
            // The last row of two or more shows listDotBottom and listLine and hides listDot; with
            // 3 items this is position 2.
            if (imageview1 != null)
                imageview1.setVisibility(View.INVISIBLE);
            if (imageview2 != null)
                imageview2.setVisibility(View.VISIBLE);
            if (imageview3 != null)
                imageview3.setVisibility(View.VISIBLE);
        } else
        if (i == 0)
        {
            // The first row of two or more shows only listDot.
            if (imageview1 != null)
                imageview1.setVisibility(View.VISIBLE);
            if (imageview2 != null)
                imageview2.setVisibility(View.INVISIBLE);
            if (imageview3 != null)
                imageview3.setVisibility(View.INVISIBLE);
        } else
        {
            // Middle rows, such as position 1 of 3, show all three.
            if (imageview1 != null)
                imageview1.setVisibility(View.VISIBLE);
            if (imageview2 != null)
                imageview2.setVisibility(View.VISIBLE);
            if (imageview3 != null)
                imageview3.setVisibility(View.VISIBLE);
        }
        return view1;
    }

    final PresentSelectFragment fragment;
    private LayoutInflater inflater;
}
