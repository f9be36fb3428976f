/*
 * Shows the sheets stored through DbAccess in two tabs: made sheets (status 1) and downloaded
 * sheets (status 0). It lets the user reorder, create, edit, copy, upload and delete them.
 * onCreateView finds the views, scales them from a 640-pixel-wide design, loads both lists, wires
 * the separate listener classes and opens one tab. The lists, selected position and cell, current
 * tab, pixelScale and both fade animations are static, and the listener classes read them through
 * the class. Tab switches, deletes and drag starts clear the selection to -1 and fade the
 * selection buttons out. Reorders made by dragging are written back when the drag stops.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.calvotor.nailpri.activity.view.SheetListView;
import jp.co.calvotor.nailpri.activity.view.SlideEventListener;
import jp.co.calvotor.nailpri.application.NailpuriApplication;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class SheetManagerFragment extends BaseFragment implements SlideEventListener {
    private static final String TAG = SheetManagerFragment.class.getSimpleName();

    RelativeLayout dialogLayout;
    Button yesButton;
    Button noButton;
    SheetSoundPlayer soundEffects;

    private View removeDialogView;

    public SheetListAdapter adapter;

    /**
     * Width in pixels that all hard-coded sizes in layoutViews are given for; pixelScale is the
     * screen width divided by it.
     */
    private float designWidth = 640f;
    /**
     * Set in onCreateView; for example, a 1080-pixel-wide screen gives 1080 / 640 = 1.6875. Until
     * then it is 0, so scaleDimension returns 0.
     */
    public static float pixelScale = 0;

    /**
     * Raw lists holding OrderInfo. madeSheets has status 1, downloadedSheets has status 0, and
     * allSheets is only refilled by reloadSheets.
     */
    public static List allSheets;
    public static List madeSheets;
    public static List downloadedSheets;
    private SheetListView sheetListView;
    private ConfirmDialog messageDialog;

    ImageView backImage;
    Button newButton;
    Button editButton;
    Button copyButton;
    Button uploadButton;
    Button deleteButton;
    Button downloadDeleteButton;
    Button madeTabButton;
    Button downloadTabButton;

    private LinearLayout madeSubmenu;
    private LinearLayout downloadSubmenu;
    private RelativeLayout overlayLayout;
    private ImageView sheetDialogImage;

    /**
     * Values stored in currentTab; saveSheets and moveSheet treat anything other than modeMade as
     * the downloaded tab.
     */
    final int modeMade = 1;
    final int modeDownload = 2;

    public static int currentTab;
    /**
     * Index of the selected row in the shown tab's list, or -1 when nothing is selected. The
     * listeners index madeSheets or downloadedSheets with it.
     */
    public static int selectedPosition;
    /**
     * Row view whose background onSlideStarted clears; it is only read while selectedPosition is
     * not -1.
     */
    public static RelativeLayout selectedCell;

    /**
     * Shared by all selection buttons. animateSubmenu resets their duration before each use, and
     * fillAfter keeps the final alpha on the buttons.
     */
    public static AlphaAnimation fadeInAnimation;
    public static AlphaAnimation fadeOutAnimation;

    /**
     * Converts design sizes to pixels through scaleDimension; for example, with pixelScale 1.6875
     * the 96-pixel header becomes 162. It must run after pixelScale is set and after all button
     * fields are found.
     */
    private void layoutViews(final View view) {

        final FrameLayout headerLayout = (FrameLayout) view.findViewById(R.id.sheet_header);
        headerLayout.getLayoutParams().height = scaleDimension(96);
        headerLayout.requestLayout();

        final FrameLayout submenuLayout = (FrameLayout) view.findViewById(R.id.sheet_submenu_layout);
        submenuLayout.getLayoutParams().height = scaleDimension(128);
        submenuLayout.requestLayout();

        // One LayoutParams instance is shared by the five made-tab buttons: each gets a 104 by 92
        // slot with 8 on both sides, so 5 × 120 = 600 of the 640 width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaleDimension(104), scaleDimension(92));
        params.setMargins(scaleDimension(8), 0, scaleDimension(8), 0);
        newButton.setLayoutParams(params);
        editButton.setLayoutParams(params);
        copyButton.setLayoutParams(params);
        uploadButton.setLayoutParams(params);
        deleteButton.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(scaleDimension(104), scaleDimension(92));
        // The single download-tab button gets a 488 left margin, placing it at 488 to 592 of the
        // 640 width.
        params.setMargins(scaleDimension(488), 0, scaleDimension(8), 0);
        downloadDeleteButton.setLayoutParams(params);

        final LinearLayout layoutSheetTab = (LinearLayout) view.findViewById(R.id.sheet_tab_layout);
        layoutSheetTab.getLayoutParams().height = scaleDimension(90);
        layoutSheetTab.requestLayout();

        final FrameLayout tabSpaceLayout = (FrameLayout) view.findViewById(R.id.sheet_tab_space);
        tabSpaceLayout.getLayoutParams().height = scaleDimension(76);
        tabSpaceLayout.requestLayout();

        // The two tab buttons are 320 wide each, together filling the 640 design width.
        params = new LinearLayout.LayoutParams(scaleDimension(320), scaleDimension(90));
        madeTabButton.setLayoutParams(params);
        downloadTabButton.setLayoutParams(params);

        // The bottom margin of 128 equals the submenu height set above, so the image sits just
        // above the submenu.
        RelativeLayout.LayoutParams setParam = new RelativeLayout.LayoutParams(scaleDimension(598), scaleDimension(478));
        setParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        setParam.setMargins(scaleDimension(22), 0, 0, scaleDimension(128));
        sheetDialogImage.setLayoutParams(setParam);
    }

    @Override
    public void onPrepare() {
        AnalyticsTracker.trackScreenView("\u30b7\u30fc\u30c8\u3092\u3064\u304f\u308b", context.getApplicationContext());
    }

    /**
     * Field initialisers run before onCreate, so these listeners hold the fragment before any view
     * exists; they only read its view fields when clicked.
     */
    private View.OnClickListener buttonClickListener = new SheetButtonListener(this);

    /**
     * Opens a ConfirmDialog with the message unless one opened here is still shown, in which case
     * the new message is dropped. Sound is turned off in the dialog; the callers in
     * SheetButtonListener play a sound before calling.
     */
    void showMessageDialog(final String message) {

        if (messageDialog == null || !messageDialog.isShown()) {

            messageDialog = new ConfirmDialog();

            Bundle data = new Bundle();
            data.putSerializable("intent_message_string", message);
            data.putBoolean("intent_is_sound", false);

            messageDialog.setArguments(data);
            messageDialog.show(getFragmentManager(), TAG);
        }
    }

    private View.OnClickListener overlayClickListener = new EmptyClickListener(this);

    /**
     * Copies seven files in the app files directory: the caption, subtitle and thumbnail names,
     * plus the thumbnail name with each of four prefixes. Names come from each OrderInfo, so
     * toSheet's names must already be set, as cloneSheet does first. A null on either side copies
     * nothing.
     */
    private void copySheetAssets(final OrderInfo fromSheet, final OrderInfo toSheet) {

        if (fromSheet == null || toSheet == null) {
            return;
        }

        // The trailing slash lets each file name be appended directly.
        final String filesDirPath = FileUtils.getFilesDirPath(getActivity().getApplicationContext()) + "/";

        String oldName = null;
        String newName = null;

        oldName = fromSheet.getCaption();
        newName = toSheet.getCaption();
        FileUtils.copyFile(filesDirPath + oldName, filesDirPath + newName);

        oldName = fromSheet.getSubtitle();
        newName = toSheet.getSubtitle();
        FileUtils.copyFile(filesDirPath + oldName, filesDirPath + newName);

        oldName = fromSheet.getThumbnailName();
        newName = toSheet.getThumbnailName();
        FileUtils.copyFile(filesDirPath + oldName, filesDirPath + newName);

        oldName = "holo_1bit_" + fromSheet.getThumbnailName();
        newName = "holo_1bit_" + toSheet.getThumbnailName();
        FileUtils.copyFile(filesDirPath + oldName, filesDirPath + newName);

        oldName = "holo_8bit_" + fromSheet.getThumbnailName();
        newName = "holo_8bit_" + toSheet.getThumbnailName();
        FileUtils.copyFile(filesDirPath + oldName, filesDirPath + newName);

        oldName = "mat_1bit_" + fromSheet.getThumbnailName();
        newName = "mat_1bit_" + toSheet.getThumbnailName();
        FileUtils.copyFile(filesDirPath + oldName, filesDirPath + newName);

        oldName = "mat_8bit_" + fromSheet.getThumbnailName();
        newName = "mat_8bit_" + toSheet.getThumbnailName();
        FileUtils.copyFile(filesDirPath + oldName, filesDirPath + newName);
    }

    // Scales a size given for a 640px wide design to the screen width
    private int scaleDimension(final int value) {
        // The cast truncates; for example, 8 × 1.6875 = 13.5 becomes 13.
        return (int) (value * pixelScale);
    }

    /**
     * Fades the shown tab's selection buttons to alpha 0.3 when show is false, or back to 1.0 when
     * it is true. With animation off, the duration is 0 and the end alpha applies at once. The tab
     * test compares with 1, the value of modeMade. newButton is never faded here.
     */
    private void animateSubmenu(boolean show, final boolean isAnimationOn) {
        if (isAnimationOn) {
            fadeInAnimation.setDuration(250);
            fadeOutAnimation.setDuration(250);
        }
        else {
            fadeInAnimation.setDuration(0);
            fadeOutAnimation.setDuration(0);
        }

        if (show == false) {
            if (currentTab == 1) {
                editButton.startAnimation(fadeOutAnimation);
                copyButton.startAnimation(fadeOutAnimation);
                uploadButton.startAnimation(fadeOutAnimation);
                deleteButton.startAnimation(fadeOutAnimation);
            }
            else {
                downloadDeleteButton.startAnimation(fadeOutAnimation);
            }
        }
        else {
            if (currentTab == 1) {
                editButton.startAnimation(fadeInAnimation);
                copyButton.startAnimation(fadeInAnimation);
                uploadButton.startAnimation(fadeInAnimation);
                deleteButton.startAnimation(fadeInAnimation);
            }
            else {
                downloadDeleteButton.startAnimation(fadeInAnimation);
            }
        }
    }

    /**
     * Enables or disables the selection buttons of both tabs together, whichever tab is shown;
     * newButton and backImage are left alone.
     */
    private void setSubmenuEnabled(boolean enabled) {

        if (enabled == false) {
            editButton.setEnabled(false);
            copyButton.setEnabled(false);
            uploadButton.setEnabled(false);
            deleteButton.setEnabled(false);
            downloadDeleteButton.setEnabled(false);
        }
        else {
            editButton.setEnabled(true);
            copyButton.setEnabled(true);
            uploadButton.setEnabled(true);
            deleteButton.setEnabled(true);
            downloadDeleteButton.setEnabled(true);
        }
    }

    /**
     * Removes the first made sheet with this kind, cancels its order in DbAccess and saves the
     * remaining list. It then clears the selection, fades the buttons out and reloads. The break
     * right after remove keeps the for-each from using its iterator again, which would throw
     * ConcurrentModificationException. An empty list afterwards shows the overlay with its image.
     */
    final void removeMadeSheet(final int kind) {
        for (OrderInfo item : (List<OrderInfo>)madeSheets) {
            if (item.getKind() == kind) {
                madeSheets.remove(item);
                break;
            }
        }
        DbAccess.cancelOrder(context, kind);
        DbAccess.saveOrders(context, madeSheets);

        selectedPosition = -1;
        refreshSubmenu(false, true);
        reloadSheets();

        if (madeSheets.size() == 0) {
            overlayLayout.setVisibility(View.VISIBLE);
            sheetDialogImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as removeMadeSheet on the downloaded list, but an empty list shows the overlay
     * with the image hidden. reloadSheets refreshes only allSheets and madeSheets, so
     * downloadedSheets stays the list edited here.
     */
    final void removeDownloadedSheet(final int kind) {
        for (OrderInfo item : (List<OrderInfo>)downloadedSheets) {
            if (item.getKind() == kind) {
                downloadedSheets.remove(item);
                break;
            }
        }
        DbAccess.cancelOrder(context, kind);
        DbAccess.saveOrders(context, downloadedSheets);

        selectedPosition = -1;
        refreshSubmenu(false, true);
        reloadSheets();

        if (downloadedSheets.size() == 0) {
            overlayLayout.setVisibility(View.VISIBLE);
            sheetDialogImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the confirmation panel; DialogButtonListener hides it again on yes or no.
     */
    final void showDialogLayout() {

        soundEffects.playSound(9);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts a copy of the made sheet with this kind right after it, under a new id from
     * DbAccess.nextFreeOrderId. File names are built from that id; id 12 gives
     * sheet_thumbnail_12.png, sheet_thumbnail_short_12.png and sheet_12.png. If saveOrder
     * succeeds, the files are copied, the whole list is saved and selectedPosition moves one down
     * onto the copy.
     */
    void cloneSheet(final int kind) {
        // Counts the rows before the match, so index + 1 is the slot just after the source.
        int index = 0;

        OrderInfo source = null;
        OrderInfo newSheet = null;
        for (OrderInfo sheet : (List<OrderInfo>)madeSheets) {
            if (sheet.getKind() == kind) {
                source = sheet;

                try
                {
                    newSheet = (OrderInfo)sheet.clone();
                    newSheet.setKind(DbAccess.nextFreeOrderId(context));
                    newSheet.setCaption("sheet_thumbnail_" + newSheet.getKind() + ".png");
                    newSheet.setSubtitle("sheet_thumbnail_short_" + newSheet.getKind() + ".png");
                    newSheet.setThumbnailName("sheet_" + newSheet.getKind() + ".png");
                    // The add happens inside the for-each, but the break below stops the loop
                    // before its iterator is used again.
                    madeSheets.add(index + 1, newSheet);
                }
                catch (CloneNotSupportedException e)
                {
                    Logger.logError("Exception", Log.getStackTraceString(e));
                }

                break;
            }
            index++;
        }

        // Reached when no made sheet has this kind or clone threw.
        if (newSheet == null) {
            Logger.logError(TAG, "Data is none");
            return;
        }

        if (DbAccess.saveOrder(context, newSheet) == true) {
            copySheetAssets(source, newSheet);
            DbAccess.saveOrders(context, madeSheets);
            selectedPosition++;
            reloadSheets();
        }
        else {
            // index + 1 is where the copy was inserted, so this takes it back out when the save
            // fails.
            madeSheets.remove(index + 1);
        }
    }

    private View.OnClickListener dialogClickListener = new DialogButtonListener(this);

    /**
     * Clears allSheets and madeSheets, replaces them with new lists read from DbAccess and redraws
     * the adapter. downloadedSheets keeps its in-memory contents.
     */
    private void reloadSheets() {
        allSheets.clear();
        madeSheets.clear();

        allSheets = DbAccess.getAllOrders(context);
        madeSheets = DbAccess.getOrdersByStatus(context, 1);

        adapter.notifyDataSetChanged();
    }

    /**
     * Ends any drag in progress, marks the made tab, clears the selection and fades the buttons
     * out instantly. It then shows the made submenu and re-sets the list view's current adapter so
     * the rows are rebuilt for the new currentTab. An empty made list shows the overlay with its
     * image; otherwise the overlay is hidden.
     */
    final void showMadeTab() {

        if (sheetListView.dragging) {
            sheetListView.endDrag();
        }

        madeTabButton.setSelected(true);
        downloadTabButton.setSelected(false);

        currentTab = modeMade;

        if (selectedPosition != -1) {
            selectedPosition = -1;
            refreshSubmenu(false, false);
        }

        madeSubmenu.setVisibility(View.VISIBLE);
        downloadSubmenu.setVisibility(View.INVISIBLE);

        refreshSubmenu(false, false);
        sheetListView.setAdapter(sheetListView.getAdapter());

        if (madeSheets.size() == 0) {

            overlayLayout.setVisibility(View.VISIBLE);
            sheetDialogImage.setVisibility(View.VISIBLE);
        }
        else {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of showMadeTab for downloaded sheets, except that an empty list shows the overlay
     * with the image hidden.
     */
    final void showDownloadTab() {

        if (sheetListView.dragging) {
            sheetListView.endDrag();
        }

        madeTabButton.setSelected(false);
        downloadTabButton.setSelected(true);

        currentTab = modeDownload;

        if (selectedPosition != -1) {
            selectedPosition = -1;
            refreshSubmenu(false, false);
        }

        downloadSubmenu.setVisibility(View.VISIBLE);
        madeSubmenu.setVisibility(View.INVISIBLE);

        refreshSubmenu(false, false);
        sheetListView.setAdapter(sheetListView.getAdapter());

        if (downloadedSheets.size() == 0) {

            overlayLayout.setVisibility(View.VISIBLE);
            sheetDialogImage.setVisibility(View.GONE);
        }
        else {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener tabClickListener = new TabButtonListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new SheetItemClickListener(this);

    /**
     * Moves a row within the shown tab's list in memory only; saveSheets persists the order when
     * the drag stops. Removing first shifts later items, so toPos is an index in the shortened
     * list. For example, [A, B, C] with 0 to 2 gives [B, C, A].
     */
    public void moveSheet(int fromPos, int toPos) {
        if (currentTab == modeMade) {

            OrderInfo from = (OrderInfo)madeSheets.remove(fromPos);
            madeSheets.add(toPos, from);
        }
        else {

            OrderInfo from = (OrderInfo)downloadedSheets.remove(fromPos);
            downloadedSheets.add(toPos, from);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * True enables the selection buttons and fades them in; false disables them and fades them
     * out. isAnimationOn chooses a 250 ms fade or an instant change.
     */
    public void refreshSubmenu(final boolean enabled, final boolean isAnimationOn) {

        if (enabled == false) {
            setSubmenuEnabled(enabled);
            animateSubmenu(enabled, isAnimationOn);
        }
        else {
            setSubmenuEnabled(enabled);
            animateSubmenu(enabled, isAnimationOn);
        }
    }

    /**
     * Saves the order of the list on the shown tab.
     */
    public void saveSheets() {
        // The whole list is written, so every row's new position is kept after a reorder.
        DbAccess.saveOrders(context, currentTab == modeMade ? madeSheets : downloadedSheets);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);

        AnalyticsTracker.trackScreenView("\u30b7\u30fc\u30c8\u3092\u3064\u304f\u308b", context.getApplicationContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreateView]");
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_sheetmanager, container, false);

        // The remove dialog is inflated on its own, without attaching to container, and is added
        // to dialogLayout further down.
        removeDialogView = getActivity().getLayoutInflater().inflate(R.layout.remove_dialog, container, false);

        final DisplayMetrics displayMetrix = getResources().getDisplayMetrics();
        // Must be set before layoutViews, which multiplies every design size by it.
        pixelScale = displayMetrix.widthPixels / designWidth;

        // Empty lists so the statics are never null. The made and downloaded lists are replaced
        // from DbAccess below.
        allSheets = new ArrayList();
        madeSheets = new ArrayList();
        downloadedSheets = new ArrayList();

        this.backImage = (ImageView) view.findViewById(R.id.button_back_image);
        this.newButton = (Button) view.findViewById(R.id.button_made_newcreate);
        this.editButton = (Button) view.findViewById(R.id.button_made_edit);
        this.copyButton = (Button) view.findViewById(R.id.button_made_copy);
        this.uploadButton = (Button) view.findViewById(R.id.button_made_upload);
        this.deleteButton = (Button) view.findViewById(R.id.button_made_delete);
        this.downloadDeleteButton = (Button) view.findViewById(R.id.button_download_delete);
        this.madeSubmenu = (LinearLayout) view.findViewById(R.id.made_submenu);
        this.downloadSubmenu = (LinearLayout) view.findViewById(R.id.download_submenu);
        this.sheetListView = (SheetListView) view.findViewById(R.id.sheet_list_view);
        this.madeTabButton = (Button) view.findViewById(R.id.sheet_tab_button_1);
        this.downloadTabButton = (Button) view.findViewById(R.id.sheet_tab_button_2);
        this.overlayLayout = (RelativeLayout) view.findViewById(R.id.overlay_layout);
        this.dialogLayout = (RelativeLayout) view.findViewById(R.id.dialog_layout);

        this.sheetDialogImage = (ImageView) this.overlayLayout.findViewById(R.id.sheet_dialog);

        layoutViews(view);

        // selectedPosition is static, so it is reset here instead of keeping a value from an
        // earlier view.
        selectedPosition = -1;
        this.backImage.setOnClickListener(this.buttonClickListener);
        this.newButton.setOnClickListener(this.buttonClickListener);
        this.editButton.setOnClickListener(this.buttonClickListener);
        this.copyButton.setOnClickListener(this.buttonClickListener);
        this.deleteButton.setOnClickListener(this.buttonClickListener);
        this.downloadDeleteButton.setOnClickListener(this.buttonClickListener);
        this.uploadButton.setOnClickListener(this.buttonClickListener);
        sheetListView.setOnItemClickListener(this.itemClickListener);
        this.madeTabButton.setOnClickListener(this.tabClickListener);
        this.downloadTabButton.setOnClickListener(this.tabClickListener);
        this.overlayLayout.setOnClickListener(this.overlayClickListener);
        this.dialogLayout.setOnClickListener(dialogClickListener);
        sheetListView.setReorderEventCallback(this);

        // Status 1 loads made sheets and status 0 loads downloaded ones; a null downloaded result
        // becomes an empty list.
        madeSheets = DbAccess.getOrdersByStatus(context, 1);
        downloadedSheets = DbAccess.getOrdersByStatus(context, 0);
        if (downloadedSheets == null) {
            downloadedSheets = new ArrayList<OrderInfo>();
        }

        // The fade animations must exist before refreshSubmenu just below, which sets their
        // duration and starts them.
        fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
        fadeInAnimation.setDuration(250);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.3f);
        fadeOutAnimation.setDuration(250);
        fadeOutAnimation.setFillAfter(true);

        refreshSubmenu(false, false);
        this.adapter = new SheetListAdapter(context,
                android.R.layout.simple_list_item_1);

        sheetListView.setAdapter(this.adapter);
        if (madeSheets.size() != 0) {
            this.adapter.clearCache(madeSheets);
        }

        this.yesButton = (Button) this.removeDialogView.findViewById(R.id.btn_yes);
        this.noButton = (Button) this.removeDialogView.findViewById(R.id.btn_no);

        this.yesButton.setOnClickListener(this.dialogClickListener);
        this.noButton.setOnClickListener(this.dialogClickListener);

        // The remove dialog becomes the content of dialogLayout, whose visibility
        // DialogButtonListener and showDialogLayout toggle.
        this.dialogLayout.addView(this.removeDialogView);

        this.soundEffects = SheetSoundPlayer.getInstance(context);

        // Opens the downloaded tab only when there are no made sheets but some downloaded ones.
        // For example, 0 made and 3 downloaded opens downloads, while 0 and 0 opens the made tab
        // with its empty overlay.
        if (madeSheets.size() == 0 && downloadedSheets.size() > 0) {
            showDownloadTab();
        }
        else {
            showMadeTab();
        }

        // The saved-list tutorial is only requested when made sheets exist.
        if (!madeSheets.isEmpty()) {
            showTutorialOnce("TUTORIAL_SHEET_LIST_SAVED");
        }

        return view;
    }

    /**
     * Frees the adapter's bitmap cache and the list view's bitmaps. adapter is null afterwards, so
     * moveSheet, saveSheets and reloadSheets must not run until onCreateView builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.bitmapCache.evictAll();
        adapter.bitmapCache = null;
        adapter = null;
        sheetListView.recycleBitmaps();
    }

    @Override
    public void onSlideChanged(int fromPos, int toPos) {
        moveSheet(fromPos, toPos);
    }

    @Override
    public void onSlideStarted() {
        // A drag start clears the highlighted row and the selection and fades the buttons out.
        // selectedCell must be set whenever selectedPosition is not -1.
        if (selectedPosition != -1) {
            selectedCell.setBackgroundColor(Color.TRANSPARENT);
            selectedPosition = -1;
            refreshSubmenu(false, true);
        }
    }

    @Override
    public void onSlideStopped() {
        saveSheets();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back on this screen, the editor is closed. SheetButtonListener marks it open again before
        // the designer activity starts.
        NailpuriApplication.getInstance().setEditorOpen(false);
    }
}
