/*
 * Starts add-on (キラス/シート) downloads and removes them. downloadAddOnList and downloadAddOn only
 * start cloud queries; their callbacks finish the work on another thread. removeAddOn runs on the
 * calling thread and reports through AppActivity.removedAddOn. downloadAddOn stores the requested
 * id in the static currentAddOnId, which the item callback and sync task read when they run, so
 * one download should finish before the next starts. downloadImage and isImageCached both name
 * image files by their bare file name inside the app's private files directory.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.calvotor.nailpri.model.CoordinateInfo;
import jp.co.calvotor.nailpri.model.ItemInfo;
import jp.co.calvotor.nailpri.model.ProductInfo;
import jp.co.calvotor.nailpri.model.StampInfo;
import jp.co.calvotor.nailpri.cloud.AddOnItemRepository;
import jp.co.calvotor.nailpri.cloud.AddOnMasterRepository;

import org.cocos2dx.cpp.AppActivity;

/**
 * キラス/シートデータ関連のダウンロードを行なうクラス
 * 
 * シートデータ一覧を取得するメソッドをもつ
 *
 */
public class AddOnDownloader {
	/** クラス名  */
	static final String TAG = AddOnDownloader.class.getSimpleName();
	/**
	 * Shared through static import with AddOnItemCallback and AddOnItemSyncTask. It is the id
	 * reported when the item query fails, and the status written on every row the sync task
	 * creates.
	 */
	static int currentAddOnId  = 0;			//現在ダウンロードしているaddOnのID
	
	/**
	 * キラス/シートの一覧を取得する
	 * 	取得したデータで更新、もしくは追加する
	 * @param context
	 */
	public void downloadAddOnList(Context context){
		// Returns at once; AddOnListCallback receives the query result and hands it to a
		// background thread.
		AddOnMasterRepository addOnMasterRepository = new AddOnMasterRepository();
		
		addOnMasterRepository.findAddOnMasters(new AddOnListCallback(this, context));
		
	
	}

	/**
	 * 指定されたキラス/シートアイテムをダウンロードする
	 * @param context
	 * @param addOnId
	 */
	public void downloadAddOn(Context context,int addOnId){
		// Set before the query starts so the callback and sync task, which run later, read this
		// id.
		currentAddOnId = addOnId;
		// The add-on's image name is used as the kind passed to findAddOnItem. The row returned by
		// getRhinestoneById is dereferenced directly, so it must exist for this id.
		String kind = DbAccess.getRhinestoneById(context, addOnId).getImageName();
		Logger.logWarning(TAG, "[object_id:]" + kind);
		AddOnItemRepository addOnItemRepository = new AddOnItemRepository();
		addOnItemRepository.findAddOnItem(new AddOnItemCallback(this, context), kind);
	}
	
