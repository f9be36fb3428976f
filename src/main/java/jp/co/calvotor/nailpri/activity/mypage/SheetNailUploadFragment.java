/*
 * Runs the upload screen for a saved nail sheet. onCreate loads the sheet record and the NG-word
 * filter, and onCreateView inflates the layout, wires the colour, taste, texture, visibility and
 * grand-prix tag buttons, and shows the contest block only inside the contest period. Taps on tag
 * buttons go through toggleGroupButton, which caps colours and tastes at three and allows the
 * grand-prix tag only while the public view tag is on. submit checks network, login, account
 * state, comment length, NG words and tag choice before the confirm dialog; every failure shows
 * the shared message overlay and sets submitState. shareWithTwitter builds a JPEG collage from
 * five rotated strips of the sheet image and hands it to the Twitter app.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.cloud.ContestRepository;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.DateUtils2;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.GroupButton;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.NetworkUtil;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;
import jp.co.calvotor.nailpri.util.TextNormalizer;
import jp.co.calvotor.nailpri.util.SettingsPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tag buttons carry a group number, set in setButtonTags: 0 for the twelve colours, 1 for the
 * eleven tastes, 2 for holo, 3 for the two visibility buttons and 4 for grand prix. The group
 * number drives the selection limits and the submit checks.
 */
public class SheetNailUploadFragment extends BaseFragment {
    static final String TAG = SheetNailUploadFragment.class.getSimpleName();

    final String imageFileName = "contest.png";

    // ビュー
    ImageView contestTitleImage;

    private TextView contestTextView;
    GroupButton viewGpButton;
    ImageButton submitButton;
    private TextView gpGuideText;


	GroupButton viewAllButton;
	GroupButton viewMutualButton;

	GroupButton twitterButton;
	private ImageView twitterTitleImage;
	TextView twitterNameText;


	/**
	 * Holds all 27 tag buttons, built in onCreateView after every button has been found.
	 * toggleGroupButton and submit walk this list, so any new tag button must be added in
	 * addButtonsToList to take part in those checks.
	 */
	ArrayList selectedButtons;
	private int pendingCount;
    /**
     * コンテスト情報
     */
    JSONObject contestJson;
    /**
     * Built in onCreate from the check_ng_word_array resource, with "***" as its replacement text.
     * submit uses isClean on the comment to decide whether it may be posted.
     */
    private jp.co.calvotor.nailpri.util.TextNormalizer ngWordChecker;

	/**
	 * Ratio of the screen width in pixels to a 640-pixel design width, set in onCreateView. It
	 * stays 0 until then, so toDp returns 0 for every size if called earlier.
	 */
	private float displayScale = 0;
	/**
	 * Set to 1, 2, 3 or 4 just before a message is shown, so that the handler that later closes
	 * the message can tell which case produced it. 1 is no login, 3 an account error from
	 * SettingsPrefs, 4 a missing Twitter app, and 2 the other input errors.
	 */
	int submitState = 0;

	public ArrayList pendingTags = new ArrayList();
	public ArrayList tasteTags = new ArrayList();
	public ArrayList viewTags = new ArrayList();
	public ArrayList textureTags = new ArrayList();
	public ArrayList extraTags = new ArrayList();
	/**
	 * The default tag. onCreateView appends the contest's hashTag after a space when the contest
	 * JSON supplies one.
	 */
	String hashTag = "#ネイルプリ"; // hashTag
	String contestUrl = ""; // contestURL

    private int sheetId;
    /**
     * The sheet row loaded by id in onCreate. Its caption is used as a file name under the app
     * files directory, both for the preview and for the collage source.
     */
    jp.co.calvotor.nailpri.model.OrderInfo sheetData;
    String authData;

    /**
     * Taken from getActivity() in onCreate. onPrepare and the contest lookup depend on it being
     * set there first.
     */
    Context context2;
    View rootView;

	ProgressDialog progressDialog;
	private View confirmDialogView;
	private RelativeLayout dialogLayout;
	private View messageDialogView;
	SheetSoundPlayer messageHelper;
	Button closeButton;

	Button noButton;
	Button yesButton;
	Button messageCloseButton;

	private LinearLayout uploadViewLayout;
	EditText commentEdit;
	EditText wordEdit;



	private ImageView thumbImage;
	private GroupButton pinkButton;
	private GroupButton redButton;
	private GroupButton orangeButton;
	private GroupButton yellowButton;
	private GroupButton greenButton;
	private GroupButton blueButton;
	private GroupButton purpleButton;
	private GroupButton beigeButton;
	private GroupButton brownButton;
	private GroupButton whiteButton;
	private GroupButton blackButton;
	private GroupButton colorfulButton;
	private GroupButton cuteButton;
	private GroupButton edgyButton;
	private GroupButton popButton;
	private GroupButton uniqueButton;
	private GroupButton feminineButton;
	private GroupButton basicButton;
	private GroupButton illustButton;
	private GroupButton ethnicButton;
	private GroupButton animalButton;
	private GroupButton floralButton;
	private GroupButton mensButton;
	private GroupButton holoButton;

    Handler handler;

    /**
     * Side length in pixels of the square canvas each collage strip is drawn onto before rotation.
     */
    private static final int THUM_SIZE = 640;


