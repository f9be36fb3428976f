/*
 * Appends a page of fetched sheets to the grid's MyNailAdapter and adds their number to the
 * fragment's per-grid totals. tapCountA counts the follow nail grid and tapCountB the my nail
 * grid; other grid ids add to neither. Either outcome resets initialTab to 0, while failure also
 * logs, plays the error sound and shows the connection dialog.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.GridView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.Logger;

/**
 * 取得したネイルをグリッドに追加するコールバック
 */
class SheetListCallback2 extends FindCallback {
    private final GridView grid;

    final MyPageFragment fragment;

    public SheetListCallback2(MyPageFragment aActivity, GridView aGrid) {
        this.fragment = aActivity;
        this.grid = aGrid;
    }

    @Override
    public void done(List sheets, NCMBException e) {
    	if (fragment.rootView == null) {
    		return;
    	}
    	if (e == null) {
            if (grid.getId() == R.id.listViewMyPageFollowNail) {
                // The size is taken before removeInvalidSheets runs on the same list.
                fragment.tapCountA += sheets.size();
            } else if (grid.getId() == R.id.listViewMyPageMyNail) {
                fragment.tapCountB += sheets.size();
            }
    		// 取得後遅延削除
    		SheetRepository sheetRepository = new SheetRepository();
    		sheetRepository.removeInvalidSheets(sheets);
    		// The grid's adapter has to be a MyNailAdapter, or this cast throws.
    		MyNailAdapter adapter = (MyNailAdapter) grid.getAdapter();

    		// 取得したネイルデータ反映をアダプターに対して実施
    		for (Sheet sheet : ((List<Sheet>) sheets)) {
				adapter.add(sheet);
    		}

    		//再描画
    		grid.invalidate();
    		//取得完了したら動作解除
    		fragment.initialTab = 0;
        } else {
        	// レスポンスエラー
        	Logger.logWarning(MyPageFragment.logTag, "[AddSheetallBack - done] e : " + e.getCode() + " : " + e.getMessage());
        	// ダイアログ表示
        	fragment.soundPlayer.playSound(9);
        	// Failure leaves the adapter unchanged and, like a success, lets the next page be asked for.
        	fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
        	fragment.initialTab = 0;
        }
    }
}