	/**
	 * キラス/シート選択解除
	 * @param context
	 * @param addOnId
	 */
	public void removeAddOn(Context context,final int addOnId){
		int result = 0;
		List<String> errorList = new ArrayList<String>();
		
		//ベースの画像確認
		Logger.logWarning(TAG, "[delete:addOnId:]" + addOnId);
		List<ItemInfo> mAddOnBaseData = DbAccess.getHistoryByType(context, addOnId);
		Logger.logWarning(TAG, "[mAddOnBaseData:count:]" + mAddOnBaseData.size());
		// Each row's subtitle holds comma-separated image names. Only the segment after the last
		// '/' is checked as the cached file name, e.g. "a/b/c.png" gives "c.png".
		for(ItemInfo info : mAddOnBaseData){
			//画像の存在確認
			try {
				String[] parts = info.getSubtitle().split(",");
					
				for(String imgUrl : parts){
					String imgName = "";
					String [] parts2 = imgUrl.split("/");
					int len = parts2.length;
			
					Logger.logWarning(TAG, "[parts:]" + len);
					// A string made only of slashes, such as "/", splits into zero parts, and
					// imgName then stays empty.
					if(len != 0){
						Logger.logWarning(TAG, "[parts:]" + parts2[len -1]);
						imgName = parts2[len -1];
					}
					boolean fileName = isImageCached(context,imgName);
					if(fileName){
						if(!isImageIgnored(context,imgName)){
							errorList.add(String.valueOf(info.getKind()));
						}
	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception, for example from a null subtitle, stops scanning the remaining
				// history rows. The stamp loop below moves on to its next row instead.
				break;
			}

		}
		
		
		//デコシールの画像確認
		List<StampInfo> mAddOnStampData = DbAccess.getNailDesignsByType(context, addOnId);
		Logger.logWarning(TAG, "[mAddOnStampData:count:]" + mAddOnStampData.size());
		for(StampInfo info : mAddOnStampData){
		
			//画像の存在確認
			try {
				String[] parts = info.getSubtitle().split(",");
					
				for(String imgUrl : parts){
					String imgName = "";
					String [] parts2 = imgUrl.split("/");
					int len = parts2.length;
			
					Logger.logWarning(TAG, "[parts:]" + len);
					if(len != 0){
						Logger.logWarning(TAG, "[parts:]" + parts2[len -1]);
						imgName = parts2[len -1];
					}
					//画像が存在する場合のみ
					boolean fileName = isImageCached(context,imgName);
					if(fileName){
						Logger.logWarning(TAG, "[imagecheck:]" + info.getThumbnailName() + "img:" + imgName);
						if(!isImageIgnored(context,imgName)){
							errorList.add(String.valueOf(info.getKind()));
						}
	
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
		
		//シートの画像確認
		List<CoordinateInfo> mAddOnEntryData = DbAccess.getEntriesByType(context, addOnId);
		for(CoordinateInfo info : mAddOnEntryData){
					
			//画像の存在確認
			try {
				String[] parts = info.getSubtitle().split(",");
					
				for(String imgUrl : parts){
					String imgName = "";
					String [] parts2 = imgUrl.split("/");
					int len = parts2.length;
			
					Logger.logWarning(TAG, "[parts:]" + len);
					if(len != 0){
						Logger.logWarning(TAG, "[parts:]" + parts2[len -1]);
						imgName = parts2[len -1];
					}
					//画像が存在する場合のみ
					boolean fileName = isImageCached(context,imgName);
					if(fileName){
						Logger.logWarning(TAG, "[imagecheck:]" + info.getThumbnailName() + "img:" + imgName);
						if(!isImageIgnored(context,imgName)){
							errorList.add(String.valueOf(info.getKind()));
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
	
		}
		
		//DBデータを削除する
		if (errorList.size() == 0) {
			if (!DbAccess.deleteHistory(context, addOnId)) {
				result = -1;
			}
			if (!DbAccess.deleteNailDesign(context, addOnId)) {
				result = -1;
			}
			if (!DbAccess.deleteEntry(context, addOnId)) {
				result = -1;
			}
		}else{
			result = -1;
		}
		
		// The download-order flag is cleared only after every delete has succeeded.
		if (result == 0) {
			//ダウンロードしている内容を保存する
			if(!DbAccess.updateAddOnDownloadOrder(context, false, addOnId)){
				result = -1;
			}
		}
		
		// The result code and this product row become the JSON sent to AppActivity.removedAddOn,
		// whether or not removal succeeded.
		ProductInfo info = DbAccess.getRhinestoneById(context, addOnId);
		
		String jsonData = NailJsonConverter.addOnJson(result,info);
		Logger.logWarning(TAG, "[img-download-all:]" + jsonData);
		//削除（アドオン)結果
		AppActivity.removedAddOn(jsonData);
	}
	
	
	/**
	 * 指定した画像ファイルがキャッシュに存在するか確認する
	 * @param context
	 * @param imgName
	 * @return 存在する場合true
	 */
	boolean isImageCached(Context context, String imgName) {
		boolean result = false;
		
		// A null name returns false without touching the file system.
		if (imgName != null) {
			String dir = context.getFilesDir() + "/" + imgName;
			Logger.logWarning(TAG, "[img-download:dir:]"+dir);
			File f = new File(dir);
			result = f.exists();
				
		} 
		
		return result;
	}
	
	/**
	 * 指定した画像ファイルが削除対象外か確認する（常にtrueを返す）
	 * @param context
	 * @param imgName
	 * @return true
	 */
	private boolean isImageIgnored(Context context, String imgName) {
		boolean result = true;
		
		return result;
	}
	
	/**
	 * イメージファイルをダウンロードする
	 * @param context
	 * @param path
	 * @param name
	 * @throws IOException 
	 * @return ダウンロード結果
	 */
	final synchronized boolean downloadImage(Context context, String path, String name)
			throws IOException {
		// The method is synchronized on the downloader, so sync tasks sharing one downloader write
		// files one at a time.
		boolean result = false;
		
		// A null path returns false. Otherwise the method returns true only after the whole body
		// has been read and written; any I/O failure propagates as IOException.
		if (path != null) {
			URL conn = new URL(path);
			InputStream is = conn.openStream();
			try {
				// Writes a private file called name, replacing any file of that name. The nested
				// finally blocks close the output and then the input, even when reading fails.
				final FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
				try {
					// CryptoUtil.readAll buffers the whole response in memory before the single
					// write.
					final byte[] array = CryptoUtil.readAll(is);
					fos.write(array);
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			result = true;
		} 
			
		return result;
	}
	
}
