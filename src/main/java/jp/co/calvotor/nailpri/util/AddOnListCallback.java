/*
 * Handles the add-on master list query. On success it runs an AddOnListSyncRunnable on a new
 * thread with the fetched objects; on failure it sends result -1 with an empty product list to
 * AppActivity.receivedAddOnList.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.ArrayList;
import java.util.List;

import jp.co.calvotor.nailpri.model.ProductInfo;

import org.cocos2dx.cpp.AppActivity;

/**
 * アドオンリスト取得処理のコールバック
 * 	アドオンリストが取得された後、スレッドを生成し、更新もしくはデータ追加を行う。
 *
 */
class AddOnListCallback extends FindCallback{
	final AddOnDownloader downloader;
	private final Context context;
	
	AddOnListCallback(AddOnDownloader downloader, Context context) {
		this.downloader = downloader;
		this.context = context;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void done(List objects, NCMBException e) {
		// e is null on success, and the raw object list is passed on without being checked.
		if (e == null) {
			
			// 取得結果の同期処理を別スレッドで行う
			AddOnListSyncRunnable task = new AddOnListSyncRunnable(downloader, context, objects);
			(new Thread(task)).start();

		} else {

			// On failure the front end receives result -1 with an empty list.
			String jsonData = NailJsonConverter.addOnListJson(-1,new ArrayList<ProductInfo>());
			AppActivity.receivedAddOnList(jsonData);
						
		}
		
	}

}
