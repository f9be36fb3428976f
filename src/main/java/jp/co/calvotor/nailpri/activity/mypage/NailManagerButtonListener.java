/*
 * Handles clicks on the nail manager's back image and bottom buttons by comparing the clicked
 * view's id with each button's id. Edit, copy and delete all act on the grid's current selection
 * index. New and edit mark the editor open, store a nail id and start kind in settings, start
 * AppActivity and record this screen as the return target. Copy duplicates the selected nail and
 * reloads the list. Delete only fills in and shows the confirm dialog; the removal itself is done
 * by RemoveDialogClickListener.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Intent;
import android.view.View;

import jp.co.calvotor.nailpri.application.NailpuriApplication;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.SettingsPrefs;

import org.cocos2dx.cpp.AppActivity;

class NailManagerButtonListener implements View.OnClickListener {

	final NailManagerFragment fragment;

	NailManagerButtonListener(final NailManagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		if (v == null) {
			return;
		}

		final int id = v.getId();
		// Read once, before dispatch. Edit, copy and delete use it as a list index, because their
		// buttons are enabled only while a cell is selected.
		final int index = fragment.adapter.selectedPosition;

		if (id == fragment.backImage.getId()) {
			fragment.close();
		} else if (id == fragment.newCreateButton.getId()) {

				// A new nail is refused while getFreeDataMegabytes reports less than 500; the
				// low-space message is shown instead.
				if(FileUtils.getFreeDataMegabytes()<500){
					fragment.soundManager
							.playSound(5);
					fragment.showMessageDialog("空き容量が足りません。", false);
				}else{
			        NailpuriApplication.getInstance().setEditorOpen(true);
			        
					// Stores id 0, since no existing nail is involved; the edit branch stores the
					// selected nail's kind instead.
					SettingsPrefs.setCocos2dxNailId(fragment.context, 0);
					SettingsPrefs.setCocos2dxStartKind(fragment.context, 0);

					Intent urlIntent = new Intent(fragment.context,
							AppActivity.class);
					fragment.startActivity(urlIntent);
					fragment.notifyHostResult(false);

					// Back to this page from cocos2d-x
					SettingsPrefs.setCocos2dxBackFragment(fragment.context,
							"nail_mgr");
				}
		} else if (id == NailManagerFragment.editButton.getId()) {
		        NailpuriApplication.getInstance().setEditorOpen(true);

				final int edit_key = ((PrintInfo) NailManagerFragment.nailList.get(index)).getKind();
				SettingsPrefs.setCocos2dxNailId(fragment.context, edit_key);
				SettingsPrefs.setCocos2dxStartKind(fragment.context, 0);

				Intent urlIntent = new Intent(fragment.context,
						AppActivity.class);
				fragment.startActivity(urlIntent);
				fragment.notifyHostResult(false);

				// Back to this page from cocos2d-x
				SettingsPrefs.setCocos2dxBackFragment(fragment.context,
						"nail_mgr");
		} else if (id == NailManagerFragment.copyButton.getId()) {
			if(FileUtils.getFreeDataMegabytes()<500){
				fragment.soundManager.playSound(5);
				fragment.showMessageDialog("空き容量が足りません。", false);
			}else{
				fragment.soundManager.playSound(5);
				final PrintInfo data = (PrintInfo) NailManagerFragment.nailList.get(index);
				fragment.duplicateNail(data.getKind());
				// duplicateNail inserts the copy right after its source, and that order is saved,
				// so moving the selection forward by one keeps the copy selected after the reload.
				fragment.adapter.selectedPosition++;
				fragment.reloadNails();
			}
		} else if (id == NailManagerFragment.deleteButton.getId()) {
			final PrintInfo data = (PrintInfo) NailManagerFragment.nailList.get(index);
			int nailKind = data.getKind();
			// Checks whether the nail is used in a sheet, which picks the stronger warning text
			// for the dialog.
			boolean mainSetFlg = DbAccess.hasItemWithId(fragment
					.getActivity(), nailKind);
			if (mainSetFlg) {
				fragment.removeDialogText
						.setText("シートに使われているネイルです。\n本当に削除してもよろしいですか？");
			} else {
				fragment.removeDialogText.setText("本当に削除してもよろしいですか？");
			}
			fragment.showRemoveDialog();
		}
	}
}