	/**
	 * These listeners are built at field initialisation with this fragment. Each one takes part of
	 * the click routing: dialog buttons, the close, submit and Twitter buttons, the visibility
	 * buttons, the background layout, and the tag buttons.
	 */
	private View.OnClickListener dialogClickListener = new UploadDialogClickListener(this);
	private View.OnClickListener closeClickListener = new ButtonClickListener(this);


	private View.OnClickListener viewFilterListener = new GroupButtonClickListener2(this);
	private View.OnClickListener layoutClickListener = new HideKeyboardClickListener(this);

	private View.OnClickListener groupClickListener = new KeyboardHideGroupClickListener(this);


    /**
     * サムネイルを作成する.
     *
     * @param bmp     入力ビットマップ
     * @param width   切り出し開始X
     * @param height  切り出し開始Y
     * @param width1  切り出し幅
     * @param height1 切り出し高さ
     * @param angle   回転角度
     * @param trm1    未使用
     * @return サムネイルのビットマップを返す。失敗時は null
     */
    private Bitmap makeThumbnail(Bitmap bmp, int width, int height, int width1, int height1, float angle, String trm1) {
        // Crops the rectangle whose left edge is at width, top at height, and whose size is width1
        // by height1. The crop is scaled so its height fills the 640 square and centred
        // horizontally; the square is then rotated by angle. For a 640-high source with width1 =
        // 142, scale is 1 and lx = 320 - 71 = 249, so the strip lands at x 249 to 391. The rotated
        // result is the bounding box of the turned square, so it is larger than 640 for angles
        // that are not multiples of 90.
        Bitmap bm2 = null;
        try {
            Bitmap bm1 = Bitmap.createBitmap(THUM_SIZE, THUM_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm1);
            // height1 is the crop height. Dividing by it makes the crop fill the canvas
            // vertically. A zero height1 gives an infinite scale.
            float scale = ((float) THUM_SIZE) / (float) height1;

            int lx = (int) (THUM_SIZE / 2 - scale * width1 / 2.0F);

            canvas.drawBitmap(bmp,
                    new Rect(width, height, width + width1, height + height1),
                    new Rect(lx, 0,
                            (int) (lx + scale * width1),
                            THUM_SIZE)
                    , null);

            // 回転描画
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // createBitmap with a rotation matrix returns a new bitmap sized to the rotated
            // bounds. The filter flag smooths the turned edges.
            bm2 = Bitmap.createBitmap(bm1,
                    0, 0,
                    THUM_SIZE, THUM_SIZE,
                    matrix, true);
        } catch (Exception e) {
            jp.co.calvotor.nailpri.util.Logger.logError("v23thum", e.getMessage());
            e.printStackTrace();
        }

        return bm2;
    }

    /**
     * Posts a DismissProgressRunnable carrying the message resource and the finish flag onto the
     * handler. The handler is created on the first call and reused, so the runnable runs on the
     * thread that made it.
     */
    void showDialogLater(final int resId, final boolean finish) {
		if (handler == null) {
			handler = new Handler();
		}
		handler.post(new DismissProgressRunnable(this, finish, resId));
	}




