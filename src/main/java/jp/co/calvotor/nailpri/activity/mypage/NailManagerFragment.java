/*
 * Runs the nail list screen: saved nails are loaded from the database into a static list that a
 * reorderable grid displays, and the user can create, edit, copy, delete and reorder them. Clicks
 * go to four helper listeners, which reach back into this fragment's package-private and static
 * fields. The adapter's selectedPosition is the state they share; it ties together the grid
 * selection, the action buttons and the remove dialog. Reordering comes in through
 * NailDecorationControl: hideAll records each nail's count and clears the selection, resize moves
 * list entries, and slideIn writes the recorded counts back in the new order and saves them.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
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
import android.widget.TextView;

import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.calvotor.nailpri.activity.view.NailDecorationControl;
import jp.co.calvotor.nailpri.activity.view.NailGridView;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.application.NailpuriApplication;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.NailJsonConverter;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class NailManagerFragment extends BaseFragment implements NailDecorationControl {
    private static final String TAG = NailManagerFragment.class.getSimpleName();
    /**
     * Reference screen width in pixels. All layout values in layoutViews are given for this width
     * and multiplied by density.
     */
    private float baseWidth = 640;
    /**
     * Ratio of the real screen width to baseWidth, set in onCreateView. For example, a 1080 px
     * wide screen gives 1.6875, so scale(128) returns 216.
     */
    public static float density = 0;
    /**
     * Static so that the button listener can compare view ids against it. onDestroyView sets it to
     * null.
     */
    public static Button editButton;
    public static Button copyButton;
    public static Button deleteButton;
    NailGridView gridView;
    private RelativeLayout overlayLayout;
    RelativeLayout dialogLayout;
    private ImageView dialogImage;
    private View removeDialogView;
    Button yesButton;
    Button noButton;
    TextView removeDialogText;
     SheetSoundPlayer soundManager;
    Button newCreateButton;
    private ImageView modalTopImage;
    ImageView backImage;

    /**
     * Static, raw-typed list of PrintInfo that the listeners share. reloadNails replaces it with a
     * new object, so a reference held across a reload points at an emptied list.
     */
    public static List nailList;
    public NailAdapter adapter;
    /**
     * Count values by position, recorded by hideAll before a drag and written back by saveOrder.
     */
    private int[] savedOrder;

    public static AlphaAnimation fadeInAnimation;
    public static AlphaAnimation fadeOutAnimation;

    /**
     * Takes taps on the empty-state overlay so that they do not reach the views beneath it.
     */
    private View.OnClickListener overlayClickListener = new NoOpClickListener(this);
    
    private View.OnClickListener dialogClickListener = new RemoveDialogClickListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
	
	private View.OnClickListener buttonClickListener = new NailManagerButtonListener(this);
	
    /**
     * Sizes the sub menu, header, buttons, grid and overlay image from values designed for a
     * 640-wide screen, using scale(). It must run after the views are found and density is set.
     */
    private void layoutViews(View v) {
        // sub menu and header heights
        RelativeLayout subMenu = (RelativeLayout) v.findViewById(R.id.nail_submenu_layout);
        subMenu.getLayoutParams().height = scale(128);
        subMenu.requestLayout();

        FrameLayout header = (FrameLayout) v.findViewById(R.id.nail_header);
        header.getLayoutParams().height = scale(96);
        header.requestLayout();

        // bottom buttons scale
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scale(134), scale(92));
        lp.setMargins(scale(8), 0, scale(8), 0);
        newCreateButton.setLayoutParams(lp);
        editButton.setLayoutParams(lp);
        copyButton.setLayoutParams(lp);
        deleteButton.setLayoutParams(lp);

        // grid view parameters (spacing)
        gridView.setColumnWidth(scale(100));
        gridView.setHorizontalSpacing(scale(10));
        gridView.setVerticalSpacing(scale(30));
        gridView.setPadding(scale(30), scale(20), scale(30), scale(20));

        // overlay dialog image layout
        RelativeLayout.LayoutParams dialogParams =
                new RelativeLayout.LayoutParams(scale(464), scale(394));
        dialogParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dialogParams.setMargins(scale(30), 0, 0, scale(128));
        dialogImage.setLayoutParams(dialogParams);
    }

     /**
      * Only shows the dialog container. The caller sets removeDialogText beforehand.
      */
     final void showRemoveDialog() {
        soundManager.playSound(9);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the first list entry whose kind matches; breaking out right after the removal ends
     * the loop before it can continue over the changed list. The database row is then deleted, and
     * all remaining database items are passed to updateItems. The empty-state overlay appears once
     * the list is empty.
     */
    void deleteNail(int id) {
        int deleteItemId = id;
        for(Object obj: nailList) {
            PrintInfo item = (PrintInfo)obj;
            if(item.getKind() == deleteItemId) {
                nailList.remove(item);
                break;
            }
        }
        DbAccess.removeItem(context, id);
        DbAccess.updateItems(context, DbAccess.getAllItems(context));

        if(nailList.size() == 0) {
            overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    void showMessageDialog(String message, boolean isSound) {
        soundManager.playSound(3);
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_message_string", message);
        bundle.putBoolean("intent_is_sound", isSound);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * The cast truncates toward zero. Before onCreateView sets density it is 0, and every size
     * comes out as 0.
     */
    private int scale(int value) {
        return (int) (value * density);
    }

    /**
     * The element is removed before it is reinserted, so destPos is an index into the shortened
     * list. For example, moving 0 to 2 turns [A,B,C] into [B,C,A].
     */
    private void moveItem(int sourcePos, int destPos) {
        PrintInfo element = (PrintInfo)nailList.remove(sourcePos);
        nailList.add(destPos, element);
        adapter.notifyDataSetChanged();
    }

    /**
     * Walks the list, counting positions, until it reaches the first nail with this kind. It
     * clones that nail, gives the clone a free database id and derives the thumbnail and image
     * names from that id. For example, a new id of 12 gives nail_thumbnail_12.png and nail_12.png.
     * The clone is then inserted right after its source. If no kind matches or cloning fails,
     * duplicate stays null and nothing is saved.
     */
    void duplicateNail(int kind) {
        PrintInfo data = null;
        PrintInfo duplicate = null;
        int index = 0;
        for(Object obj: nailList) {
            data = (PrintInfo) obj;
            if(data.getKind() != kind) {
                index++;
                continue;
            }
            try {
                duplicate = (PrintInfo)data.clone();
                duplicate.setKind(DbAccess.nextFreeItemId(context));
                duplicate.setName("nail_thumbnail_"+duplicate.getKind()+".png");
                duplicate.setDescription("nail_"+duplicate.getKind()+".png");
                // Every occurrence of the old kind's digits in the image name is replaced with the
                // new kind. A preset has no layout to rename.
                if (data.getImageName() != null) {
                    String duplicatePRImage = data.getImageName().replaceAll(
                            String.valueOf(data.getKind()), String.valueOf(duplicate.getKind()));
                    duplicate.setImageName(duplicatePRImage);
                }
                nailList.add(index + 1, duplicate);
            } catch (CloneNotSupportedException e) {
                Logger.logError("Exception", Log.getStackTraceString(e));
            }
            // Stops after the first match, even if cloning threw.
            break;
        }

        if(duplicate == null) {
            Logger.logError(TAG, "Data is none");
        } else {
            // Files are copied only when the database save succeeded. The list order, with the copy
            // after its source, is saved (the copy shares its source's sort id until then).
            if(DbAccess.saveItem(context, duplicate)) {
                copyNailFiles(data, duplicate);
                DbAccess.updateItems(context, nailList);
            }
        }
    }

    /**
     * Copies the thumbnail, the main image and its holo_ and mat_ variants within the app's files
     * directory under the new names, for example holo_nail_7.png to holo_nail_12.png.
     * NailJsonConverter then copies the remaining images.
     */
    private void copyNailFiles(PrintInfo srcData, PrintInfo destData) {
        if(srcData == null || destData == null)	return;
        String tempDir = FileUtils.getFilesDirPath(getActivity().getApplicationContext()) + "/";
        String srcName = srcData.getName();
        String destName = destData.getName();
        FileUtils.copyFile(tempDir + srcName, tempDir + destName);

        srcName = srcData.getDescription();
        destName = destData.getDescription();
        FileUtils.copyFile(tempDir + srcName, tempDir + destName);

        srcName = "holo_" + srcData.getDescription();
        destName = "holo_" + destData.getDescription();
        FileUtils.copyFile(tempDir + srcName, tempDir + destName);

        srcName = "mat_" + srcData.getDescription();
        destName = "mat_" + destData.getDescription();
        FileUtils.copyFile(tempDir + srcName, tempDir + destName);
        NailJsonConverter.copyNailImages(tempDir, srcData, destData);
    }

     /**
      * Empties the current list object, then replaces the static reference with a fresh read of
      * every item and refreshes the adapter. The selection index is left as it is, so each caller
      * adjusts selectedPosition itself.
      */
     final void reloadNails() {
        nailList.clear();
        nailList = DbAccess.getItemsInRange(context, 0,  DbAccess.getItemCount(context));
        adapter.notifyDataSetChanged();
    }

    /**
     * Enables or disables edit, copy and delete together and fades them. Because fillAfter is set,
     * disabled buttons stay drawn at 0.3 alpha instead of disappearing.
     */
    public void setActionButtonsState(boolean show) {
        if(show) {
            setButtonsEnabled(show);
            animateButtons(show);
        } else {
            setButtonsEnabled(show);
            animateButtons(show);
        }
    }

    private void setButtonsEnabled(boolean show) {
        if(show) {
            editButton.setEnabled(true);
            copyButton.setEnabled(true);
            deleteButton.setEnabled(true);
        } else {
            editButton.setEnabled(false);
            copyButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    private void animateButtons(boolean show) {
        if(show) {
            editButton.startAnimation(fadeInAnimation);
            copyButton.startAnimation(fadeInAnimation);
            deleteButton.startAnimation(fadeInAnimation);
        } else {
            editButton.startAnimation(fadeOutAnimation);
            copyButton.startAnimation(fadeOutAnimation);
            deleteButton.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Does nothing unless hideAll ran first. Counts stay tied to positions, not to nails. For
     * example, if A, B and C had counts 1, 2 and 3 and C is dragged to the front, C gets 1, A gets
     * 2 and B gets 3, and the list is saved.
     */
    private void saveOrder() {
        if(savedOrder != null) {
            for (int i = 0; i < savedOrder.length; i++) {
                PrintInfo data = (PrintInfo) nailList.get(i);
                data.setCount(savedOrder[i]);
            }
            DbAccess.saveItems(context, nailList);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onPrepare() {
        AnalyticsTracker.trackScreenView("ネイルをつくる", context.getApplicationContext());
    }

    //NailDecorationControl
    @Override
    public void resize(int sourcePos, int destPos) {
        moveItem(sourcePos, destPos);
    }

    @Override
    public void hideAll() {
        // Runs before a drag. It records the count at each position and clears any selection,
        // since positions are about to change.
        savedOrder = new int[nailList.size()];
        for(int index = 0; index < nailList.size(); index++) {
            PrintInfo data = (PrintInfo) nailList.get(index);
            savedOrder[index] = data.getCount();
        }
        if(adapter.selectedPosition != AdapterView.INVALID_POSITION) {
            int position = adapter.selectedPosition;
            // Turns the adapter position into an index among the grid's visible child views.
            View view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
            adapter.selectedPosition = AdapterView.INVALID_POSITION;
            adapter.getView(position, view, gridView);
            setActionButtonsState(false);
        }
    }

    @Override
    public void slideIn() {
        saveOrder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        AnalyticsTracker.trackScreenView("ネイルをつくる", context.getApplicationContext());
    }


    @Override
    public void onResume() {
		super.onResume();

        // Back on this screen, the editor is closed. The new and edit buttons mark it open again
        // before starting AppActivity.
        NailpuriApplication.getInstance().setEditorOpen(false);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
        Logger.logWarning(TAG, "[onCreateView]");
        super.onCreateView(inflater, container, bundle);

        View view = inflater.inflate(R.layout.fragment_nailmanager, container, false);
        removeDialogView = getActivity().getLayoutInflater().inflate(R.layout.remove_dialog, container, false);

        // Must be set before layoutViews, which depends on it through scale().
        density = getResources().getDisplayMetrics().widthPixels/baseWidth;
        nailList = new ArrayList();

        backImage = (ImageView)view.findViewById(R.id.button_back_image);
        newCreateButton = (Button) view.findViewById(R.id.button_newcreate);
        editButton = (Button) view.findViewById(R.id.button_edit);
        copyButton = (Button) view.findViewById(R.id.button_copy);
        deleteButton = (Button) view.findViewById(R.id.button_delete);
        gridView = (NailGridView) view.findViewById(R.id.nail_grid_view);
        overlayLayout = (RelativeLayout) view.findViewById(R.id.overlay_layout);
        dialogLayout = (RelativeLayout) view.findViewById(R.id.dialog_layout);
        dialogImage = (ImageView)overlayLayout.findViewById(R.id.nail_dialog);
        
        modalTopImage = (ImageView) view.findViewById(R.id.modalTop);

        layoutViews(view);
       
        backImage.setOnClickListener(buttonClickListener);
		newCreateButton.setOnClickListener(buttonClickListener);
        editButton.setOnClickListener(buttonClickListener);
        copyButton.setOnClickListener(buttonClickListener);
        deleteButton.setOnClickListener(buttonClickListener);

        gridView.setOnItemClickListener(itemClickListener);
        overlayLayout.setOnClickListener(overlayClickListener);
        dialogLayout.setOnClickListener(dialogClickListener);
        gridView.setReorderEventCallback(this);

        // Reads every saved item, from index 0 up to the item count.
        nailList = DbAccess.getItemsInRange(context, 0, DbAccess.getItemCount(context));

        // Prepare animations for edit buttons
        fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
        fadeInAnimation.setDuration(250);
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.3f);
        fadeOutAnimation.setDuration(250);
        fadeOutAnimation.setFillAfter(true);
       
        setActionButtonsState(false);
        adapter = new NailAdapter(context, android.R.layout.simple_list_item_1, this);
        gridView.setAdapter(adapter);

        if(nailList.size() != 0) {
            adapter.notifyDataSetChanged();
        }

        // The remove dialog is inflated separately and attached to dialogLayout. The delete button
        // fills removeDialogText before showRemoveDialog makes the dialog visible.
        removeDialogText = (TextView)removeDialogView.findViewById(R.id.remove_dialog_textview);
        // remove dialog
        yesButton = (Button) removeDialogView.findViewById(R.id.btn_yes);
        noButton = (Button) removeDialogView.findViewById(R.id.btn_no);
        yesButton.setOnClickListener(dialogClickListener);
        noButton.setOnClickListener(dialogClickListener);
        dialogLayout.addView(removeDialogView);

        // The overlay serves as the empty-state view and stays visible only when there are no
        // nails.
        if(nailList.size()>0) {
            overlayLayout.setVisibility(View.GONE);
        }

        // The listeners and dialogs play sounds through this field, so it must be set before any
        // click can arrive.
        soundManager = SheetSoundPlayer.getInstance(context);

        // The saved-list tutorial is requested only when at least one nail exists.
        if (!nailList.isEmpty()) {
            showTutorialOnce("TUTORIAL_NAIL_LIST_SAVED");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.thumbnailCache.evictAll();;
        adapter.thumbnailCache = null;
        adapter = null;
        gridView.recycleBitmaps();
        editButton = null;
        copyButton = null;
        deleteButton = null;
    }

}
