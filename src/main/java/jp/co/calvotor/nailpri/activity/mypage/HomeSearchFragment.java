/*
 * Builds the filter screen, where the user picks color, taste, texture and event buttons, types
 * search words, or enters a user ID. onCreateView inflates the layout, binds every button, wires
 * the shared listeners, gives each group button a group number and tag, lists them in
 * groupButtons, scales sizes to the screen width and reselects options passed in the arguments. A
 * search gathers the selected tags and words into a five-list structure and hands it to the
 * fragment tagged "home". ID lookups run through SearchClickListener and IdSearchCallback, which
 * read this fragment's package-private fields directly.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sega.nailpuri.R;

import java.util.ArrayList;

import jp.co.calvotor.nailpri.cloud.ContestRepository;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.GroupButton;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchFragment extends BaseFragment {	

	/**
	 * Touching this view hides the keyboard through TouchHideKeyboardListener.
	 */
	private ScrollView scrollView;
	/**
	 * Each button is bound in onCreateView, given a group and tag in setGroupTags, listed in
	 * addGroupButtonsToList and given a listener in setGroupClickListeners; a new button needs all
	 * four steps, or it is never collected or restored.
	 */
	private GroupButton 
	 pinkButton, 
	 redButton, 
	 orangeButton, 
	 yellowButton, 
	 greenButton,
	 blueButton, 
	 purpleButton,
	 beigeButton,
	 brownButton,
	 whiteButton,
	 blackButton,
	 colorfulButton,
	 cuteButton,
	 edgyButton,
	 popButton,
	 uniqueButton,
	 feminineButton,
	 basicButton,
	 illustButton,
	 ethnicButton,
	 animalButton,
	 floralButton,
	 mensButton,
	 holoButton,
	 eventButton;
	/**
	 * Hidden together with the event button when no contest info is found.
	 */
	private ImageView eventTitleImage;
	/**
	 * Bound in layoutSearchViews rather than in onCreateView, so collectSearchOptions only works
	 * after that layout pass has run.
	 */
	private EditText wordEditText;
	
	/**
	 * Holds the group buttons in the order they were added. It is created in onCreateView before
	 * restoreSearchOptions and collectSearchOptions iterate it.
	 */
	private ArrayList groupButtons;
	
	/**
	 * Package-private so SearchClickListener and the re-enable runnables can compare ids and
	 * toggle the enabled state.
	 */
	Button searchButton, closeButton;
	Button idSearchButton;
	EditText idEditText;
	
	/**
	 * Contest info loaded in onCreateView. Null hides the event controls; otherwise its "objectId"
	 * value becomes the event criterion.
	 */
	private JSONObject userInfo;
	
	/**
	 * Pixels per unit of a 640-unit-wide design. It stays 0 until onCreateView sets it, and until
	 * then scaleToScreen returns 0 for every input.
	 */
	private float scale = 0;
	
	/**
	 * Set in onCreate and shared with the listeners, which play sounds through it.
	 */
	SheetSoundPlayer soundPlayer;
	
	/**
	 * One listener instance serves the close, search and ID search buttons and tells them apart by
	 * view id.
	 */
	private View.OnClickListener clickListener = new SearchClickListener(this);
	private View.OnClickListener groupClickListener = new GroupButtonClickListener(this);
	
	/**
	 * レイアウトサイズをデバイスに合わせて指定
	 */
	private void layoutSearchViews(View root) {
		//閉じるボタン
		closeButton.getLayoutParams().width = scaleToScreen(86);
		// Sizes are in units of a 640-wide design: on a 1080-pixel-wide screen scale is 1.6875, so
		// 86 becomes a 145-pixel square close button.
		closeButton.getLayoutParams().height = scaleToScreen(86);
		// requestLayout makes the changed LayoutParams take effect; changing the params object
		// alone does not schedule a new layout.
		closeButton.requestLayout();
		//カラータイトル
		ImageView color_node = (ImageView) root.findViewById(R.id.search_title_color);
		color_node.getLayoutParams().width = scaleToScreen(510);
		color_node.getLayoutParams().height = scaleToScreen(100);
		color_node.requestLayout();
		LinearLayout color_layout = (LinearLayout) root.findViewById(R.id.layout_search_color);
		// The section layout is laid out again so it picks up its resized title.
		color_layout.requestLayout();
		//テイストタイトル
		ImageView taste_node = (ImageView) root.findViewById(R.id.search_title_taste);
		taste_node.getLayoutParams().width = scaleToScreen(510);
		taste_node.getLayoutParams().height = scaleToScreen(37);
		taste_node.requestLayout();
		LinearLayout taste_layout = (LinearLayout) root.findViewById(R.id.layout_search_taste);
		taste_layout.requestLayout();
		//テクスチャータイトル
		ImageView texture_node = (ImageView) root.findViewById(R.id.search_title_texture);
		texture_node.getLayoutParams().width = scaleToScreen(510);
		texture_node.getLayoutParams().height = scaleToScreen(37);
		texture_node.requestLayout();
		LinearLayout texture_layout = (LinearLayout) root.findViewById(R.id.layout_search_texture);
		texture_layout.requestLayout();
		//event title
		eventTitleImage.getLayoutParams().width = scaleToScreen(510);
		eventTitleImage.getLayoutParams().height = scaleToScreen(37);
		eventTitleImage.requestLayout();
		LinearLayout event_layout = (LinearLayout) root.findViewById(R.id.layout_search_event);
		event_layout.requestLayout();
		//検索ボタン
		searchButton.getLayoutParams().width = scaleToScreen(510);
		searchButton.getLayoutParams().height = scaleToScreen(76);
		searchButton.requestLayout();
		//ワード入力欄
		wordEditText = (EditText) root.findViewById(R.id.sheetNailWordTextEdit);
		wordEditText.getLayoutParams().width = scaleToScreen(510);
		TextView wordText = (TextView) root.findViewById(R.id.sheetNailWordTextView);
		// The size is given in raw pixels so the label scales by the same factor as the
		// surrounding views rather than by font density.
		wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(20));
		//spacer
		root.findViewById(R.id.space).getLayoutParams().height = scaleToScreen(65);
		//ID title
		ImageView id_title = (ImageView) root.findViewById(R.id.search_title_id);
		id_title.getLayoutParams().width = scaleToScreen(510);
		id_title.getLayoutParams().height = scaleToScreen(100);
		id_title.requestLayout();
		//ID検索EditText幅
		idEditText.getLayoutParams().width = scaleToScreen(510);
		//ID検索ボタン
		idSearchButton.getLayoutParams().width = scaleToScreen(510);
		idSearchButton.getLayoutParams().height = scaleToScreen(76);
		idSearchButton.requestLayout();	

	}

	/**
	 * Toggles a sheet group button -- highlights it if it wasn't, or undo highlighting it if it was
	 */
	void toggleButton(GroupButton groupButton) {
		// The selected state is the only record of a choice; collectSearchOptions reads it back
		// when a search runs.
		if (groupButton.isSelected()) {
			groupButton.setSelected(false);
		} else {
			groupButton.setSelected(true);
		}
	}
	
	/**
	 * Searches based on the provided criteria and send results to the Home fragment
	 * @see HomeFragment#setSheets(ArrayList)
	 */
	final void performSearch() {
		// Collects the criteria before the home fragment is looked up.
		ArrayList searchOptions = collectSearchOptions();

		// Finds the home screen by its "home" tag in the same fragment manager and passes the
		// criteria list straight to it.
		HomeFragment home = (HomeFragment) getFragmentManager().findFragmentByTag("home");
		home.setSheets(searchOptions);

		
		// Reports back with false, the same call the close button makes, once the criteria have
		// been handed over.
		notifyHostResult(false);
	}
	
	/**
	 * Accepts 9 or 10 ASCII letters or digits: "abc123XYZ" passes, "abc-12345" fails the pattern,
	 * and null or empty input is rejected before the length is read.
	 */
	final boolean isValidId(String userId) {
		if (TextUtils.isEmpty(userId))
			return false;
		else if (userId.length() < 9 || userId.length() > 10)
			return false;
		else 
			return userId.matches("^[0-9a-zA-Z]+$");
	}

	/**
	 * Reselects search options used in a previous search
	 */
	private void restoreSearchOptions() {
		// Expects the list shape collectSearchOptions returns. Indices 0 to 3 hold colors, tastes,
		// textures and events; index 4, the words, is not read back, so the word field starts
		// empty.
		ArrayList searchOptions = (ArrayList) getArguments().get("intent_search_option");
		// An empty list means there was no earlier search, so every button keeps its default
		// state.
		if (!searchOptions.isEmpty()) {
			ArrayList colors = (ArrayList) searchOptions.get(0);
			ArrayList tastes = (ArrayList) searchOptions.get(1);
			ArrayList textures = (ArrayList) searchOptions.get(2);
			ArrayList events = (ArrayList) searchOptions.get(3);
			
			// A button is reselected when its tag string appears in the saved list for its group,
			// for example "red" in the color list.
			for (GroupButton button : (ArrayList<GroupButton>) groupButtons) {
				if (button.getGroup() == 0) {
					if (colors.contains(button.getTag())) {
						button.setSelected(true);
					}
				} else if (button.getGroup() == 1) {
					if (tastes.contains(button.getTag())) {
						button.setSelected(true);
					}
				} else if (button.getGroup() == 2) {
					if (textures.contains(button.getTag())) {
						button.setSelected(true);
					}
				} else if (button.getGroup() == 3) {
					// The event button carries a null tag, so it is reselected whenever the saved
					// event list is non-empty, without comparing ids.
					if (!events.isEmpty())
						button.setSelected(true);
				}	
			}
		}
		
	}

	/**
	 * Retrieves the selected tags and search words and returns an ArrayList containing them
	 */
	private ArrayList collectSearchOptions() {
		// The result is five lists in fixed positions: 0 colors, 1 tastes, 2 textures, 3 event ids
		// and 4 words. restoreSearchOptions reads positions 0 to 3 back by index.
		ArrayList sheetCriterium = new ArrayList();
		ArrayList colorCriterium = new ArrayList();
		ArrayList tasteCriterium = new ArrayList();
		ArrayList textureCriterium = new ArrayList();
		ArrayList eventCriterium = new ArrayList();
		ArrayList wordCriterium = new ArrayList();

		for (GroupButton button : (ArrayList<GroupButton>) groupButtons) {
			if (button.isSelected()) {
				if (button.getGroup() == 0) {
					// Tags are the strings set in setGroupTags, cast back from the view tag.
					colorCriterium.add((String)button.getTag());
				} else if (button.getGroup() == 1) {
					tasteCriterium.add((String)button.getTag());
				} else if (button.getGroup() == 2) {
					textureCriterium.add((String)button.getTag());
				} else if (button.getGroup() == 3) {
					// The event criterion is the contest's "objectId", not a button tag. If the
					// key is missing, the exception is printed and null is still added.
					String id = null;
					try {
						id = userInfo.getString("objectId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					eventCriterium.add(id);
				}	
			}
		}
		// Splits on single spaces and drops empty pieces. For "pink  nail ", split with limit 0
		// gives "pink", "" and "nail" (trailing empties are dropped), and the loop keeps "pink"
		// and "nail".
		String[] wordArray = wordEditText.getText().toString().split(" ", 0);
		for (int i=0; i < wordArray.length; i++) {
			if (!wordArray[i].equals(""))
				wordCriterium.add(wordArray[i]);
		}
		
		// Explicit indexes fix the positions that restoreSearchOptions relies on.
		sheetCriterium.add(0, colorCriterium);
		sheetCriterium.add(1, tasteCriterium);
		sheetCriterium.add(2, textureCriterium);
		sheetCriterium.add(3, eventCriterium);
		sheetCriterium.add(4, wordCriterium);
		
		return sheetCriterium;
	}

	/**
	 * Sets OnClickListener for all sheet group buttons
	 */
	private void setGroupClickListeners() {
		// All 25 group buttons share groupClickListener, which only plays a sound and toggles
		// selection.
		pinkButton.setOnClickListener(groupClickListener);
		redButton.setOnClickListener(groupClickListener);
		orangeButton.setOnClickListener(groupClickListener);
		yellowButton.setOnClickListener(groupClickListener);
		greenButton.setOnClickListener(groupClickListener);
		blueButton.setOnClickListener(groupClickListener);
		purpleButton.setOnClickListener(groupClickListener);
		beigeButton.setOnClickListener(groupClickListener);
		brownButton.setOnClickListener(groupClickListener);
		whiteButton.setOnClickListener(groupClickListener);
		blackButton.setOnClickListener(groupClickListener);
		colorfulButton.setOnClickListener(groupClickListener);
		cuteButton.setOnClickListener(groupClickListener);
		edgyButton.setOnClickListener(groupClickListener);
		popButton.setOnClickListener(groupClickListener);
		uniqueButton.setOnClickListener(groupClickListener);
		feminineButton.setOnClickListener(groupClickListener);
		basicButton.setOnClickListener(groupClickListener);
		illustButton.setOnClickListener(groupClickListener);
		ethnicButton.setOnClickListener(groupClickListener);
		animalButton.setOnClickListener(groupClickListener);
		floralButton.setOnClickListener(groupClickListener);
		mensButton.setOnClickListener(groupClickListener);
		holoButton.setOnClickListener(groupClickListener);
		eventButton.setOnClickListener(groupClickListener);
	}
	
	/**
	 * Assigns a group id and tag to all sheet group buttons
	 */
	private void setGroupTags() {
		// The group number picks the criteria sublist: 0 is color (12 buttons), 1 is taste (11), 2
		// is texture (1) and 3 is the event. Each tag is the exact string placed in the criteria
		// and matched on restore, so renaming one changes what is searched for.
		pinkButton.setGroup(0, "pink");
		redButton.setGroup(0, "red");
		orangeButton.setGroup(0, "orange");
		yellowButton.setGroup(0, "yellow");
		greenButton.setGroup(0, "green");
		blueButton.setGroup(0, "blue");
		purpleButton.setGroup(0, "purple");
		beigeButton.setGroup(0, "beige");
		brownButton.setGroup(0, "brown");
		whiteButton.setGroup(0, "white");
		blackButton.setGroup(0, "black");
		colorfulButton.setGroup(0, "colorfull");
		cuteButton.setGroup(1, "cute");
		edgyButton.setGroup(1, "edgy");
		popButton.setGroup(1, "pop");
		uniqueButton.setGroup(1, "unique");
		feminineButton.setGroup(1, "feminine");
		basicButton.setGroup(1, "basic");
		illustButton.setGroup(1, "illust");
		ethnicButton.setGroup(1, "ethnic");
		animalButton.setGroup(1, "animal");
		floralButton.setGroup(1, "floral");
		mensButton.setGroup(1, "mens");
		holoButton.setGroup(2, "holo");
		// The event button gets no tag; its criterion comes from userInfo instead.
		eventButton.setGroup(3, null);
	}
	
	/**
	 * Adds all sheet group buttons to a collection
	 */
	private void addGroupButtonsToList() {
		// List order sets the order of tags inside each sublist, for example pink before red in
		// the color list.
		groupButtons.add(pinkButton);
		groupButtons.add(redButton);
		groupButtons.add(orangeButton);
		groupButtons.add(yellowButton);
		groupButtons.add(greenButton);
		groupButtons.add(blueButton);
		groupButtons.add(purpleButton);
		groupButtons.add(beigeButton);
		groupButtons.add(brownButton);
		groupButtons.add(whiteButton);
		groupButtons.add(blackButton);
		groupButtons.add(colorfulButton);
		groupButtons.add(cuteButton);
		groupButtons.add(edgyButton);
		groupButtons.add(popButton);
		groupButtons.add(uniqueButton);
		groupButtons.add(feminineButton);
		groupButtons.add(basicButton);
		groupButtons.add(illustButton);
		groupButtons.add(ethnicButton);
		groupButtons.add(animalButton);
		groupButtons.add(floralButton);
		groupButtons.add(mensButton);
		groupButtons.add(holoButton);
		groupButtons.add(eventButton);
	}

	/**
	 * Records a screen view with the analytics tracker each time the fragment is prepared.
	 */
	@Override
	public void onPrepare() {
		AnalyticsTracker.trackScreenView("絞り込み検索画面", context.getApplicationContext());
	}
	
	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			close();
			handled = true;
			break;
		default:
			handled = super.onFragmentKeyDown(keyCode, event);
			break;
		}
		
		return handled;
	}
	
	/**
	 * Truncates toward zero: with scale 1.125 (a 720-pixel-wide screen), 37 gives 41.625 and
	 * returns 41.
	 */
	public int scaleToScreen(int n) {
		return (int)(n * scale);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The sound player is fetched here, before onCreateView wires the listeners that use it.
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackScreenView("絞り込み検索画面", context.getApplicationContext());
		soundPlayer = SheetSoundPlayer.getInstance(context);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false; the returned view is attached by the container.
		View root = inflater.inflate(R.layout.fragment_home_search, container, false);
		scrollView = (ScrollView) root.findViewById(R.id.search_scrollview);
		closeButton = (Button) root.findViewById(R.id.btn_search_close);
		searchButton = (Button) root.findViewById(R.id.btn_search);
		idSearchButton = (Button) root.findViewById(R.id.btn_search_id);
		pinkButton = (GroupButton) root.findViewById(R.id.btn_search_color_pink);
		redButton = (GroupButton) root.findViewById(R.id.btn_search_color_red);
		orangeButton = (GroupButton) root.findViewById(R.id.btn_search_color_orange);
		yellowButton = (GroupButton) root.findViewById(R.id.btn_search_color_yellow);
		greenButton = (GroupButton) root.findViewById(R.id.btn_search_color_green);
		blueButton = (GroupButton) root.findViewById(R.id.btn_search_color_blue);
		purpleButton = (GroupButton) root.findViewById(R.id.btn_search_color_purple);
		beigeButton = (GroupButton) root.findViewById(R.id.btn_search_color_beige);
		brownButton = (GroupButton) root.findViewById(R.id.btn_search_color_brown);
		whiteButton = (GroupButton) root.findViewById(R.id.btn_search_color_white);
		blackButton = (GroupButton) root.findViewById(R.id.btn_search_color_black);
		colorfulButton = (GroupButton) root.findViewById(R.id.btn_search_color_colorful);
		cuteButton = (GroupButton) root.findViewById(R.id.btn_search_taste_cute);
		edgyButton = (GroupButton) root.findViewById(R.id.btn_search_taste_edgy);
		popButton = (GroupButton) root.findViewById(R.id.btn_search_taste_pop);
		uniqueButton = (GroupButton) root.findViewById(R.id.btn_search_taste_unique);
		feminineButton = (GroupButton) root.findViewById(R.id.btn_search_taste_feminine);
		basicButton = (GroupButton) root.findViewById(R.id.btn_search_taste_basic);
		illustButton = (GroupButton) root.findViewById(R.id.btn_search_taste_illust);
		ethnicButton = (GroupButton) root.findViewById(R.id.btn_search_taste_ethnic);
		animalButton = (GroupButton) root.findViewById(R.id.btn_search_taste_animal);
		floralButton = (GroupButton) root.findViewById(R.id.btn_search_taste_floral);
		mensButton = (GroupButton) root.findViewById(R.id.btn_search_taste_mens);
		holoButton = (GroupButton) root.findViewById(R.id.btn_search_texture_holo);
		eventButton = (GroupButton) root.findViewById(R.id.btn_search_event);
		eventTitleImage = (ImageView) root.findViewById(R.id.search_title_event);

		// Contest info decides whether the event controls appear. When it is null, the title and
		// button are removed from layout with GONE.
		userInfo = ContestRepository.getContestInfo(context);
		if (userInfo == null) {
			eventTitleImage.setVisibility(View.GONE);
			eventButton.setVisibility(View.GONE);
		}
		
		idEditText = (EditText) root.findViewById(R.id.search_edittext_id);
		// The keyboard closes when the ID field loses focus or when the scroll view is touched.
		idEditText.setOnFocusChangeListener(new FocusHideKeyboardListener(this));
		scrollView.setOnTouchListener(new TouchHideKeyboardListener(this));
		
		closeButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		idSearchButton.setOnClickListener(clickListener);
		// Tags must be set before restoreSearchOptions runs, because restoring matches buttons by
		// tag.
		setGroupClickListeners();
		setGroupTags();
		
		// A new list is made each time the view is created, so a recreated view never keeps
		// buttons from the old layout.
		groupButtons = new ArrayList();
		addGroupButtonsToList();
		
		// The cast to float before dividing avoids integer division: 1080 / 640 gives 1.6875
		// rather than 1.
		scale = (float) getResources().getDisplayMetrics().widthPixels / 640;
		// Must follow the scale assignment, or every size computes to 0. It also binds
		// wordEditText.
		layoutSearchViews(root);
		
		// Runs last, after the tags and groupButtons exist.
		restoreSearchOptions();
		
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
