/*
 * Menu screen listing links and account options. onCreateView inflates the list rows and an
 * embedded yes/no panel, routes every row and both panel buttons to a single MenuClickListener,
 * hides the panel, and shows the installed app version. The listener drives the screen through the
 * package-visible layout and button fields and through showDialog, hideDialog and openUrl. A
 * screen view is tracked both in onCreate and in onPrepare.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class MenuFragment extends BaseFragment {

    private static final String logTag = MenuFragment.class.getSimpleName();

    //レイアウト
    LinearLayout establishedListLayout;
    LinearLayout termsOfUseLayout;
    LinearLayout privacyPolicyLayout;
    LinearLayout copyrightLayout;
    LinearLayout useLayout;
    LinearLayout helpLayout;
    LinearLayout accountLayout;
    LinearLayout violatorLayout;
    private RelativeLayout dialogLayout;
    private View dialogView;

    //ボタン
	Button yesButton;
	Button noButton;

	/**
	 * Sound player for the listener, fetched in onCreate.
	 */
	SheetSoundPlayer prefs;

    private OnClickListener menuClickListener = new MenuClickListener(this);

    /**
     * Unlike the mail screen's showDialog, this one plays no sound.
     */
    final void showDialog() {
        dialogView.setVisibility(View.VISIBLE);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    final void openUrl(String url) {
        // Parses the string into a Uri and starts a view intent for it, leaving the choice of app
        // to the system. The fragment must be attached for startActivity to work.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    final void hideDialog() {
        dialogView.setVisibility(View.INVISIBLE);
        dialogLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onPrepare() {
        // Tracks the menu screen view each time the screen is prepared, in addition to the event
        // sent from onCreate.
        AnalyticsTracker.trackScreenView("メニュー画面", context.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarning(logTag, "[onCreate]");
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackScreenView("メニュー画面", context.getApplicationContext());
        prefs = SheetSoundPlayer.getInstance(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.logWarning(logTag, "[onCreateView]");
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        // Inflated without attaching; it is added to dialogLayout once its buttons are found.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_menu, container, false);

        // レイアウトを取得
        establishedListLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_EstablishedList);
        termsOfUseLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_TermsOfUse);
        privacyPolicyLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_PrivacyPolicy);
        copyrightLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_Copyright);
        helpLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_help);
        useLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_use);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_account);
        violatorLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_violator);
        dialogLayout = (RelativeLayout) rootView.findViewById(R.id.menu_dialog_layout);

        // ボタンの取得
        yesButton = (Button) dialogView.findViewById(R.id.btn_yes);
        noButton = (Button) dialogView.findViewById(R.id.btn_no);

        dialogLayout.addView(dialogView);
        // デフォルトでは見せないようにする
        hideDialog();

        // Every row and both dialog buttons share one listener, which tells them apart by view id.
        establishedListLayout.setOnClickListener(menuClickListener);
        termsOfUseLayout.setOnClickListener(menuClickListener);
        privacyPolicyLayout.setOnClickListener(menuClickListener);
        copyrightLayout.setOnClickListener(menuClickListener);
        helpLayout.setOnClickListener(menuClickListener);
        useLayout.setOnClickListener(menuClickListener);
        accountLayout.setOnClickListener(menuClickListener);
        violatorLayout.setOnClickListener(menuClickListener);
        yesButton.setOnClickListener(menuClickListener);
        noButton.setOnClickListener(menuClickListener);

        //バージョン情報の挿入
        TextView versionTextView = (TextView) rootView.findViewById(R.id.version_textview);
        try {
        	// Reads the versionName of this app's own package; a versionName of "X" displays as
        	// "ver.X".
        	versionTextView.setText("ver." + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        	// If the lookup fails, the stack trace is printed and the text view keeps whatever
        	// text the layout gave it.
        	e.printStackTrace();
        }

        return rootView;
    }

}
