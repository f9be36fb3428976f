/*
 * Merges fetched add-on items into the local database, downloads their images and sends one result
 * to the front end. run loads existing rows so objects already stored are skipped. It turns each
 * new object into a base, stamp or sheet row according to its type field (0, 1 or 2), recording
 * the object's image URLs by object id. It then downloads those images through the shared
 * AddOnDownloader, saves the new rows, and recounts the rows and cached files for currentAddOnId.
 * A count mismatch or a failed order update makes the result -1, and the JSON goes to
 * AppActivity.receivedAddOnItem.
 */
package jp.co.calvotor.nailpri.util;

import static jp.co.calvotor.nailpri.util.AddOnDownloader.TAG;
import static jp.co.calvotor.nailpri.util.AddOnDownloader.currentAddOnId;

import android.content.Context;

import com.calralix.cloud.mb.NCMBObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.model.AddOnItem;
import jp.co.calvotor.nailpri.model.CoordinateInfo;
import jp.co.calvotor.nailpri.model.ItemInfo;
import jp.co.calvotor.nailpri.model.ProductInfo;
import jp.co.calvotor.nailpri.model.StampInfo;

import org.cocos2dx.cpp.AppActivity;

/**
 * アドオンアイテムの解析マージを行うクラス
 * 	別スレッド化しているので、共通DBにアクセスする際は注意
 *
 */
class AddOnItemSyncTask implements Runnable {
	final AddOnDownloader downloader;
	private Context context;
	/**
	 * Raw NCMBObject list from the query; each element is cast inside run.
	 */
	private List objects;
	
	/**
	 * Holds only new rows. They are filled by the first loop, their images are downloaded next,
	 * and then they are saved.
	 */
	private List<ItemInfo> baseList;
	private List<StampInfo> stampList;
	private List<CoordinateInfo> plateList;
		
	AddOnItemSyncTask(AddOnDownloader downloader, Context c, List o){
		this.downloader = downloader;
		
		baseList = new ArrayList<ItemInfo>();
		stampList = new ArrayList<StampInfo>();
		plateList = new ArrayList<CoordinateInfo>();
		
		context = c;
		objects = o;
	}
	