	/**
	 * Scales views from sizes laid out for a 640-pixel-wide design, using toDp. It must run after
	 * displayScale is set. It also finds commentEdit and wordEdit and attaches their text
	 * watchers, so those fields stay null until it runs.
	 */
	private void  adjustLayoutSizes(View rootView) {
		closeButton.getLayoutParams().width = toDp(86);
		closeButton.getLayoutParams().height = toDp(86);
		closeButton.requestLayout();

		thumbImage.getLayoutParams().width = toDp(510);
		thumbImage.getLayoutParams().height = toDp(120);
		thumbImage.requestLayout();

		// The comment field gets a LineLimitWatcher2 and the word field a CommaNormalizeWatcher.
		// Both receive this fragment, so they react to typing in these fields.
		commentEdit = (EditText) rootView.findViewById(R.id.sheetNailCmntTextEdit);
		commentEdit.getLayoutParams().width = toDp(510);
		commentEdit.getLayoutParams().height = toDp(130);
		commentEdit.requestLayout();
		commentEdit.addTextChangedListener(new LineLimitWatcher2(this));

		wordEdit =(EditText) rootView.findViewById(R.id.sheetNailWordTextEdit);
		wordEdit.getLayoutParams().width = toDp(510);
		TextView textView = (TextView) rootView.findViewById(R.id.sheetNailWordTextView);
		// Text size is given in raw pixels here, so the 20-unit design size scales with the screen
		// like the other views.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toDp(20));
		wordEdit.addTextChangedListener(new CommaNormalizeWatcher(this));

		ImageView imgView = (ImageView) rootView.findViewById(R.id.sheetNailImageScale);
		imgView.getLayoutParams().width = toDp(510);
		imgView.getLayoutParams().height = toDp(50);
		imgView.requestLayout();

		imgView = (ImageView) rootView.findViewById(R.id.upload_title_color);
		imgView.getLayoutParams().width = toDp(510);
		imgView.getLayoutParams().height = toDp(100);
		imgView.requestLayout();

		LinearLayout group = (LinearLayout) rootView.findViewById(R.id.layout_upload_color);
		group.requestLayout();

		imgView = (ImageView) rootView.findViewById(R.id.upload_title_taste);
		imgView.getLayoutParams().width = toDp(510);
		imgView.getLayoutParams().height = toDp(37);
		imgView.requestLayout();

		group = (LinearLayout) rootView.findViewById(R.id.layout_upload_taste);
		group.requestLayout();

		imgView = (ImageView) rootView.findViewById(R.id.upload_line_texture);
		imgView.getLayoutParams().width = toDp(510);
		imgView.getLayoutParams().height = toDp(37);
		imgView.requestLayout();

		group = (LinearLayout) rootView.findViewById(R.id.layout_upload_texture);
		group.requestLayout();

		imgView = (ImageView) rootView.findViewById(R.id.upload_title_event);
		imgView.getLayoutParams().width = toDp(510);
		imgView.getLayoutParams().height = toDp(243);
		imgView.requestLayout();

		group = (LinearLayout) rootView.findViewById(R.id.layout_upload_event);
		group.requestLayout();

		imgView = (ImageView) rootView.findViewById(R.id.upload_title_view);
		imgView.getLayoutParams().width = toDp(510);
		imgView.getLayoutParams().height = toDp(42);
		imgView.requestLayout();

		group = (LinearLayout) rootView.findViewById(R.id.layout_upload_view);
		group.requestLayout();

		imgView = (ImageView) rootView.findViewById(R.id.upload_title_gp);
		imgView.getLayoutParams().width = toDp(510);
		imgView.getLayoutParams().height = toDp(42);
		imgView.requestLayout();

		gpGuideText.getLayoutParams().width = toDp(510);
		gpGuideText.requestLayout();

		twitterTitleImage = (ImageView) rootView.findViewById(R.id.upload_title_twitter);
		twitterTitleImage.getLayoutParams().width = toDp(510);
		twitterTitleImage.getLayoutParams().height = toDp(39);
		twitterTitleImage.requestLayout();

		group = (LinearLayout) rootView.findViewById(R.id.layout_upload_twitter);
		group.requestLayout();

		group = (LinearLayout) rootView.findViewById(R.id.layout_upload_button);
		group.requestLayout();
	}


	/**
	 * A tap on a selected button always deselects it, with no limit check. A tap on an unselected
	 * button must pass the group limit and, for the grand-prix button, the visibility rule before
	 * it is selected.
	 */
	void toggleGroupButton(GroupButton gb) {
		int id = gb.getId();
		if (gb.isSelected()) {
			gb.setSelected(false);
			if (id == viewGpButton.getId()) {

			}

			return;
		}

		// isSelectionFull returns true when the group already holds three choices. Example: with
		// pink, red and blue selected, tapping green plays sound 13 and leaves green off.
		if (isSelectionFull(gb)) {

			messageHelper.playSound(13);
			return;
		}

		// グランプリ参加には「全員に公開」の選択が必要
		if (id == viewGpButton.getId()) {

			// Looks through the list for a selected group-3 button tagged "0", which setButtonTags
			// gives to viewAllButton. parent stays true when none is found.
			Iterator iterator = selectedButtons.iterator();
			boolean parent  = true;
			while (iterator.hasNext()) {
				GroupButton button = (GroupButton) iterator.next();
				if (!button.isSelected()) {
					continue;
				}
				if (button.getGroup() == 3) {

					if (((String)button.getTag()).equals("0")) {
						parent = false;
						break;
					}
				}
			}

			// Without the all-users view selected, the grand-prix button is refused and a
			// follow-up message is shown instead.
			if (parent) {

				submitState = 2;

				showMessageText(getString(R.string.sheetup_grandprix_follow));
				return;
			}
		}
		gb.setSelected(true);
	}


    /**
     * 選択可能かのチェック
     *
     * @param gb ボタン
     * @return 選択可能であれば false そうでないなら true
     */
	private boolean isSelectionFull(GroupButton gb) {
		int count = countSelected(gb.getGroup());
		boolean selectable = true;
		switch (gb.getGroup()) {
 			case 0: {

				if (count < 3) {
					selectable = false;
				}
				break;
			}
			case 1: {

				if (count < 3) {
					selectable = false;
				}
				break;
			}
			default: {
				selectable = false;
				break;
			}

		}

		return selectable;
	}

	/**
	 * Counts by checking each named button rather than walking selectedButtons. A button added to
	 * group 0 or 1 must also be listed here, or it will not count toward the limit of three.
	 * Groups other than 0 and 1 return 0.
	 */
	private int countSelected(int group) {
		int count = 0;
		if (group == 0) {

			if (pinkButton.isSelected()) count++;
			if (redButton.isSelected()) count++;
			if (orangeButton.isSelected()) count++;
			if (yellowButton.isSelected()) count++;
			if (greenButton.isSelected()) count++;
			if (blueButton.isSelected()) count++;
			if (purpleButton.isSelected()) count++;
			if (beigeButton.isSelected()) count++;
			if (brownButton.isSelected()) count++;
			if (whiteButton.isSelected()) count++;
			if (blackButton.isSelected()) count++;
			if (colorfulButton.isSelected()) count++;
		} else if (group == 1) {

			if (cuteButton.isSelected()) count++;
			if (edgyButton.isSelected()) count++;
			if (popButton.isSelected()) count++;
			if (uniqueButton.isSelected()) count++;
			if (feminineButton.isSelected()) count++;
			if (basicButton.isSelected()) count++;
			if (illustButton.isSelected()) count++;
			if (ethnicButton.isSelected()) count++;
			if (animalButton.isSelected()) count++;
			if (floralButton.isSelected()) count++;
			if (mensButton.isSelected()) count++;
		}
		return count;
	}

