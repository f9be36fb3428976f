/*
 * Builds the coordinate screen from a 640-unit-wide design. onCreateView inflates the layout, sets
 * the shared static scale, sizes four frames with it, wires four buttons to one click listener and
 * calls bindViews, then layoutCoordeViews, on four panel objects. After the view is returned, a
 * global-layout listener and, while showTutorial is true, a delayed OpenScreenRunnable carry on.
 * onResume shows one pending back-target message and resets it, but only when no s_objectId is
 * stored.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.view.NailDecorationView;
import jp.co.calvotor.nailpri.activity.view.PreviewAnimationView;
import jp.co.calvotor.nailpri.activity.view.PrintView;
import jp.co.calvotor.nailpri.activity.view.SheetView;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.DensityUtil;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SettingsPrefs;

public class CoordeFragment  extends BaseFragment
{
	private static final String TAG = CoordeFragment.class.getSimpleName();

	jp.co.calvotor.nailpri.activity.view.PreviewAnimationView tutorialPanel;
	  jp.co.calvotor.nailpri.activity.view.NailDecorationView colorPanel;
	  jp.co.calvotor.nailpri.activity.view.SheetView filterPanel;
	  jp.co.calvotor.nailpri.activity.view.PrintView stylePanel;
	  /**
	   * Pixels per design unit. Set from width in onCreateView; layoutFrames may lower it.
	   */
	  public static float scale = 0.0F;
	  LinearLayout topContainer = null;
	  boolean layoutReady;
	  Button playButton;
	  Button nailButton;
	  Button sheetButton;
	  Button printButton;

	  private FrameLayout upperLayout;
	  private FrameLayout leftLayout;
	  private FrameLayout rightLayout;
	  private FrameLayout lowerLayout;
	  private int scalePx(int length) {
		    return (int)(length * scale);
	  }
	private void layoutFrames()
	  {
	    int rightMargin = (int)Math.ceil(25.0F * getResources().getDisplayMetrics().density);
	    int ah;
	    ah = 0;
	    // With a hardware menu key, ah reserves nothing; otherwise it reserves 48 dp, e.g. 96 px
	    // at density 2.0.
	    if (ViewConfiguration.get(context).hasPermanentMenuKey())
	    {
	      ah = 0;
	    }
	    else {
	      ah = (int)Math.ceil(48.0F * getResources().getDisplayMetrics().density);
	    }
	    // Usable height is the display height minus the title bar, 15 dp of padding and ah.
	    float screenHeight = getResources().getDisplayMetrics().heightPixels - SettingsPrefs.getTitleBarHeight(context) - DensityUtil.dpToPx(12.0F, context) - ah - DensityUtil.dpToPx(3.0F, context);
	    float screenWidth = getResources().getDisplayMetrics().widthPixels;
	    // fit the 640x1012 layout into the usable height when the screen is relatively wide
	    if (screenHeight / screenWidth < 1.58125F) {
	      // 1.58125 is 1012/640, so this test picks the smaller of the width scale and the height
	      // scale; e.g. 1080 px wide with 1659 usable: 1659/1080 ≈ 1.536, so scale falls from
	      // 1.6875 to 1659/1012 ≈ 1.639.
	      scale = screenHeight / 1012.0F;
	    }

	    // The frame heights 360, 320 and 332 add up to the 1012-unit design height used above.
	    upperLayout.getLayoutParams().width = scalePx(640);
	    upperLayout.getLayoutParams().height = scalePx(360);
	    upperLayout.requestLayout();
	    leftLayout.getLayoutParams().width = scalePx(320);
	    leftLayout.getLayoutParams().height = scalePx(320);
	    leftLayout.requestLayout();
	    rightLayout.getLayoutParams().width = scalePx(320);
	    rightLayout.getLayoutParams().height = scalePx(320);
	    rightLayout.requestLayout();
	    lowerLayout.getLayoutParams().width = scalePx(640);
	    lowerLayout.getLayoutParams().height = scalePx(332);
	    lowerLayout.requestLayout();
	  }

	  /**
	   * Built at construction with this fragment, and all four buttons share this one instance.
	   */
	  private View.OnClickListener clickListener = new MenuClickListener2(this);

	  // Hooks of the four panels (view.PreviewAnimationView, NailDecorationView, SheetView, PrintView).
	  public void bindViews(View view) {}
	  public void hideAll() {}
	  public void slideIn() {}
	  public void show() {}
	  /** Puts the panel in its hidden start state. */
	  public void layoutCoordeViews() { hideAll(); }
	  /** Starts the panel's entrance once the screen is laid out. */
	  public void onLayoutReady() { slideIn(); show(); }

	  @Override
	  public void onPrepare()
	  {
	    // Sends the same screen-view event that onCreate sends.
	    AnalyticsTracker.trackScreenView("コーデ画面", context.getApplicationContext());
	  }

	  public void onCreate(Bundle savedInstanceState)
	  {
	    Logger.logWarning(TAG, "[onCreate]");

	    super.onCreate(savedInstanceState);
	    AnalyticsTracker.trackScreenView("コーデ画面", context.getApplicationContext());
	  }

	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    Logger.logWarning(TAG, "[onCreateView]");
	    super.onCreateView(inflater, container, savedInstanceState);

	    View view = inflater.inflate(R.layout.fragment_coorde, container, false);
	   
	    RelativeLayout topLayout = (RelativeLayout)view.findViewById(R.id.coorde_top_layout);
	    // -2 is WRAP_CONTENT, and rules 10 and 14 are ALIGN_PARENT_TOP and CENTER_HORIZONTAL, so
	    // the container sits top-centre.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
	    params.addRule(10);
	    params.addRule(14);
	    topContainer = new LinearLayout(context);
	    topLayout.addView(topContainer, params);

	    tutorialPanel = new PreviewAnimationView();
	    colorPanel = new NailDecorationView();
	    filterPanel = new SheetView();
	    stylePanel = new PrintView();

	    // Must be set before layoutFrames, which can only replace it with a height-based
	    // value.
	    scale = getResources().getDisplayMetrics().widthPixels / 640.0F;

	    upperLayout = ((FrameLayout)view.findViewById(R.id.coord_upper_layout));
	    leftLayout = ((FrameLayout)view.findViewById(R.id.coord_left_layout));
	    rightLayout = ((FrameLayout)view.findViewById(R.id.coord_right_layout));
	    lowerLayout = ((FrameLayout)view.findViewById(R.id.coord_lower_layout));

	    playButton = ((Button)view.findViewById(R.id.coorde_btn_play));
	    nailButton = ((Button)view.findViewById(R.id.coorde_btn_nail));
	    sheetButton = ((Button)view.findViewById(R.id.coorde_btn_sheet));
	    printButton = ((Button)view.findViewById(R.id.coorde_btn_print));
	    

	    playButton.setOnClickListener(clickListener);
	    nailButton.setOnClickListener(clickListener);
	    sheetButton.setOnClickListener(clickListener);
	    printButton.setOnClickListener(clickListener);

	    // The inflated view has not been measured yet, so this logs 0.
	    Logger.logWarning("coorde", String.valueOf(view.getHeight()));
	    // Needs the four frames looked up above and the width-based scale already set.
	    layoutFrames();

	    tutorialPanel.bindViews(view);
	    colorPanel.bindViews(view);
	    filterPanel.bindViews(view);
	    stylePanel.bindViews(view);

	    layoutReady = true;

	    // The listener gets this fragment and is called on layout passes after the view is
	    // attached.
	    view.getViewTreeObserver().addOnGlobalLayoutListener(new InitLayoutListener(this));
	    filterPanel.layoutCoordeViews();
	    colorPanel.layoutCoordeViews();
	    tutorialPanel.layoutCoordeViews();

	    stylePanel.layoutCoordeViews();

	    showTutorialOnce("TUTORIAL_COORDE");

	    if (showTutorial) {
	      // Handler() binds to the calling thread's looper, so the runnable runs on this thread
	      // one second later.
	      new Handler().postDelayed(new OpenScreenRunnable(this), 1000L);
	    }
	    return view;
	  }

	  private boolean showTutorial = true;
	  public void onResume() {
	    super.onResume();
	    // TextUtils.isEmpty treats a null result as empty too.
	    if (TextUtils.isEmpty(PrefsHelper.getString2(getActivity().getApplicationContext(), "s_objectId"))) {
	      // Setting the target to none after its message means at most one of these two branches
	      // fires per resume, and a later resume does not show the message again.
	      if ("sheet_mgr".equals(SettingsPrefs.getCocos2dxBackFragment(context))) {
	        this.showMessage("sheet_mgr");
	        SettingsPrefs.setCocos2dxBackFragment(context, "none");
	      }
	      if ("nail_mgr".equals(SettingsPrefs.getCocos2dxBackFragment(context))) {
	        this.showMessage("nail_mgr");
	        SettingsPrefs.setCocos2dxBackFragment(context, "none");
	      }
	    }
	  }
}
