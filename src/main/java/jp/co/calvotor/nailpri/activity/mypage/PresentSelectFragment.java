/*
 * Screen for choosing a sheet to send as a present to another user. onCreate loads the orders with
 * status 1 from the local database as the list, reads the target user's id from preferences, and
 * builds the current user's send history. If the target is not in the mutual-follow set, onStart
 * closes the screen; otherwise the target's profile is looked up. Row picks go to
 * SheetItemClickListener2 and the send and cancel buttons to SendClickListener, both of which use
 * the confirmation dialog built in onCreateView and toggled by showDialog and hideDialog. onStart
 * also shows a message when the daily send limit is reached.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sega.nailpuri.R;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;
import jp.co.calvotor.nailpri.util.TextNormalizer;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;

public class PresentSelectFragment extends BaseFragment {
    static final String TAG = PresentSelectFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. onCreate sets it to screen width over 640; for
     * example, a 1080 px wide screen gives 1.6875.
     */
    public static float scale = 1.0f;
    Button cancelButton;
    TextNormalizer ngWordFilter;
    Button submitButton;
    private float designWidth = 640.0f;
    ImageButton backButton;
    private Bitmap thumbnail;
    String userName;
    byte[] thumbnailBytes;
    private User sendHistory;
    private ImageView userIconView;
    EditText commentEdit;
    TextView lengthText;
    private TextView userNameText;
    /**
     * Subtracted from 5 in getMaxSendCount; nothing in this class changes it.
     */
    int sentCount = 0;
    OrderInfo selectedItem;
    String myUserId;
    /**
     * Replaced in onCreate before onStart reads it.
     */
    boolean isMutualFollow = true;
    private ListView presentListView;
    private List presentList;
    SheetSoundPlayer actionTracker;
    User userHistory;
    private RelativeLayout dialogLayout;
    private View dialogView;
    private View.OnClickListener backClickListener = new PresentBackClickListener(this);
    private View.OnClickListener buttonClickListener = new SendClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SheetItemClickListener2(this);
    Fragment selfFragment = this;

    /**
     * Sets the confirm dialog's top image, bottom image and contents to design sizes times scale,
     * e.g. 508 becomes 857 at scale 1.6875. requestLayout is called after each change so the new
     * layout params take effect.
     */
    private void resizeDialog(View view) {
        ImageView myMenuModalTop = (ImageView) view.findViewById(R.id.modalTop);
        myMenuModalTop.getLayoutParams().width = scaleDp(508);
        myMenuModalTop.getLayoutParams().height = scaleDp(132);
        myMenuModalTop.requestLayout();
        ImageView myMenuModalBottom = (ImageView) view.findViewById(R.id.modalBottom);
        myMenuModalBottom.getLayoutParams().width = scaleDp(508);
        myMenuModalBottom.getLayoutParams().height = scaleDp(137);
        myMenuModalBottom.requestLayout();
        RelativeLayout dialogContents = (RelativeLayout) view.findViewById(R.id.dialog_download);
        dialogContents.getLayoutParams().width = scaleDp(508);
        dialogContents.requestLayout();
    }

    /**
     * The flag is passed to ConfirmDialog as its sound argument, together with the message.
     */
    void showMessageDialog(String message, boolean isFromMyPage) {
        ConfirmDialog rankingDialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable("intent_message_string", message);
        args.putBoolean("intent_is_sound", isFromMyPage);
        rankingDialog.setArguments(args);
        rankingDialog.show(getFragmentManager(), "");
    }

    /**
     * Builds a 100 x 100 circular icon. It draws an opaque circle first, then draws the image with
     * SRC_IN, so only pixels inside the circle are kept. The canvas is scaled to fit the image
     * into 100 x 100; for example, a 200 x 300 image is scaled by 0.5 and 0.333. showDialog later
     * uses the stored result.
     */
    void makeCircularThumbnail(byte[] bytes) {
        Bitmap output = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(50.0f, 50.0f, 50.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.scale((1.0f * 100.0f) / bitmap.getWidth(), (1.0f * 100.0f) / bitmap.getHeight());
        canvas.drawBitmap(bitmap, rect, rect, paint);
        this.thumbnail = output;
    }

    /**
     * The cast truncates toward zero, e.g. 132 at scale 1.6875 is 222.75, which becomes 222.
     */
    private int scaleDp(int dp) {
        return (int) (((float) dp) * scale);
    }

    /**
     * For example, with sentCount 2 this returns 3.
     */
    protected int getMaxSendCount() {
        return 5 - this.sentCount;
    }

    /**
     * If the stored present date is missing or not today, the count is reset to 0 and the date set
     * to now on this User object, and false is returned, because a new day starts the count again.
     * Otherwise the limit is reached only when a count exists and is at least getMaxSendCount.
     */
    protected boolean isSendLimitReached() {
        if (this.sendHistory.getPresentDate() == null || !DateUtils.isToday(this.sendHistory.getPresentDate().getTime())) {
            this.sendHistory.setPresentCount(Integer.valueOf(0));
            this.sendHistory.setPresentDate(new Date());
        } else if (this.sendHistory.getPresentCount() == null || this.sendHistory.getPresentCount().intValue() < getMaxSendCount()) {
            return false;
        } else {
            return true;
        }
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        // scale must be set before onCreateView, because resizeDialog and scaleDp depend on it.
        scale = ((float) getResources().getDisplayMetrics().widthPixels) / this.designWidth;
        this.presentList = DbAccess.getOrdersByStatus(this.context, 1);
        this.myUserId = PrefsHelper.getString2(getActivity(), "myPageUserId");
        Set<String> mutualFollowList = PrefsHelper.getStringSet2(getActivity(), "mutualFollowList");
        this.sendHistory = new User(new NcmbUserService().getCurrentUser());
        // A missing set is treated as not mutual, so onStart closes the screen.
        if (mutualFollowList != null && mutualFollowList.contains(this.myUserId)) {
            this.isMutualFollow = true;
            new NcmbUserService().findUserByName(new UserInfoCallback2(this), this.myUserId);
        } else {
            this.isMutualFollow = false;
        }
        AnalyticsTracker.trackScreenView("プレゼントを送る画面", this.context.getApplicationContext());
        // NG words from the resource array are replaced by "***".
        this.ngWordFilter = new TextNormalizer(Arrays.asList(getResources().getStringArray(R.array.check_ng_word_array)), "***");
        this.actionTracker = SheetSoundPlayer.getInstance(this.context);
    }

    /**
     * The confirm dialog is inflated into dialog_layout and its views are looked up there.
     * hideDialog runs last, so the dialog starts hidden.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreateView]");
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_present_select, container, false);
        this.backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this.backClickListener);
        SheetAdapter adapter = new SheetAdapter(this, getActivity(), 0, this.presentList);
        this.presentListView = (ListView) rootView.findViewById(R.id.listViewSelectPresentSheet);
        this.presentListView.setAdapter(adapter);
        this.presentListView.setOnItemClickListener(this.itemClickListener);
        this.dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_layout);
        this.dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_present, container, false);
        this.dialogLayout.addView(this.dialogView);
        this.cancelButton = (Button) this.dialogLayout.findViewById(R.id.btnCancel);
        this.cancelButton.setOnClickListener(this.buttonClickListener);
        this.submitButton = (Button) this.dialogLayout.findViewById(R.id.btnSubmit);
        this.submitButton.setOnClickListener(this.buttonClickListener);
        this.commentEdit = (EditText) this.dialogLayout.findViewById(R.id.editPresentComment);
        // LineLimitTextWatcher receives this fragment and watches every edit of the comment.
        this.commentEdit.addTextChangedListener(new LineLimitTextWatcher(this));
        this.lengthText = (TextView) this.dialogLayout.findViewById(R.id.inputStringLength);
        this.userIconView = (ImageView) this.dialogLayout.findViewById(R.id.imageUserIcon);
        this.userNameText = (TextView) this.dialogLayout.findViewById(R.id.nailCmtUserName);
        resizeDialog(this.dialogLayout);
        hideDialog();
        return rootView;
    }

    /**
     * The user icon is set only when makeCircularThumbnail has run. The comment is cleared on each
     * show, so the previous text never carries over.
     */
    final void showDialog() {
        this.actionTracker.playSound(3);
        if (this.thumbnail != null) {
            this.userIconView.setImageBitmap(this.thumbnail);
        }
        this.userNameText.setText(String.format(getString(R.string.dialog_present_to_user), new Object[]{this.userName}));
        this.commentEdit.setText("");
        this.dialogView.setVisibility(View.VISIBLE);
        this.dialogLayout.setVisibility(View.VISIBLE);
    }

    final void hideDialog() {
        this.dialogView.setVisibility(View.INVISIBLE);
        this.dialogLayout.setVisibility(View.INVISIBLE);
    }

    public void onStart() {
        super.onStart();
        // The send-limit check below is skipped once close is called.
        if (!this.isMutualFollow) {
            close();
            return;
        }
        if (isSendLimitReached()) {
            showMessageDialog(getString(R.string.dialog_present_send_limit), true);
        }
    }

    /**
     * The switch uses the event's key code, not the keyCode parameter. Back closes the screen and
     * consumes the key; other keys go to the base class.
     */
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                close();
                return true;
            default:
                return super.onFragmentKeyDown(keyCode, event);
        }
    }

    /**
     * Records the same screen view as onCreate.
     */
    public void onPrepare() {
        AnalyticsTracker.trackScreenView("プレゼントを送る画面", this.context.getApplicationContext());
    }
}