	/**
	 * Opens the URL stream and decodes it in one blocking read. It returns null for a null url,
	 * for an IOException, and when the data does not decode. Android forbids network reads on the
	 * main thread, so this belongs on a worker thread.
	 */
	Bitmap loadBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		if (url != null) {
			try {
				InputStream inputStream = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	void showMessageRes(int stringId) {
		showMessageText(getString(stringId));
	}

	/**
	 * The message and confirm views share dialogLayout. Showing one hides the other, so only one
	 * overlay is visible at a time.
	 */
	void showMessageText(String str) {
		TextView tv = (TextView) messageDialogView.findViewById(R.id.message_text);
		tv.setText(str);
		messageDialogView.setVisibility(View.VISIBLE);
		confirmDialogView.setVisibility(View.INVISIBLE);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the given sheet object id to SheetRepository.deleteSheet, with a SheetDeleteCallback2
	 * bound to this fragment to receive the outcome.
	 */
	final void fetchContestInfo(String sheetObjectId) {
        new SheetRepository().deleteSheet(new SheetDeleteCallback2(this), sheetObjectId);
	}

	/**
	 * 投稿ボタン押下時の入力チェック
	 */
	final void submit() {
		// The checks run in a fixed order, and the first failure stops with a sound and a message.
		// Only the last check, for at least one colour or taste tag, leads on to the confirm
		// dialog.
		Logger.logWarning(TAG, "mBtnSubmit");
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			submitState = 2;
			messageHelper.playSound(9);
			showMessageRes(R.string.dialog_connecting_error);
		} else if (pendingCount > 0) {
			// When pendingCount is above zero, submit skips every check and goes straight to the
			// Twitter share. The collage source is the sheet's caption file in the app files
			// directory.
			String path = FileUtils.getFilesDirPath(getActivity()) + "/";
			shareWithTwitter("v2.4 test", path + sheetData.getCaption());
		} else {
			try {
				// Refreshes the cached user from the server when one exists. A failed refresh is
				// ignored, so the cached user, if any, is still used below.
				if (NCMBUser.getCurrentUser() != null) {
					NCMBUser.getCurrentUser().refresh();
				}
			} catch (NCMBException e) {
			}
			NCMBUser currentUser = NCMBUser.getCurrentUser();
			if (currentUser == null) {
				submitState = 1;
				Logger.logWarning(TAG, "ログイン遷移");
				messageHelper.playSound(9);
				showMessageRes(R.string.not_login);
				return;
			}
			// Keeps the login provider data as a JSON string, or null when the user has none. It
			// is only logged in the shown code.
			JSONObject authJson = currentUser.getJSONObject("authData");
			if (authJson != null) {
				authData = authJson.toString();
			} else {
				authData = null;
			}
			// A non-null string from SettingsPrefs means this account may not upload. The text is
			// shown as returned, with submitState 3.
			String errorMessage = SettingsPrefs.getUploadErrorMessage(getActivity().getApplicationContext(),
					new User(currentUser));
			if (errorMessage != null) {
				submitState = 3;
				messageHelper.playSound(9);
				showMessageText(errorMessage);
				return;
			}
			// Reads the field again through rootView, which returns the same view
			// adjustLayoutSizes stored in commentEdit. More than 40 characters is refused.
			String comment = ((EditText) rootView.findViewById(R.id.sheetNailCmntTextEdit)).getText().toString();
			if (comment.length() > 40) {
				messageHelper.playSound(9);
				submitState = 2;
				showMessageRes(R.string.cannot_upload_comment_length);
				return;
			}
			if (!ngWordChecker.isClean(comment)) {
				messageHelper.playSound(9);
				submitState = 2;
				showMessageRes(R.string.cannot_upload_comment_ngword);
				return;
			}
			// カラーまたはテイストのタグが一つ以上必要
			Iterator iterator = selectedButtons.iterator();
			boolean tagSelected = false;
			while (iterator.hasNext()) {
				GroupButton button = (GroupButton) iterator.next();
				if (!button.isSelected()) {
					continue;
				}
				if (button.getGroup() == 0 || button.getGroup() == 1) {
					tagSelected = true;
					break;
				}
			}
			if (!tagSelected) {
				Logger.logWarning(TAG, "検索用タグ未選択");
				messageHelper.playSound(9);
				submitState = 2;
				showMessageRes(R.string.cannot_upload_tag_select);
				return;
			}
			showConfirmDialog();
		}
	}



	/**
	 * タグボタンにリスナーを追加
	 */
    private void setClickListeners() {
        // Colour, taste and grand-prix buttons share the listener that hides the keyboard and
        // toggles. The two visibility buttons get their own listener. holoButton gets no listener
        // in this method.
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
        viewAllButton.setOnClickListener(viewFilterListener);
        viewMutualButton.setOnClickListener(viewFilterListener);
        viewGpButton.setOnClickListener(groupClickListener);
    }

	/**
	 * The second argument becomes the button's tag string. toggleGroupButton relies on
	 * viewAllButton carrying "0" in group 3 to recognise the public setting.
	 */
	private void setButtonTags() {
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
		viewAllButton.setGroup(3, "0");
		viewMutualButton.setGroup(3, "1");
		viewGpButton.setGroup(4, "1");
	}

	private void addButtonsToList() {
		selectedButtons.add(pinkButton);
		selectedButtons.add(redButton);
		selectedButtons.add(orangeButton);
		selectedButtons.add(yellowButton);
		selectedButtons.add(greenButton);
		selectedButtons.add(blueButton);
		selectedButtons.add(purpleButton);
		selectedButtons.add(beigeButton);
		selectedButtons.add(brownButton);
		selectedButtons.add(whiteButton);
		selectedButtons.add(blackButton);
		selectedButtons.add(colorfulButton);
		selectedButtons.add(cuteButton);
		selectedButtons.add(edgyButton);
		selectedButtons.add(popButton);
		selectedButtons.add(uniqueButton);
		selectedButtons.add(feminineButton);
		selectedButtons.add(basicButton);
		selectedButtons.add(illustButton);
		selectedButtons.add(ethnicButton);
		selectedButtons.add(animalButton);
		selectedButtons.add(floralButton);
		selectedButtons.add(mensButton);
		selectedButtons.add(holoButton);
		selectedButtons.add(viewAllButton);
		selectedButtons.add(viewMutualButton);
		selectedButtons.add(viewGpButton);
	}


    /**
     * Shows the yes/no view and hides the message view inside the same overlay.
     */
    private void showConfirmDialog() {
        messageDialogView.setVisibility(View.INVISIBLE);
        confirmDialogView.setVisibility(View.VISIBLE);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 全ダイアログを非表示にする.
     */
    final void hideAllDialogs() {
        messageDialogView.setVisibility(View.INVISIBLE);
        confirmDialogView.setVisibility(View.INVISIBLE);
        dialogLayout.setVisibility(View.INVISIBLE);
    }

    public void onShown() {
         }

    public void onHidden() {
    }

    @Override
    public void onPrepare() {
    	// Uses context2, so this works only after onCreate has run.
    	AnalyticsTracker.trackScreenView("アップロード画面", context2.getApplicationContext());
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        context2 = getActivity();
        AnalyticsTracker.trackScreenView("アップロード画面", context2.getApplicationContext());
		// The fragment must be created with a "sheet_id" int argument. The sheet row, sound player
		// and NG-word checker are ready before onCreateView uses them.
		sheetId = getArguments().getInt("sheet_id");
		Context context = getActivity();
		sheetData = DbAccess.getOrderById(context, sheetId);
		messageHelper = SheetSoundPlayer.getInstance(context);
        ngWordChecker = new TextNormalizer(Arrays.asList(getResources().getStringArray(R.array.check_ng_word_array)), "***");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreateView]");
        Logger.logWarning(TAG, "authData" + (authData != null));
        String id = PrefsHelper.getString2(getActivity(), "objectId");
        Logger.logWarning(TAG, id);
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_sheetnailupload, container, false /* attachToRoot */);

		// Both dialog views are inflated without attaching them to a parent. They are added to
		// dialogLayout later, once their buttons have listeners.
		confirmDialogView = getActivity()
				.getLayoutInflater()
				.inflate(R.layout.dialog_upload_confirm, container, false);
		dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_layout);
		messageDialogView = getActivity()
				.getLayoutInflater()
				.inflate(R.layout.dialog_upload_message, container, false);


		thumbImage = (ImageView) rootView.findViewById(R.id.sheetNailThumbImage);


		String path = FileUtils.getFilesDirPath(getActivity()) +
				"/";
		// The preview comes straight from the caption file. If decodeFile fails it returns null,
		// and the thumbnail view is simply left empty.
		Bitmap bitmap = BitmapFactory.decodeFile(path + sheetData
				.getCaption());
		thumbImage.setImageBitmap(bitmap);

		uploadViewLayout = (LinearLayout) rootView.findViewById(R.id.upload_view1);
		closeButton = (Button) rootView.findViewById(R.id.btn_dialog_close);
		submitButton = (ImageButton) rootView.findViewById(R.id.sheet_nail_upload_submit);
		pinkButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_pink);
		redButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_red);
		orangeButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_orange);
		yellowButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_yellow);
		greenButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_green);
		blueButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_blue);
		purpleButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_purple);
		beigeButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_beige);
		brownButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_brown);
		whiteButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_white);
		blackButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_black);
		colorfulButton = (GroupButton) rootView.findViewById(R.id.btn_upload_color_colorful);
		cuteButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_cute);
		edgyButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_edgy);
		popButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_pop);
		uniqueButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_unique);
		feminineButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_feminine);
		basicButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_basic);
		illustButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_illust);
		ethnicButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_ethnic);
		animalButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_animal);
		floralButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_floral);
		mensButton = (GroupButton) rootView.findViewById(R.id.btn_upload_taste_mens);
		holoButton = (GroupButton) rootView.findViewById(R.id.btn_upload_texture_holo);
		viewGpButton = (GroupButton) rootView.findViewById(R.id.btn_upload_view_gp);


		viewAllButton = (GroupButton) rootView.findViewById(R.id.btn_upload_view_all);
		// The all-users view starts selected. That is what lets the grand-prix tag be chosen
		// without first changing visibility.
		viewAllButton.setSelected(true);
		viewMutualButton = (GroupButton) rootView.findViewById(R.id.btn_upload_view_mutual);

		contestTitleImage = (ImageView) rootView.findViewById(R.id.upload_title_event);
		contestTextView = (TextView) rootView.findViewById(R.id.btn_upload_view_contest);
		LinearLayout gpLayout = (LinearLayout) rootView.findViewById(R.id.layout_upload_gp);

		gpGuideText = (TextView) rootView.findViewById(R.id.gp_guid_text);
		contestJson = ContestRepository.getContestInfo(context2);

		if (contestJson != null) {
			String contestNameStr = "";
			try {
				contestNameStr = contestJson.isNull("contestName") ? "" : contestJson.getString("contestName");
				// Missing keys fall back to empty values. A JSONException here also leaves the
				// remaining values at their defaults.
				hashTag += (contestJson.isNull("hashTag") ? "" : (" " + contestJson.getString("hashTag")));
				contestUrl = contestJson.isNull("url") ? "" : contestJson.getString("url");
			} catch (JSONException e) {
                /* do nothing */
			}

			if (!contestNameStr.equals("")) {
				contestTextView.setText(contestNameStr);
			}

			Logger.logWarning(TAG, "contest=" + contestNameStr + " hashtag=" + hashTag);
            /*
             * イベント期間内はイベントロゴ＋イベント名+ブレイクスルー
             * 期間外はブレイクスルーなし。イベント名なし。ロゴなし
             */
			String startStr = "";
			String endStr = "";
			try {
				// Start and end come from nested objects' "iso" strings. On a JSON error they stay
				// empty before parsing.
				startStr = contestJson.getJSONObject("contestStartDay").getString("iso");
				endStr = contestJson.getJSONObject("contestEndDay").getString("iso");
			} catch (JSONException e) {
                /* do nothing */
			}
			Date startDate = DateUtils2.parseIsoDate(startStr);
			Date endDate = DateUtils2.parseIsoDate(endStr);

			Date nowDate = new Date();
			// Both comparisons are strict, so the contest block shows only strictly between start
			// and end. Otherwise the logo, name, grand-prix row, guide text and grand-prix title
			// are all removed.
			if (nowDate.after(startDate) && nowDate.before(endDate)) {
				//　ロゴ表示
				contestTitleImage.setVisibility(View.VISIBLE);

				//　イベント名表示
				contestTextView.setVisibility(View.VISIBLE);

				//　ブレイクスルー表示
				gpLayout.setVisibility(View.VISIBLE);

				// ロゴクリックイベント追加
				contestTitleImage.setOnClickListener(new ContestImageClickListener(this));
			} else {
				//　ロゴ削除
				contestTitleImage.setVisibility(View.GONE);

				//　イベント名削除
				contestTextView.setVisibility(View.GONE);

				//　ブレイクスルー削除
				gpLayout.setVisibility(View.GONE);
				gpGuideText.setVisibility(View.GONE);

				((ImageView) rootView.findViewById(R.id.upload_title_gp)).setVisibility(View.GONE);
			}

			// disp contest name
			Spanned htmlContestName = Html.fromHtml("<a href=\"" + contestUrl + "\">" + contestNameStr + "</a>");
			contestTextView.setText(htmlContestName);

			MovementMethod m = LinkMovementMethod.getInstance();
			contestTextView.setMovementMethod(m);


			// The Handler is bound to the thread running onCreateView. That lets the background
			// LoadContestImageRunnable post its result back to the UI thread.
			Handler handler = new Handler();
			new Thread(new LoadContestImageRunnable(this, handler)).start();
		} else {
			//　ロゴ削除
			contestTitleImage.setVisibility(View.GONE);

			//　イベント名削除
			contestTextView.setVisibility(View.GONE);

			//　ブレイクスルー削除
			gpLayout.setVisibility(View.GONE);
			gpGuideText.setVisibility(View.GONE);

			((ImageView) rootView.findViewById(R.id.upload_title_gp)).setVisibility(View.GONE);
		}


		twitterButton = (GroupButton) rootView.findViewById(R.id.twitter_btn);
		twitterButton.setOnClickListener(closeClickListener);

		twitterNameText = ((TextView) rootView.findViewById(R.id.twitter_name));
		twitterTitleImage = ((ImageView) rootView.findViewById(R.id.upload_title_twitter));


		// Twitter contest title image
		if (contestTitleImage.getVisibility() == View.VISIBLE) {
			twitterNameText.setText(getString(R.string.sheetup_contest_on_twitter));
		} else {
			twitterNameText.setText("");
		}
		twitterTitleImage.setVisibility(View.VISIBLE);
		twitterNameText.setVisibility(View.VISIBLE);

		Logger.logWarning(TAG, Integer.toString(sheetData.getStatus()));
		// get hologram enable/disable from Sheet data
		if (sheetData.getStatus() == 1) {
			holoButton.setSelected(true);
		} else if (sheetData.getStatus() == 0) {
			holoButton.setSelected(false);
		}



		uploadViewLayout.setOnClickListener(layoutClickListener);
		yesButton = (Button) confirmDialogView.findViewById(R.id.btn_yes);
		noButton = (Button) confirmDialogView.findViewById(R.id.btn_no);
		messageCloseButton = (Button) messageDialogView.findViewById(R.id.btn_close);
		messageCloseButton.setOnClickListener(dialogClickListener);
		closeButton.setOnClickListener(closeClickListener);
		// The close, submit and Twitter buttons all share closeClickListener. It presumably tells
		// them apart by view id.
		submitButton.setOnClickListener(closeClickListener);


		Logger.logWarning(TAG, "authData:" + (authData != null));

			yesButton.setOnClickListener(dialogClickListener);
		noButton.setOnClickListener(dialogClickListener);
		setClickListeners();
		dialogLayout.addView(confirmDialogView);
		dialogLayout.addView(messageDialogView);
		setButtonTags();

		selectedButtons = new ArrayList();
		addButtonsToList();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: on a 1080-pixel-wide screen the scale is 1080 / 640 = 1.6875, so toDp(510)
		// gives 860. This must come before adjustLayoutSizes.
		displayScale = metrics.widthPixels / 640.0F;
		adjustLayoutSizes(rootView);

		// Both dialog views start hidden along with their container, until a check or a share
		// result shows one.
		hideAllDialogs();
		return rootView;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and is consumed. Delete is consumed with no action, so the host
        // does not react to it. Every other key goes to the base class.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK: {
                close();
                break;
            }
            case KeyEvent.KEYCODE_DEL: {
                break;
            }
            default: {
                return super.onFragmentKeyDown(keyCode, event);

            }

        }
        return true;
    }

    /**
     * Halves both dimensions of the image at str1 and writes it as a PNG to str2. Any existing
     * file at str2 is deleted first. Example: 800x600 becomes 400x300. A source under 350 pixels
     * high writes nothing and returns false, as do a missing source and a failed write.
     */
    public boolean resizeImage(String str1, String str2) {
        Logger.logWarning(TAG, "ImageResize " + str1 + " , " + str2);
        boolean result = false;
        try {

//            保存先に既存ファイルがあれば削除する
            File target = new File(str2);
            if (target.exists()) {
                target.delete();
            }
//            元ファイルの存在確認
            if (!(new File(str1)).exists()) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        Bitmap origin = BitmapFactory.decodeFile(str1);

//            画像処理
        int height = origin.getHeight();
        if (height >= 350) {
            int width = origin.getWidth();
            Bitmap b2 = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b2);
            c.drawBitmap(origin,
                    new Rect(0, 0, origin.getWidth(), origin.getHeight()),
                    new Rect(0, 0, b2.getWidth(), b2.getHeight()),
                    null);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(str2);
                b2.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Converts a length on the 640-wide design into screen pixels, truncating toward zero.
     * Example: toDp(86) at scale 1.6875 gives 145.
     */
    public int toDp(int value) {
        return (int) (value * displayScale);
    }

    public boolean hasTwitterInstalled() {
        PackageManager pm = this.getActivity().getPackageManager();
        boolean installed = false;

        // Looks for an image share target in the Twitter app package, excluding its direct-message
        // activity. When none is found it shows the install message and sets submitState to 4.
        Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("image/png");

        Iterator<ResolveInfo> iterator = pm.queryIntentActivities(shareIntent, 0).iterator();

        while (iterator.hasNext()) {
            ResolveInfo info = iterator.next();
            if ((info.activityInfo.packageName.toLowerCase().contains("com.twitter.android")) && !info.activityInfo.name.toLowerCase().contains("dmactivity")) {
                installed = true;
                break;
            }
        }

        if (!installed) {
            submitState = 4;
            showMessageText(this.getString(R.string.sheetup_twitter_install));
        }
        return installed;
    }

    /**
     * Deletes any file at destPath, then renames the source onto it. The result of renameTo is not
     * checked, so true means only that no exception was thrown.
     */
    public boolean moveFile(String srcPath, String destPath) {
        try {
            File destFile = new File(destPath);
            if (destFile.exists()) {
                destFile.delete();
            }
            (new File(srcPath)).renameTo(destFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Draws five rotated strips of the image at imagePath into a canvas the size of the base
     * drawable. It lays the base over them, saves the result as DCIM/Nailpuri/TwitterSheet.jpg,
     * and opens the Twitter app's share screen with that file and message. Each call overwrites
     * the same JPEG.
     */
    public void shareWithTwitter(String message, String imagePath) {

        Logger.logWarning(TAG, "shareWith " + message + " , " + imagePath);
//        JPGファイル保存
        String dir1 = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
        File dir2 = new File(dir1);
        if (!dir2.exists()) {
            dir2.mkdir();
        }
        File dir3 = new File(dir1 + "/" + "Nailpuri");
        if (!dir3.exists()) {
            dir3.mkdir();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the drawable at its stored pixel size whatever the screen density.
        // The fixed strip coordinates below depend on that.
        options.inScaled = false;

        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        Bitmap footer = BitmapFactory.decodeResource(getResources(), R.drawable.nailpuri_snspreview2_base, options);

        // posted bitmap
        Bitmap bm1 = Bitmap.createBitmap(footer.getWidth(), footer.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bm1);

        // The full height of the source image. Every strip is cut at that height, from the top
        // edge.
        int count = bm.getHeight();

        // layout
        // 1
        LayoutMetrics layout1 = new LayoutMetrics(this);
        // Each LayoutMetrics is used as follows. itemWidth and itemHeight give the top-left corner
        // on the collage, spacing the square size drawn there, columns the source x, rows the
        // source strip width, count the source height, and scale the rotation in degrees. For
        // layout1 the source strip is x 363 to 505, drawn at (34, 412) to (282, 660) after turning
        // by -84.2 degrees.
        layout1.itemWidth = 34;
        layout1.itemHeight = 412;
        layout1.spacing = 248;
        layout1.columns = ((int) (363 * 1.0F));
        layout1.rows = ((int) (142.0F * 1.0F));
        layout1.count = count;
        layout1.scale = -84.2F;

        // 2
        LayoutMetrics layout2 = new LayoutMetrics(this);
        layout2.itemWidth = 42;
        layout2.itemHeight = 254;
        layout2.spacing = 304;
        layout2.columns = ((int) (505 * 1.0F));
        layout2.rows = ((int) (153.0F * 1.0F));
        layout2.count = count;
        layout2.scale = -64.0F;
        // 3
        LayoutMetrics layout3 = new LayoutMetrics(this);
        layout3.itemWidth = 104;
        layout3.itemHeight = 126;
        layout3.spacing = 320;
        layout3.columns = ((int) (659 * 1.0F));
        layout3.rows = ((int) (165.0F * 1.0F));
        layout3.count = count;
        layout3.scale = -47.5F;

        // 4
        LayoutMetrics layout4 = new LayoutMetrics(this);
        layout4.itemWidth = 218;
        layout4.itemHeight = 40;
        layout4.spacing = 312;
        layout4.columns = ((int) (825 * 1.0F));
        layout4.rows = ((int) (176.0F * 1.0F));
        layout4.count = count;
        layout4.scale = -32.5F;

        // 5
        LayoutMetrics layout5 = new LayoutMetrics(this);
        layout5.itemWidth = 362;
        layout5.itemHeight = -12;
        layout5.spacing = 290;
        layout5.columns = ((int) (1002 * 1.0F));
        layout5.rows = ((int) (1.0F * 189.0F));
        layout5.count = count;
        layout5.scale = -19.5F;

        // The five source strips sit side by side, left to right: 363 to 505, 505 to 658, 659 to
        // 824, 825 to 1001 and 1002 to 1191.
        LayoutMetrics[] layouts = {layout1, layout2, layout3, layout4, layout5};
        Bitmap[] thumbnails = new Bitmap[5];

        for (int i = 0; i < 5; i++) {
            thumbnails[i] = makeThumbnail(bm, layouts[i].columns, 0, layouts[i].rows, layouts[i].count, layouts[i].scale, "");
            // The rotated strip, larger than 640 because of its rotated bounds, is squeezed into a
            // spacing-by-spacing square.
            canvas.drawBitmap(thumbnails[i],
                    new Rect(0, 0, thumbnails[i].getWidth(), thumbnails[i].getHeight()),
                    new Rect(layouts[i].itemWidth, layouts[i].itemHeight,
                            layouts[i].itemWidth + layouts[i].spacing, layouts[i].itemHeight + layouts[i].spacing),
                    null);
        }

        // ベース画像を重ねる
        canvas.drawBitmap(footer,
                new Rect(0, 0, footer.getWidth(), footer.getHeight()),
                new Rect(0, 0, footer.getWidth(), footer.getHeight()),
                null);

        //　save to file
        String strJpgPath = dir1 + "/" + "Nailpuri" + "/" + "TwitterSheet.jpg";
        //            Twitter投稿に使用
        FileOutputStream out = null;
        // success is set only after the JPEG is written and closed. On any failure the stream is
        // closed quietly and no share is started.
        boolean success = false;
        try {
            out = new FileOutputStream(strJpgPath);
            bm1.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            success = true;
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e2) {
                }
            }

        }

        /* Twitterアプリに共有 */
        if (success) {

            PackageManager packageManager = this.getActivity().getPackageManager();
            // Uses the same package and activity filter as hasTwitterInstalled, but for JPEG. It
            // starts an explicit intent for the first match only. With no match the method returns
            // without a message.
            Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("image/jpeg");

            Iterator<ResolveInfo> iterator = packageManager.queryIntentActivities(shareIntent, 0).iterator();
            while (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                if ((info.activityInfo.packageName.toLowerCase().contains("com.twitter.android"))
                        && !info.activityInfo.name.toLowerCase().contains("dmactivity")) {

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_TEXT, message);
                    // Passes the image as a file URI pointing to the JPEG saved above, together
                    // with the message as EXTRA_TEXT.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(strJpgPath)));
                    startActivity(share);
                    return;
                }
            }
        }
    }


}