	/**
	 * AddOnItemクラスを解析してbaseList, stampList, plateListを生成するメソッド
	 * 	AddOnItemData でベース、デコシール、シートの判定とマージング処理
	 * @ 別スレッドから呼び出されるため注意
	 */
	@Override
	public void run() {
		// Compared at the end with the number of rows stored for currentAddOnId. An object whose
		// type is not 0, 1 or 2 is counted here but never stored.
		int itemMbaas_cnt = objects.size();
		// Sums the image counts of newly added objects only. all_dl_file_cnt later counts how many
		// of those files exist.
		int all_file_cnt = 0;
		int all_dl_file_cnt = 0;

		//重複チェックのためDBから全データを取得する。
		Map<String,ItemInfo> baseSt = DbAccess.getHistoryMap(context);
		Map<String,StampInfo> stampSt = DbAccess.getNailDesignMap(context);
		Map<String,CoordinateInfo> plateSt = DbAccess.getEntryMap(context);

		List<String> imageList;
		
		//ダウンロード画像のリストを作成する	
		Map<String, List<String>> baseImgSt = new HashMap<String, List<String>>();
		Map<String, List<String>> soildDesignImgSt = new HashMap<String, List<String>>();
		Map<String, List<String>> coordinateImgSt = new HashMap<String, List<String>>();
				
		
		for(Object o : objects){
			NCMBObject obj = (NCMBObject)o;
			// The parent add-on's id, saved as each row's image name.
			String objId = obj.getString("addOnId");
			
			//AddOnItemクラスからアドオン情報に変換
			AddOnItem work = new AddOnItem();
			work.setItem(obj);
			
			// type 0 becomes a base history row, 1 a stamp row and 2 a sheet entry row.
			if(obj.getInt("type") == 0) {

					//DBとの重複チェックを行う
					ItemInfo tmpBase = baseSt.get(obj.getObjectId());
					if (tmpBase == null){

						ItemInfo info = new ItemInfo();
						info.setSortIndex(0);
						List<String> holoList = obj.getList("texture");
						// The count is set to 1 only when the texture list contains "holo".
						if(holoList != null && holoList.contains("holo")){
							info.setCount(1);
						}
						
						String title = null;
						String subtitle = null;
						Logger.logWarning(TAG, "[image:]"+obj.getList("image"));
						// Without an image list, title, subtitle and url stay unset and no files
						// are expected for this object.
						if(obj.getList("image") != null) {
							imageList = new ArrayList<String>();
							int idx = 0;
							for(String name: (List<String>)obj.getList("image")) {
								subtitle = (subtitle == null) ? name : subtitle + "," + name;
								String imgName = "";
								
								//ダウンロード画像の保存準備
								String[] parts = name.split("/");
								int len = parts.length;
						
								Logger.logWarning(TAG, "[parts:]" + len);
								if(len != 0){
									Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
									imgName = parts[len -1];
								}
								
								imageList.add(name);
								
								subtitle = (subtitle == null) ? imgName : subtitle + "," + imgName;
								title = (idx == 0) ? imgName : title;
								idx ++;
							}
							baseImgSt.put(obj.getObjectId(), imageList);
							info.setTitle(title);
							info.setUrl((String) obj.getList("image").get(0));
							all_file_cnt += obj.getList("image").size();
						}	
						
						info.setRank(obj.getInt("sortId"));
						info.setSubtitle(subtitle);
						// The object id serves as the unique key matched against both the
						// existing-row map and the image map.
						info.setThumbnailName(obj.getObjectId());		//ベースのオブジェクトIDを入れて、固有IDとする
						info.setStatus(currentAddOnId);					//保存されているaddOnIDをセットする
						info.setImageName(objId);						//アドオンオブジェクトのIDを保存する
						baseList.add(info);
				}
			}
			else if(obj.getInt("type") == 1) {
				
					//DBとの重複チェックを行う
					StampInfo tmpBase = stampSt.get(obj.getObjectId());
					if (tmpBase == null){
						
						StampInfo info = new StampInfo();
						info.setThumbnailName(obj.getObjectId());		//デコパーツのオブジェクトIDを入れて、固有IDとする
						info.setSortIndex(0);
						List<String> holoList = obj.getList("texture");
						if(holoList != null && holoList.contains("holo")){
							info.setCount(1);
						}
						
						String title = null;
						String subtitle = null;
						Logger.logWarning(TAG, "[image:]"+obj.getList("image"));
						if(obj.getList("image") != null) {
							imageList = new ArrayList<String>();
							int idx = 0;
							for(String name: (List<String>)obj.getList("image")) {
								String imgName = "";
								//ダウンロード画像の保存準備
								String[] parts = name.split("/");
								int len = parts.length;
						
								Logger.logWarning(TAG, "[parts:]" + len);
								if(len != 0){
									Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
									imgName = parts[len -1];
								}

								imageList.add(name);
								// File names accumulate comma-separated, e.g. "a.png,b.png".
								// removeAddOn later splits this subtitle to find the cached files.
								// Only the first name becomes the title.
								subtitle = (subtitle == null) ? imgName : subtitle + "," + imgName;
								title = (idx == 0) ? imgName : title;
								idx ++;
							}
							soildDesignImgSt.put(obj.getObjectId() , imageList);
							info.setTitle(title);
							info.setUrl((String) obj.getList("image").get(0));
							all_file_cnt += obj.getList("image").size();
						}	
						
						info.setRank(obj.getInt("sortId"));
						info.setSubtitle(subtitle);
						info.setStatus(currentAddOnId);					//保存されているaddOnIDをセットする
						info.setImageName(objId);						//アドオンオブジェクトのIDを保存する
						stampList.add(info);
						
					}
			}
			else if(obj.getInt("type") == 2) {
					
					//DBとの重複チェックを行う
					CoordinateInfo tmpBase = plateSt.get(obj.getObjectId());
					if (tmpBase == null){
						
						CoordinateInfo info = new CoordinateInfo();
						info.setThumbnailName(obj.getObjectId());		//デコパーツのオブジェクトIDを入れて、固有IDとする
						info.setSortIndex(0);
						List<String> holoList = obj.getList("texture");
						if(holoList != null && holoList.contains("holo")){
							info.setCount(1);
						}

						String title = null;
						String subtitle = null;
						Logger.logWarning(TAG, "[image:]"+obj.getList("image"));
						if(obj.getList("image") != null) {
							imageList = new ArrayList<String>();
							int idx = 0;
							for(String name: (List<String>)obj.getList("image")) {
								String imgName = "";
								//ダウンロード画像の保存準備
								String[] parts = name.split("/");
								int len = parts.length;
						
								Logger.logWarning(TAG, "[parts:]" + len);
								if(len != 0){
									Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
									imgName = parts[len -1];
								}
								
								imageList.add(name);
								subtitle = (subtitle == null) ? imgName : subtitle + "," + imgName;
								title = (idx == 0) ? imgName : title;
								idx ++;
							}
							
							coordinateImgSt.put(obj.getObjectId(), imageList);
							info.setTitle(title);
							all_file_cnt += obj.getList("image").size();
							info.setUrl((String) obj.getList("image").get(0));
						}	
						
						info.setRank(obj.getInt("sortId"));
						info.setSubtitle(subtitle);
						info.setStatus(currentAddOnId);					//保存されているaddOnIDをセットする
						info.setImageName(objId);						//アドオンオブジェクトのIDを保存する
						plateList.add(info);
						
					}
			}

		}
		// Downloads run after parsing and before saving. A failure on one image is caught, so the
		// remaining images still download.
		if(baseList != null) {
			for(ItemInfo info: baseList) {
				imageList = baseImgSt.get(info.getThumbnailName());
				if(imageList != null) {
					for(String imgUrl: imageList) {
						String imgName = null;
						//ダウンロード画像の保存準備
						String[] parts = imgUrl.split("/");
						int len = parts.length;
				
						Logger.logWarning(TAG, "[parts:]" + len);
						if(len != 0){
							Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
							imgName = parts[len -1];
						}
						try{
							//ダウンロードを行う
							if(downloader.downloadImage(context, imgUrl, imgName)){
								NailJsonConverter.addOnResultJson(0, info.getStatus());
							}else{
								//DL失敗
								NailJsonConverter.addOnResultJson(-1, info.getStatus());
							}
						}catch(Exception e){
							e.printStackTrace();
							NailJsonConverter.addOnResultJson(-1, info.getStatus());
						}
					}
				}
			}
			
		}
		
		if(stampList != null) {
			for(StampInfo info: stampList) {
				imageList = soildDesignImgSt.get(info.getThumbnailName());
				if(imageList != null) {
					for(String imgUrl: imageList) {
						String imgName = "";
						//ダウンロード画像の保存準備
						String[] parts = imgUrl.split("/");
						int len = parts.length;
					
						Logger.logWarning(TAG, "[parts:]" + len);
						if(len != 0){
							Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
							imgName = parts[len -1];
						}
						try{
							//ダウンロードを行う
							if(downloader.downloadImage(context, imgUrl, imgName)){
								NailJsonConverter.addOnResultJson(0, info.getStatus());
							}else{
								//DL失敗
								NailJsonConverter.addOnResultJson(-1, info.getStatus());
							}
						}catch(Exception e){
							e.printStackTrace();
							NailJsonConverter.addOnResultJson(-1, info.getStatus());
						}
	
					}
				}
			}
		}
		
		if(plateList != null) {
			for(CoordinateInfo info: plateList) {
				imageList = coordinateImgSt.get(info.getThumbnailName());
				if(imageList != null) {
					for(String imgUrl: imageList) {
						String imgName = "";
						//ダウンロード画像の保存準備
						String[] parts = imgUrl.split("/");
						int len = parts.length;
						
						Logger.logWarning(TAG, "[parts:]" + len);
						if(len != 0){
							Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
							imgName = parts[len -1];
						}

						try{
						
							//ダウンロードを行う
							if(downloader.downloadImage(context, imgUrl, imgName)){
								NailJsonConverter.addOnResultJson(0, info.getStatus());
							}else{
								//DL失敗
								NailJsonConverter.addOnResultJson(-1, info.getStatus());
							}
						}catch(Exception e){
							e.printStackTrace();
							NailJsonConverter.addOnResultJson(-1, info.getStatus());
						}
	
					}
				}
			}
		}
		
		
		//それぞれの情報をDBに保存する
		DbAccess.saveHistoryEntries(context, baseList);
		DbAccess.saveNailDesigns(context, stampList);
		DbAccess.saveItemCoordinates(context, plateList);
		
		//ダウンロード済みのファイル数をカウントする
		List<ItemInfo> mAddOnBaseData = DbAccess.getHistoryByType(context, currentAddOnId);
		for(ItemInfo info : mAddOnBaseData){
			//画像の存在確認
			try{
				List<String> imgFileList = baseImgSt.get(info.getThumbnailName());
				if(imgFileList != null){
					for(String imgFile : imgFileList){
						String imgName = "";
						//ダウンロード画像の保存準備
						String[] parts = imgFile.split("/");
						int len = parts.length;
			
						Logger.logWarning(TAG, "[parts:]" + len);
						if(len != 0){
							Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
							imgName = parts[len -1];
						}
						//画像が存在する場合のみ
						boolean fileName = downloader.isImageCached(context,imgName);
						if(fileName){
							all_dl_file_cnt++;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				break;
			}
		}
		
		List<StampInfo> mAddOnStampData = DbAccess.getNailDesignsByType(context, currentAddOnId);
		for(StampInfo info : mAddOnStampData){
			//画像の存在確認
			try{
				List<String> imgFileList = soildDesignImgSt.get(info.getThumbnailName());
				if(imgFileList != null){
					for(String imgFile : imgFileList){
						String imgName = "";
						//ダウンロード画像の保存準備
						String[] parts = imgFile.split("/");
						int len = parts.length;
								
						Logger.logWarning(TAG, "[parts:]" + len);
						if(len != 0){
							Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
							imgName = parts[len -1];
						}
						//画像が存在する場合のみ
						boolean fileName = downloader.isImageCached(context,imgName);
						if(fileName){
							all_dl_file_cnt++;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				break;
			}
		}

		List<CoordinateInfo> mAddOnEntryData = DbAccess.getEntriesByType(context, currentAddOnId);
		for(CoordinateInfo info : mAddOnEntryData){
			//画像の存在確認
			try{
				List<String> imgFileList = coordinateImgSt.get(info.getThumbnailName());
				if(imgFileList != null){
					for(String imgFile : imgFileList){
						String imgName = "";
						//ダウンロード画像の保存準備
						String[] parts = imgFile.split("/");
						int len = parts.length;
										
						Logger.logWarning(TAG, "[parts:]" + len);
						if(len != 0){
							Logger.logWarning(TAG, "[parts:]" + parts[len -1]);
							imgName = parts[len -1];
						}
						//画像が存在する場合のみ
						boolean fileName = downloader.isImageCached(context,imgName);
						if(fileName){
							all_dl_file_cnt++;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				break;
			}
		}
		
		//DB上のデータ数を確認する
		int all_cnt = mAddOnBaseData.size()+mAddOnStampData.size()+mAddOnEntryData.size();
		int result= 0;
		Logger.logWarning(TAG, "[itemMbaas_cnt:cnt:]" + itemMbaas_cnt);
		Logger.logWarning(TAG, "[all_cnt:cnt:]" + all_cnt);
		if(itemMbaas_cnt != all_cnt){
			result = -1;
		}
		
		//ファイル数の確認を行う
		Logger.logWarning(TAG, "[dl_file_cnt:cnt:]" + all_dl_file_cnt);
		Logger.logWarning(TAG, "[file_cnt:cnt:]" + all_file_cnt);
		if(all_dl_file_cnt != all_file_cnt){
			result = -1;
		}
		
		// The download order is set to true only when both counts match.
		if(result == 0){
			//ダウンロードしている内容を保存する
			if(!DbAccess.updateAddOnDownloadOrder(context, true, currentAddOnId)){
				result = -1;
			}
		}
		ProductInfo info = DbAccess.getRhinestoneById(context, currentAddOnId);
		
		//リザルト
		if(result == 0){
			// An analytics event is recorded only on full success, with the add-on's image name as
			// its label.
			AnalyticsTracker.trackEvent("\u914d\u4fe1\u30b7\u30fc\u30c8DL\u6570",
					"\u30b7\u30fc\u30c8\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9",
					info.getImageName(), 0L, context.getApplicationContext() );
		}
		// Sent on success and on failure alike; the front end tells them apart by the result code.
		String jsonData = NailJsonConverter.addOnJson(result, info);
		Logger.logWarning(TAG, "[img-download-all:]" + jsonData);
		//アドオンDL結果
		AppActivity.receivedAddOnItem(jsonData);
	}

}
