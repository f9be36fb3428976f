/*
 * Handles the add-on item query result. On success it starts an AddOnItemSyncTask on a new thread;
 * on failure it sends result -1 for currentAddOnId to AppActivity.receivedAddOnItem.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;

/**
 * アドオンアイテム取得処理のコールバック
 * 	アドオンアイテムが取得された後、スレッドを生成し、更新もしくはデータ追加を行う。
 * 
 *	当処理が呼び出された時点でNCMB処理終了済
 *
 */
class AddOnItemCallback extends FindCallback{
	final AddOnDownloader downloader;
	private final Context context;
	
	AddOnItemCallback(AddOnDownloader downloader, Context c){
		this.downloader = downloader;
		context = c;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void done(List objects, NCMBException e) {
		// done only dispatches the result, so parsing, downloads and database writes run off this
		// thread.
		if (e == null) {
			//成功時の処理
			AddOnItemSyncTask task = new AddOnItemSyncTask(downloader, context, objects);
			(new Thread(task)).start();
			
		} else {
			//失敗時の処理
			String jsonData = NailJsonConverter.addOnResultJsonReversed(AddOnDownloader.currentAddOnId,-1);
			AppActivity.receivedAddOnItem(jsonData);
		}
		
	}

  
	
}
