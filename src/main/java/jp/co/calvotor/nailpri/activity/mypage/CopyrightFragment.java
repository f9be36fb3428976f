package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

/**
 * クレジット画面です。
 */
public class CopyrightFragment extends BaseFragment {

	private static final String tag = CopyrightFragment.class.getSimpleName();
    
	// 上部のレイアウト
    private ImageView backImage;
    
    protected SheetSoundPlayer sound;
    
    private View.OnClickListener closeListener = new CopyrightCloseListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarning(tag, "[onCreate]");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.logWarning(tag, "[onCreateView]");
        super.onCreateView(inflater, container, savedInstanceState);
    	View view = inflater.inflate(R.layout.fragment_copyright, container, false);

        //上部のレイアウト
        backImage = (ImageView)view.findViewById(R.id.Button_back);
        backImage.setOnClickListener(closeListener);

        TextView mainText = (TextView) view.findViewById(R.id.body);
        mainText.setText(getResources().getString(R.string.body_copyright));
        
        // Assigned before the view is returned, so it is set by the time the back image can be
        // tapped.
        sound = SheetSoundPlayer.getInstance(getActivity());
        
        return view;
    }
}
