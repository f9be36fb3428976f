/*
 * Shows one posted nail sheet in a dialog with its thumbnail, poster, like count and comments,
 * plus a publish toggle for the poster or a download button for anyone else. onCreateDialog
 * prepares the sheet, display scale, portrait sizes and word filter that onCreateView then uses to
 * inflate, size and wire the views. Listener and callback classes in this package hold a reference
 * back and work on its package-private fields directly. One overlay, dialogLayout, hosts either
 * the download notice or the comment-delete confirmation. Detaching clears the views and cached
 * bitmaps, pausing dismisses the dialog, and dismissal puts the sheet into resultIntent.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.calvotor.nailpri.cloud.CommentRepository;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.CommentSheet;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.DateUtils2;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.TextNormalizer;

public class SheetDetailDialog extends CloseDialogFragment {

    static final String logTag =  SheetDetailDialog.class.getSimpleName();

    final SheetDetailDialog self = this;

    /**
     * Ratio of screen width to a 640-unit design width, set in onCreateDialog. Being static, it is
     * shared by every instance, and it stays 0 until the first dialog is created, so scaleDp
     * returns 0 before then.
     */
    public static float displayScale = 0.0f;
    private static long clickIntervalMs = 500;

    Sheet sheetData;
    String userId;
    View rootView4;
    EditText commentEdit;
    private RelativeLayout dialogLinearView;
    ImageButton downloadButton, publishButton, goodButton;
    Button commentSubmitButton;
    private RelativeLayout dialogLayout;
    ImageView userImage, downloadLoadingImage;
    ImageView thumbImage;
    private View downloadDialogView;
    private View commentDeleteView;
    Button closeButton2;
    Button printButton;
    TextView yesButton;
    Button noButton;
    /**
     * clickEnabled is the lock set by setClickEnabled. lastClickTime is the time of the last tap
     * that passed the interval check.
     */
    private boolean clickEnabled;
    private long lastClickTime;

    private View.OnClickListener clickListener = new SheetDetailClickListener(this);
    private View.OnClickListener printClickListener = new PrintDialogClickListener(this);
    private View.OnLongClickListener longClickListener = new ObjectIdLongClickListener(this);

    private TextNormalizer ngWordFilter;
    /**
     * Maps a poster image key to a Bitmap and is read by loadUserImage. onDetach recycles every
     * value and then sets the map to null.
     */
    Map bitmapCache = new HashMap();
    /**
     * Maps a portrait view id to its diameter in design units. It is filled in onCreateDialog, and
     * an id missing from it makes the Integer unboxing in layoutViews or loadUserImage throw.
     */
    private Map portraitSizes = new HashMap();
    int pageNumber = 1;
    int listOffset = 0;
    boolean resultPending = false;

    /**
     * Returns a diameter-by-diameter bitmap with the source fitted into a circle. An opaque
     * antialiased circle is drawn first, then SRC_IN keeps the bitmap's pixels only where that
     * circle lies. The scale maps the whole source onto the output: a 200x300 source at diameter
     * 135 scales by 0.675 and 0.45, so a non-square source is stretched, not cropped.
     */
    Bitmap makeCircleBitmap(Bitmap bitmap, float diameter) {
        Bitmap output = Bitmap.createBitmap((int)diameter, (int)diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.scale(diameter * 1f / bitmap.getWidth(), diameter * 1f / bitmap.getHeight());

        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * An argument of 1 gives the published look: open icon, full thumbnail opacity, no warning
     * banner and the normal frame. Any other value gives the closed icon, a thumbnail at 0.8
     * alpha, the warning banner and the unpublished frame. onCreateView passes the sheet's publish
     * flag.
     */
    void updatePublishState(int printCnt) {
        ImageView thumbImage = (ImageView) rootView.findViewById(R.id.sheetNailThumbImage);
        ImageView warnImage = (ImageView) rootView.findViewById(R.id.sheetNailUnpublish);
        ImageView dialogImage = (ImageView) rootView.findViewById(R.id.dialog_bg);

        int imgId;

        if (printCnt == 1) {
            publishButton.setImageResource(R.drawable.btn_sns_open);
            thumbImage.setAlpha(1f);
            warnImage.setVisibility(View.INVISIBLE);
            imgId = R.drawable.dialog_bg;
        } else {
            publishButton.setImageResource(R.drawable.btn_sns_closed);
            thumbImage.setAlpha(0.8f);
            warnImage.setVisibility(View.VISIBLE);
            imgId = R.drawable.dialog_frame_unpublish;
        }

        dialogImage.setImageResource(imgId);
        rootView4.invalidate();
    }

    /**
     * Sizes the main views in 640-wide design units through scaleDp and sets a circular default
     * portrait before any real one loads. It uses the buttons looked up in onCreateView, so it
     * must run after those lookups, and it assigns commentEdit. With no logged-in user, the like
     * and comment controls are removed from the layout.
     */
    private void layoutViews(View tableLayout) {
        ImageView image = (ImageView) tableLayout.findViewById(R.id.nailSheetUserImage);
        image.getLayoutParams().width = scaleDp(100);
        image.getLayoutParams().height = scaleDp(100);
        image.requestLayout();

        // The portrait view is 100 units square, but the circle uses the 90 stored for this id in
        // portraitSizes.
        float diameter = scaleDp((Integer)portraitSizes.get(image.getId()));
        Bitmap defaultPortrait = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nd3_default_portrait);
        defaultPortrait = makeCircleBitmap(defaultPortrait, diameter);
        image.setImageBitmap(defaultPortrait);


        goodButton.getLayoutParams().width = scaleDp(78);
        goodButton.getLayoutParams().height = scaleDp(78);
        goodButton.requestLayout();

        TextView text = (TextView) tableLayout.findViewById(R.id.nailSheetGoodCnt);
        text.getLayoutParams().width = scaleDp(66);
        text.getLayoutParams().height = scaleDp(78);
        text.requestLayout();


        image = (ImageView) tableLayout.findViewById(R.id.sheetNailThumbImage);
        image.getLayoutParams().height = scaleDp(120);
        image.requestLayout();

        downloadButton.getLayoutParams().width = scaleDp(244 + 2);
        downloadButton.getLayoutParams().height = scaleDp(92 + 2);
        downloadButton.requestLayout();

        // The loading image gets 45% of the button height as padding, split between top and
        // bottom. At scale 1.6875 the height is (int)(94*1.6875)=158, giving 71 pixels in all and
        // 35 on each side.
        int imgHeight = (int) (downloadButton.getLayoutParams().height * 0.45);
        downloadLoadingImage.setPadding(0, imgHeight / 2, 0, imgHeight / 2);

        publishButton.getLayoutParams().width = scaleDp(244 + 2);
        publishButton.getLayoutParams().height = scaleDp(92 + 2);
        publishButton.requestLayout();

        commentSubmitButton.getLayoutParams().width = scaleDp(88);
        commentSubmitButton.getLayoutParams().height = scaleDp(47 + 1);
        commentSubmitButton.requestLayout();

        image = (ImageView) tableLayout.findViewById(R.id.sheetNailUnpublish);
        image.getLayoutParams().width = scaleDp(398);
        image.getLayoutParams().height = scaleDp(43 + 1);
        image.requestLayout();

        ListView list = (ListView)rootView4.findViewById(R.id.listViewNailSheetComment);
        list.getLayoutParams().height = scaleDp(300);
        list.requestLayout();

        commentEdit = (EditText) tableLayout.findViewById(R.id.sheetNailCmntTextEdit);
        commentEdit.getLayoutParams().height = scaleDp(47 + 1);
        commentEdit.requestLayout();
        commentEdit.addTextChangedListener(new LineLimitWatcher(this));

        // postComment builds a User from NCMBUser.getCurrentUser(), and hiding the submit button
        // here means a logged-out user has no way to reach it.
        if(NCMBUser.getCurrentUser() == null){
            TextView goodNumberView = (TextView)rootView4.findViewById(R.id.nailSheetGoodCnt);
            goodNumberView.setVisibility(View.GONE);
            goodButton.setVisibility(View.GONE);
            commentSubmitButton.setVisibility(View.GONE);
            commentEdit.setVisibility(View.GONE);
        }
    }

    /**
     * コメント削除の確認ダイアログを表示します。
     *
     * @param view  コメントのレイアウト
     * @param comment  コメント
     */
    void bindComment(View view, final CommentSheet comment) {
        final TextView commentText = (TextView) view.findViewById(R.id.nailCmtText);
        bindCommentActions(commentText, comment);
    }

    /**
     * One CommentActionClickListener, holding the comment and its text view, serves both yes and
     * no. The overlay then shows the delete confirmation with the download notice hidden, and
     * sound 9 plays.
     */
    private void bindCommentActions(TextView commentText, final CommentSheet comment) {
        CommentActionClickListener clickListener = new CommentActionClickListener(this, comment, commentText);
        yesButton.setOnClickListener(clickListener);
        noButton.setOnClickListener(clickListener);

        downloadDialogView.setVisibility(View.GONE);
        commentDeleteView.setVisibility(View.VISIBLE);
        dialogLayout.setVisibility(View.VISIBLE);

        tracker.playSound(9);
    }

    /**
     * Opens a ConfirmDialog with the message under intent_message_string and the boolean under
     * intent_is_sound, shown with an empty tag.
     */
    void showMessageDialog(String message, boolean isSystemMessage) {
        final ConfirmDialog dialog = new ConfirmDialog();
        final Bundle args = new Bundle();

        args.putSerializable("intent_message_string", message);
        args.putBoolean("intent_is_sound", isSystemMessage);

        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * ダウンロードダイアログを表示します。
     *
     */
    void showDownloadDialog(Date createDate) {
        // The deadline adds the printPeriodDays preference to createDate and passes the result
        // through DateUtils2.endOfDay. It is shown as yyyy/MM/dd inside download_message2 and
        // parsed as HTML.
        final int days = PrefsHelper.printPeriodDays(getActivity());
        final Date limitDate = DateUtils2.endOfDay(DateUtils2.addDays(createDate, days));

        final String limitMessage = String.format(getString(R.string.download_message2), DateUtils2.format2(limitDate, "yyyy/MM/dd"));
        final TextView limitText = (TextView) downloadDialogView.findViewById(R.id.textView2);
        limitText.setText(Html.fromHtml(limitMessage));

        // Shows the download notice and hides the delete confirmation, the reverse of
        // bindCommentActions.
        downloadDialogView.setVisibility(View.VISIBLE);
        commentDeleteView.setVisibility(View.GONE);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    // ユーザ画像を読み込み
    void loadUserImage(User sheetUser, ImageView imageView){
        final Set<String> runningTasks = new HashSet<String>();

        // The Handler binds to the calling thread's looper and is given to the
        // PortraitLoadRunnable worker along with the target view and diameter.
        Handler handler = new Handler();
        float diameter = scaleDp((Integer)portraitSizes.get(imageView.getId()));

        if(sheetUser == null ) {
            return;
        }

        // A cache miss starts a PortraitLoadRunnable thread, a hit shows the cached bitmap at
        // once, and a poster without an image gets the circular default.
        if (sheetUser.getImage() != null) {
            if (bitmapCache != null && bitmapCache.containsKey(sheetUser.getImage()) == false) {
                runningTasks.add(sheetUser.getImage());
                new Thread(new PortraitLoadRunnable(this, sheetUser, handler, diameter, imageView)).start();
            } else if (bitmapCache != null) {
                imageView.setImageBitmap((Bitmap)bitmapCache.get(sheetUser.getImage()));
            }
        } else {
            imageView.setImageBitmap(makeCircleBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nd3_default_portrait), diameter));
        }
    }

    /**
     * Converts design units to pixels, truncating toward zero. On a 1080-pixel-wide screen
     * displayScale is 1.6875, so scaleDp(100) is 168.
     */
    int scaleDp(int dp) {
        return (int)(dp * displayScale);
    }

    /**
     * Fetches and decodes an image over the network on the calling thread, so it must not run on
     * the UI thread. It returns null for a null url, for an IOException, or for data BitmapFactory
     * cannot decode.
     */
    Bitmap downloadBitmap(String url) {
        Bitmap b = null;

        try {
            if( url != null ){
                URL u = new URL(url);
                InputStream s = u.openStream();
                b = BitmapFactory.decodeStream(s);
                s.close();
            }
        } catch (IOException e) {
            b = null;
        }

        return b;
    }

    /**
     * Sizes the download notice in design units, where 508/2 is integer division giving 254. It
     * fills the first text with the poster's name through download_message1, parsed as HTML.
     */
    private void layoutDownloadDialog(View tableLayout) {
        ImageView image = (ImageView) tableLayout.findViewById(R.id.imageDownload);
        image.getLayoutParams().width = scaleDp(160);
        image.getLayoutParams().height = scaleDp(294);
        image.requestLayout();

        image = (ImageView) tableLayout.findViewById(R.id.modalTop);
        image.getLayoutParams().width = scaleDp(508);
        image.getLayoutParams().height = scaleDp(132);
        image.requestLayout();

        image = (ImageView) tableLayout.findViewById(R.id.modalBottom);
        image.getLayoutParams().width = scaleDp(508);
        image.getLayoutParams().height = scaleDp(137);
        image.requestLayout();

        View linearLayout = (RelativeLayout) tableLayout.findViewById(R.id.dialog_download);
        linearLayout.getLayoutParams().width = scaleDp(508);
        linearLayout.requestLayout();

        TextView textView = (TextView) tableLayout.findViewById(R.id.textView3);
        textView.getLayoutParams().width = scaleDp(508 / 2);
        textView.requestLayout();

        String messageText = String.format(getString(R.string.download_message1), sheetData.getUser().getName());
        textView = (TextView) tableLayout.findViewById(R.id.textView1);
        textView.setText(Html.fromHtml(messageText));
    }

    /**
     * 投稿シートを保存します。
     */
    final void reloadSheetData() {
        // クリックを無効に
        setClickEnabled(false);
        // 投稿シート保存
        new SheetRepository().saveSheet(new SheetSaveCallback2(this), sheetData);
    }

    /**
     * ダウンロードを開始します。
     *
     */
    final void startDownload() {
        // This Handler, bound to the calling UI thread, and now, the moment the download is
        // started, both go to SheetDownloadTask.
        Handler handler = new Handler();
        Date now = new Date();
        tracker.playSound(19);
        setClickable(false);
        // RefreshRunnable runs 5 seconds later whether or not the download thread has finished.
        new Handler().postDelayed(new RefreshRunnable(this), 5000);
        // ダウンロード
        new Thread(new SheetDownloadTask(this, handler, now)).start();
    }

    /**
     * シートへコメントを投稿します。
     * 
     */
    final void postComment() {
        // ブロックチェック
        if (sheetData.getUser().getBlockUser() != null) {
            // Checks run in order: blocked by the poster, then a locked account, then the word
            // filter. Each failure shows a message and posts nothing.
            if(sheetData.getUser().getBlockUser().contains(userId)) {
                // ブロックされている
                showMessageDialog(getActivity().getResources().getString(R.string.dialog_comment_blocked), true);
                return;
            }
        }

        // アカウントロックチェック
        boolean lockFlg = new User(NCMBUser.getCurrentUser()).getLockFlg() == 1;

        if (lockFlg) {
            showMessageDialog(getActivity().getResources().getString(R.string.dialog_account_locked), true);
            return;
        }
        
        // コメント取得
        final EditText commentEdit = (EditText) rootView4.findViewById(R.id.sheetNailCmntTextEdit);
        final SpannableStringBuilder commentText = (SpannableStringBuilder)commentEdit.getText();

        // A comment with a filtered word leaves the field unchanged. Otherwise the field is
        // cleared, and only non-empty text is sent, with sound 14.
        if (! ngWordFilter.isClean(commentText.toString())) {
            showMessageDialog("利用できない言葉が含まれています。", true);
        } else {
            commentEdit.setText("");

            if (commentText.length() > 0) {
                tracker.playSound(14);

                // A new CommentSheet, the sheet and the text go to addComment, and
                // CommentPostCallback receives the result with this dialog.
                CommentSheet comment = new CommentSheet();
                final CommentRepository repository = new CommentRepository();
                final CommentPostCallback callback = new CommentPostCallback(this);

                repository.addComment(callback, comment, sheetData, commentText.toString());
            }
        }
    }

    /**
     * ダイアログを非表示にします。
     */
    final void hideDialogs() {
        // INVISIBLE rather than GONE keeps all three views in the layout without drawing them.
        downloadDialogView.setVisibility(View.INVISIBLE);
        commentDeleteView.setVisibility(View.INVISIBLE);
        dialogLayout.setVisibility(View.INVISIBLE);
    }

    public void loadThumbnail(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        // The loader id is the thumbnail view id. initLoader reuses an existing loader with that
        // id and ignores the new args, so a second call with another url gets the first loader.
        getLoaderManager().initLoader(R.id.sheetNailThumbImage, args, new PortraitLoaderCallbacks(this));
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    /**
     * Throttles taps to one per 500 ms, then applies the click lock. A refused tap does not move
     * lastClickTime, but a tap that passes the interval does, even while clicks are disabled. For
     * example, taps at 1000, 1300 and 1600 ms are judged only at 1000 and 1600.
     */
    public boolean isClickAllowed() {
        // 間隔チェック
        if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
            return false;
        }

        lastClickTime = System.currentTimeMillis();
        return clickEnabled;
    }

    /**
     * DialogFragment calls this before onCreateView, so the sheet, scale, portrait sizes and word
     * filter set here are ready when the views are built. The scale maps the 640-unit design width
     * to the screen, so 720 pixels gives 1.125.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // シートデータを取得
        sheetData = (Sheet)getArguments().get("intent_sheet_data");

        portraitSizes.put(R.id.nailSheetUserImage, 90);
        portraitSizes.put(R.id.nailCmtUserImage, 60);
        displayScale = getResources().getDisplayMetrics().widthPixels / 640f;

        AnalyticsTracker.trackScreenView("シート詳細画面", activity.getApplicationContext());

        setClickEnabled(true);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        String[] mLines = getResources().getStringArray(R.array.check_ng_word_array);
        // Words from check_ng_word_array feed the filter whose isClean check gates postComment,
        // with *** given as the replacement text.
        this.ngWordFilter = new TextNormalizer(Arrays.asList(mLines), "***");

        return dialog;
    }

    /**
     * Builds the content on top of the parent's view by inflating fragment_sheet_dialog into its
     * dialogContents layout. It then sizes, fills and wires the views, and starts the thumbnail
     * load and the first comment query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Handler mainHandler = new Handler();

        // userId comes from preferences and is compared with the like list, the block list and the
        // poster throughout the dialog.
        userId = PrefsHelper.getString2(getActivity(), "userId");

        // 親クラスのビューを取得
        rootView4 = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout layout = (LinearLayout) rootView4.findViewById(R.id.dialogContents);

        getActivity().getLayoutInflater().inflate(R.layout.fragment_sheet_dialog, layout);

        downloadButton = (ImageButton) rootView4.findViewById(R.id.sheetNailDownload);
        downloadLoadingImage = (ImageView) rootView4.findViewById(R.id.sheetNailDownloadLoading);
        publishButton = (ImageButton) rootView4.findViewById(R.id.sheetNailPublish);
        commentSubmitButton = (Button) rootView4.findViewById(R.id.sheetNailCmntSubmit);
        goodButton = (ImageButton) rootView4.findViewById(R.id.nailSheetGoodBtn);
        dialogLayout = (RelativeLayout) rootView4.findViewById(R.id.dialog_layout);
        thumbImage = (ImageView) rootView4.findViewById(R.id.sheetNailThumbImage);
        dialogLinearView = (RelativeLayout) rootView4.findViewById(R.id.sheetDialogLinearView);
        userImage = (ImageView) rootView4.findViewById(R.id.nailSheetUserImage);
        
        TextView sheetName = (TextView)rootView4.findViewById(R.id.nailSheetUserName);
        TextView sheetComment = (TextView)rootView4.findViewById(R.id.nailSheetUserComment);
        TextView sheetObjectId = (TextView)rootView4.findViewById(R.id.sheetObjectId);
        TextView goodNumberView = (TextView)rootView4.findViewById(R.id.nailSheetGoodCnt);
        TextView postDateTime = (TextView)rootView4.findViewById(R.id.postDateTime);

        if ( sheetData.getLikeUser() != null && sheetData.getLikeUser().contains(userId) ) {
            goodButton.setColorFilter(new LightingColorFilter(0xffffff, 0x666666));
        }

        layoutViews(rootView4);

        LayoutInflater li = getActivity().getLayoutInflater();
        // Both overlay layouts are inflated without being attached, then added to dialogLayout,
        // sized and hidden until showDownloadDialog or bindComment shows one.
        downloadDialogView = li.inflate(R.layout.dialog_sheet_download, container, false);
        closeButton2 = (Button) downloadDialogView.findViewById(R.id.btn_sns_close);
        printButton = (Button) downloadDialogView.findViewById(R.id.btn_sns_print);
        commentDeleteView = li.inflate(R.layout.dialog_comment_delete, container, false);
        yesButton = (TextView) commentDeleteView.findViewById(R.id.btn_yes);
        noButton  = (Button) commentDeleteView.findViewById(R.id.btn_no);

        dialogLayout.addView(downloadDialogView);
        dialogLayout.addView(commentDeleteView);

        layoutDownloadDialog(downloadDialogView);
        hideDialogs();

        commentSubmitButton.setOnClickListener(clickListener);
        goodButton.setOnClickListener(clickListener);
        closeButton2.setOnClickListener(printClickListener);
        printButton.setOnClickListener(printClickListener);
        userImage.setOnClickListener(clickListener);
        // The background shares clickListener, but its id matches no branch, so a tap there only
        // closes the keyboard.
        dialogLinearView.setOnClickListener(clickListener);
        sheetObjectId.setOnLongClickListener(longClickListener);

        // Without a poster image, the default portrait set in layoutViews stays.
        if( sheetData.getUser().getImage()!=null ){
            loadUserImage(sheetData.getUser(), userImage);
        }
        sheetName.setText(sheetData.getUser().getName());
        sheetComment.setText(sheetData.getComment());
        sheetObjectId.setText(getString(R.string.design_id) + sheetData.getObjectId());
        goodNumberView.setText(String.valueOf(sheetData.getLike()));
        postDateTime.setText("投稿日:"+DateUtils2.formatDate(sheetData.getCreatedAt()));

        // isPublish is true when this user posted the sheet. It chooses the publish toggle over
        // the download button, and it also chooses the thumbnail source below.
        boolean isPublish = sheetData.isPostedBy(userId);

        if (sheetData.isPostedBy(userId)) {
            publishButton.setOnClickListener(clickListener);
            publishButton.setVisibility(View.VISIBLE);
            updatePublishState(sheetData.getPublishFlg());
        } else {
            // The download button is enabled and selected only when DbAccess.hasOrderWithKey
            // returns false for this sheet id. The log line prints 未 or 済 to match.
            boolean notDownloaded = ! DbAccess.hasOrderWithKey(activity.getApplicationContext(), sheetData.getObjectId());
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setSelected(notDownloaded);
            downloadButton.setEnabled(notDownloaded);
            downloadButton.setOnClickListener(clickListener);

            Logger.logWarning("Log", "0517 sheet " + sheetData.getObjectId() + " DL " + (notDownloaded ? "未" : "済"));
        }

        // ローディング
        Bitmap loadingImg = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.loading_sheet_large);
        thumbImage.setImageBitmap(loadingImg);

        // サムネイル読み込み
        String thumbnailKey = isPublish ? sheetData.getThumbnailLargeUrl() : sheetData.getThumbnailLarge();
        loadThumbnail(thumbnailKey);
        // コメント取得
        final CommentRepository commentRepository = new CommentRepository();
        final CommentListCallback callback = new CommentListCallback(this, -1);
        String sheetId = sheetData.getObjectId();
        commentRepository.findComments(callback, sheetId, listOffset, false);

        AnalyticsTracker.trackEvent("シート閲覧数", "シート詳細表示", sheetData.getObjectId(), 0L, activity.getApplicationContext());
        Logger.logWarning("Log", "シート閲覧数:" + "シート詳細表示:" + sheetData.getObjectId());

        return rootView4;

    }

    @Override
    protected int getScreenId() {
        return 10;
    }

    @Override
    public void onDetach() {
        // Drops every view reference, clears image drawables, recycles each cached bitmap and sets
        // both maps to null. After this, the like callbacks find rootView4 null and skip their UI
        // work.
        Logger.logWarning(logTag, "[onDetach] 0608");
        super.onDetach();

        rootView4 = null;
        dialogLinearView = null;
        if (downloadButton != null) {
            downloadButton.setImageDrawable(null);
            downloadButton.setBackgroundDrawable(null);
        }
        downloadButton = null;

        if (publishButton != null) {
            publishButton.setImageDrawable(null);
            publishButton.setBackgroundDrawable(null);
        }
        publishButton = null;
        
        commentSubmitButton = null;
        
        if (goodButton != null) {
            goodButton.setImageDrawable(null);
            goodButton.setBackgroundDrawable(null);
        }
        goodButton = null;
        
        if (userImage != null) {
            userImage.setImageDrawable(null);
            userImage.setBackgroundDrawable(null);
        }
        userImage = null;
        
        if (thumbImage != null) {
            thumbImage.setImageDrawable(null);
            thumbImage.setBackgroundDrawable(null);
        }
        thumbImage = null;
        
        dialogLayout = null;
        downloadDialogView = null;
        commentDeleteView = null;
        closeButton2 = null;
        yesButton = null;
        noButton = null;
        sheetData = null;
        userId = null;
        
        // Every value is recycled before the map is cleared, so no bitmap taken from this cache
        // can be drawn afterwards.
        for(Object key : bitmapCache.keySet()) {
            ((Bitmap)bitmapCache.get(key)).recycle();
        }
        
        bitmapCache.clear();
        bitmapCache = null;
        portraitSizes.clear();
        portraitSizes = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The list id, list position and current sheet go into resultIntent before the parent's
        // onDismiss runs, so they are already in place when it does.
        resultIntent.putExtra("intent_sheet_list_id", getArguments().getInt("intent_sheet_list_id"));
        resultIntent.putExtra("intent_sheet_list_position", getArguments().getInt("intent_sheet_list_position"));
        resultIntent.putExtra("intent_sheet_data", sheetData);
        super.onDismiss(dialog);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Leaving the screen always dismisses the dialog, which in turn runs onDismiss and fills
        // resultIntent.
        dismiss();
    }
}
