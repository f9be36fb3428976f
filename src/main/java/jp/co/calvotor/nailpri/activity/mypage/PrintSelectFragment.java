/*
 * Lets the user pick a saved sheet and print it: made and downloaded orders are loaded from the
 * database into one list whose tab sets the mode. On confirmation, the sheet's thumbnail is
 * written as an encoded PNG into DCIM/Nailpuri. ThumbnailAdapter and the listener classes read
 * shared static fields: listMode picks the list, selectedPosition and selectedCell hold the tapped
 * row, and scale converts 640-wide design pixels. The flow runs row tap → SheetItemClickListener3
 * → print dialog → yes → startPrint → savePrintSheet → connect dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.calvotor.nailpri.activity.view.SheetListView;
import jp.co.calvotor.nailpri.encrypt.PngEncoder;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.DateUtils2;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class PrintSelectFragment extends BaseFragment {

    final int MODE_MADE = 1;
    final int MODE_DOWNLOAD = 2;
    /**
     * Read once in onCreateView and then reset there: 1 opens the download tab, and any other
     * value opens the made tab.
     */
    public static int pendingMode = 0;
    /**
     * An index inside downloadSheets makes onCreateView start printing that row at once; -1 means
     * no request.
     */
    public static int pendingPosition = -1;
    /**
     * Screen width divided by designWidth; it is set in onCreateView before any layout sizing or
     * row building.
     */
    public static float scale = 0;
    public static int listMode;
    public static List madeSheets;
    public static List downloadSheets;
    public static RelativeLayout selectedCell;
    /**
     * -1 means nothing is selected, and startPrint then does nothing.
     */
    public static int selectedPosition;
    public ThumbnailAdapter sheetAdapter;
    FrameLayout backLayout;
    private ImageView backImage;
    private SheetListView sheetList;
    Button madeTab;
    Button downloadTab;
    private RelativeLayout dialogContainer;
    private View printDialog;
    private View connectDialog;
    TextView dialogMessage;
    Button yesButton;
    Button noButton;
    Button closeButton;
    Button connectCloseButton;
    SheetSoundPlayer soundPlayer;
    /**
     * Width in pixels that every hard-coded size in this screen assumes.
     */
    private float designWidth = 640;
    private View.OnClickListener dialogClickListener;
    private View.OnClickListener tabClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener backClickListener;
    private static final String tag = PrintSelectFragment.class.getSimpleName();

    /**
     * Each listener is created once here and shared by every view it is attached to.
     */
    public PrintSelectFragment() {
        this.dialogClickListener = new DialogClickListener(this);
        this.tabClickListener = new TabClickListener(this);
        this.itemClickListener = new SheetItemClickListener3(this);
        this.backClickListener = new BackClickListener(this);
    }

    /**
     * Must run after scale is set; at scale 1.5 the header becomes 144 px high and each tab 480 ×
     * 135, so the two 320-wide tabs together span the 640-wide design.
     */
    private void setupLayout(View view) {
        FrameLayout header = (FrameLayout) view.findViewById(R.id.print_select_header);
        header.getLayoutParams().height = this.scaled(96);
        header.requestLayout();
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(this.scaled(96), this.scaled(96));
        this.backLayout.setLayoutParams(backParams);
        LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.print_tab_layout);
        tabLayout.getLayoutParams().height = this.scaled(90);
        tabLayout.requestLayout();
        FrameLayout space = (FrameLayout) view.findViewById(R.id.print_tab_space);
        space.getLayoutParams().height = this.scaled(76);
        space.requestLayout();
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(this.scaled(320), this.scaled(90));
        this.madeTab.setLayoutParams(tabParams);
        this.downloadTab.setLayoutParams(tabParams);
    }

    /**
     * Truncates toward zero, so 96 at scale 1.6875 gives 162.
     */
    private int scaled(int dim) {
        return (int) ((float) dim * scale);
    }

    final void showPrintDialog() {
        this.soundPlayer.playSound(3);
        // Both dialogs sit stacked in one container, so showing one hides the other, and the
        // container must be visible for either to appear.
        this.connectDialog.setVisibility(View.INVISIBLE);
        this.printDialog.setVisibility(View.VISIBLE);
        this.dialogContainer.setVisibility(View.VISIBLE);
    }

    private void showConnectDialog() {
        this.connectDialog.setVisibility(View.VISIBLE);
        this.printDialog.setVisibility(View.INVISIBLE);
        this.dialogContainer.setVisibility(View.VISIBLE);
    }

    final void hideDialogs() {
        this.connectDialog.setVisibility(View.INVISIBLE);
        this.printDialog.setVisibility(View.INVISIBLE);
        this.dialogContainer.setVisibility(View.INVISIBLE);
    }

    final void selectMadeTab() {
        this.madeTab.setSelected(true);
        this.downloadTab.setSelected(false);
        this.madeTab.setEnabled(false);
        this.downloadTab.setEnabled(true);
        listMode = 1;
        // Setting the adapter again makes the list rebuild its rows, so getCount and getView pick
        // up the new listMode.
        this.sheetList.setAdapter(sheetList.getAdapter());
        sheetList.setFirstDialogVisible(false);
    }

    final void selectDownloadTab() {
        this.madeTab.setSelected(false);
        this.downloadTab.setSelected(true);
        this.madeTab.setEnabled(true);
        this.downloadTab.setEnabled(false);
        listMode = 2;
        this.sheetList.setAdapter(sheetList.getAdapter());
        sheetList.setFirstDialogVisible(false);
    }

    public void savePrintSheet(String inPath, short type, String printCode, int[] expired) {
        String externalStorage = Environment.getExternalStorageDirectory().getPath();
        // The DCIM folder and then its Nailpuri subfolder are each made with mkdir, which creates
        // only one level, so the parent has to exist first.
        String DCIMPath = new StringBuilder(String.valueOf(externalStorage)).append("/").append("DCIM").toString();
        File file = new File(DCIMPath);
        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(DCIMPath + "/" + "Nailpuri");
        if (!file.exists()) {
            file.mkdir();
        }

        boolean success = false;
        String value = printCode;
        // An empty or "0" code, which startPrint passes when no user id is available, falls back
        // to the code stored in preferences.
        if ("".equals(printCode) || "0".equals(printCode)) {
            printCode = PrefsHelper.getString2(this.context, "PrintCode");
            value = printCode;
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            String key = "YOUR_ENCODER_KEY";
            PngEncoder pngEncoder = new PngEncoder(key);
            // All chunk setup and the expiry array are applied before encode reads the thumbnail
            // and writes the output PNG.
            pngEncoder.makeSegpChunk(type, value);
            pngEncoder.makeItxtChunk("", "", "", "");
            pngEncoder.makeTagsChunk(null);
            inputStream = new FileInputStream(inPath);
            // The output name is fixed, so each print overwrites the previous PrintSheet.png.
            fileOutputStream = new FileOutputStream(DCIMPath + "/" + "Nailpuri" + "/" + "PrintSheet.png");
            if (inputStream != null && fileOutputStream != null) {
                pngEncoder.getChunkParams().setIntExpiredArray(expired);
                pngEncoder.encode(inputStream, fileOutputStream, false);
                success = true;
            }
            fileOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            success = false;

            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                    success = false;
                }
            } catch (Exception closeError) {
            }
        }

        // Scanning registers the new PNG with the media store so gallery apps can list it.
        if (success) {
            String[] paths = new String[]{DCIMPath + "/" + "Nailpuri" + "/" + "PrintSheet.png"};
            String[] types = new String[]{"image/png"};
            MediaScannerConnection.scanFile(this.getActivity(), paths, types, new MediaScanListener(this));
        } else {
            Logger.logError("I/O", "Failed to save print sheet image.");
        }

    }

    /**
     * Prints the row at selectedPosition from the list for the current mode; with no selection
     * (-1) nothing happens.
     */
    void startPrint() {
        if (selectedPosition != -1) {
            soundPlayer.playSound(14);
            OrderInfo order;
            if (listMode == 1) {
                order = (OrderInfo) madeSheets.get(selectedPosition);
            } else {
                order = (OrderInfo) downloadSheets.get(selectedPosition);
            }

            // The thumbnail file lives in the app files directory under the order's thumbnail
            // name.
            String imageFile = new StringBuilder(String.valueOf(FileUtils.getFilesDirPath(this.context))).append("/").append(order.getThumbnailName()).toString();
            // The username overrides the objectId when both exist; with no user the code stays
            // "0", which savePrintSheet replaces with the stored code.
            String printCode = "0";
            NCMBUser user = NCMBUser.getCurrentUser();
            if (user != null && user.getObjectId() != null) {
                printCode = user.getObjectId();
            }

            if (user != null && user.getUsername() != null) {
                printCode = user.getUsername();
            }

            // A timestamp of zero or less keeps 99999999; any later timestamp is formatted as
            // yyyyMMdd.
            String expired = "99999999";
            if (order.getTimestamp() > 0L) {
                Date date = new Date(order.getTimestamp());
                expired = DateUtils2.format2(date, "yyyyMMdd");
            }

            // each two-digit group of the yyyyMMdd string is parsed as a hex byte
            int[] dateCodes = null;
            // The hex parse turns 99999999 into {153, 153, 153, 153}, because 0x99 is 153; each
            // group is made of decimal digits, and those are also valid hex.
            if (expired != null) {
                String century = expired.substring(0, 2);
                String year = expired.substring(2, 4);
                String month = expired.substring(4, 6);
                String day = expired.substring(6, 8);
                dateCodes = new int[]{Integer.parseInt(century, 16),
                        Integer.parseInt(year, 16),
                        Integer.parseInt(month, 16),
                        Integer.parseInt(day, 16)};
            }

            this.savePrintSheet(imageFile, (short) 0, printCode, dateCodes);
            if (listMode == 1) {
                AnalyticsTracker.trackScreenView("つくったシートプリント", this.context.getApplicationContext());
            } else {
                AnalyticsTracker.trackScreenView("もらったシートプリント", this.context.getApplicationContext());
            }

            // The connect dialog is shown whether or not the save succeeded.
            this.showConnectDialog();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarning(tag, "[onCreate]");
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackScreenView("プリント準備画面", this.context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        Logger.logWarning(tag, "[onCreateView]");
        super.onCreateView(inflater, container, savedInstance);
        View rootView = inflater.inflate(R.layout.fragment_printselect, container, false);
        this.printDialog = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_print, container, false);
        this.connectDialog = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_connect, container, false);

        // Must be set before setupLayout and before the adapter builds rows; a 1080-px-wide screen
        // gives 1.6875.
        PrintSelectFragment.scale = (float) this.getResources().getDisplayMetrics().widthPixels / this.designWidth;
        madeSheets = new ArrayList();
        downloadSheets = new ArrayList();
        this.backLayout = (FrameLayout) rootView.findViewById(R.id.button_back_layout);
        this.backImage = (ImageView) rootView.findViewById(R.id.button_back_image);
        this.sheetList = (SheetListView) rootView.findViewById(R.id.print_select_view);
        this.madeTab = (Button) rootView.findViewById(R.id.print_tab_button_1);
        this.downloadTab = (Button) rootView.findViewById(R.id.print_tab_button_2);
        this.dialogContainer = (RelativeLayout) rootView.findViewById(R.id.dialog_layout);
        // This one-shot flag on PrintFragment is cleared here, so only this view creation hides
        // the back button.
        if (PrintFragment.hideBackButton) {
            PrintFragment.hideBackButton = false;
            this.backLayout.setVisibility(View.GONE);
        }

        this.setupLayout(rootView);
        // Reset so that a selection from an earlier view does not carry into this one.
        selectedPosition = -1;
        this.backLayout.setOnClickListener(this.backClickListener);
        this.sheetList.setOnItemClickListener(this.itemClickListener);
        this.sheetList.setOnItemLongClickListener(null);
        this.madeTab.setOnClickListener(this.tabClickListener);
        this.downloadTab.setOnClickListener(this.tabClickListener);
        // Clicks on the container backdrop reach DialogClickListener, which matches no button
        // there and only clears the selection.
        this.dialogContainer.setOnClickListener(this.dialogClickListener);
        // Made sheets are orders with status 1, and downloaded ones are orders with status 0.
        madeSheets = DbAccess.getOrdersByStatus(this.context, 1);
        downloadSheets = DbAccess.getOrdersByStatus(this.context, 0);
        this.sheetAdapter = new ThumbnailAdapter(this.context, android.R.layout.simple_list_item_1);

        sheetList.setAdapter(sheetAdapter);
        if (madeSheets.size() != 0) {
            this.sheetAdapter.clearCache(madeSheets);
        }

        this.dialogMessage = (TextView) this.printDialog.findViewById(R.id.textView1);
        this.yesButton = (Button) this.printDialog.findViewById(R.id.btn_yes);
        this.noButton = (Button) this.printDialog.findViewById(R.id.btn_no);
        this.closeButton = (Button) this.printDialog.findViewById(R.id.btn_close);
        this.yesButton.setOnClickListener(this.dialogClickListener);
        this.noButton.setOnClickListener(this.dialogClickListener);
        this.closeButton.setOnClickListener(this.dialogClickListener);
        this.connectCloseButton = (Button) this.connectDialog.findViewById(R.id.btn_close);
        this.connectCloseButton.setOnClickListener(this.dialogClickListener);
        // Both dialogs are added to the container after their buttons are wired, then hidden until
        // a row is tapped.
        this.dialogContainer.addView(this.printDialog);
        this.dialogContainer.addView(this.connectDialog);
        this.hideDialogs();
        // Must be assigned before startPrint below, which plays a sound through it.
        this.soundPlayer = SheetSoundPlayer.getInstance(this.context);
        if (pendingMode == 1) {
            this.selectDownloadTab();
        } else {
            this.selectMadeTab();
        }

        // A pending index inside downloadSheets starts printing straight away, as if that row had
        // been confirmed.
        if (pendingPosition >= 0 && pendingPosition < downloadSheets.size()) {
            selectedPosition = pendingPosition;
            this.startPrint();
        }

        // Cleared so that the request applies to this creation only.
        pendingMode = 0;
        pendingPosition = -1;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied and released along with the view; sheetAdapter is null after this
        // until onCreateView runs again.
        sheetAdapter.thumbnailCache.evictAll();
        sheetAdapter.thumbnailCache = null;
        sheetAdapter = null;
        sheetList.recycleBitmaps();
    }
}
