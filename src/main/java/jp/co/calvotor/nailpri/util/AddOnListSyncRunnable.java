/*
 * Turns a list of remote add-on master records into local rows, downloads their images and reports
 * the results to AppActivity as JSON. In run(), each remote object is mapped to a ProductInfo and
 * sorted into new or existing by its object id. New rows are inserted first, then their images are
 * downloaded one by one, with a result sent for each. Existing rows are then updated. Finally
 * every stored row is checked, missing images are downloaded again, and one list result carries
 * the overall code.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;

import com.calralix.cloud.mb.NCMBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calvotor.nailpri.model.AddOnMaster;
import jp.co.calvotor.nailpri.model.ProductInfo;
import org.cocos2dx.cpp.AppActivity;

class AddOnListSyncRunnable implements Runnable 
{
	/**
	 * Supplies downloadImage and isImageCached; it is used both for first downloads and for
	 * re-downloads during the final scan.
	 */
	final AddOnDownloader downloader;
	private List addOnDatas = null;
	private List<ProductInfo> newAddOnDatas = null;
	private List<ProductInfo> updateAddOnDatas = null;
	private Context context = null;
	/**
	 * Raw list; run() casts each element to NCMBObject, so an element of any other type throws
	 * ClassCastException.
	 */
	private List remoteObjects;
	
	AddOnListSyncRunnable(AddOnDownloader downloader, Context context, List remoteObjects)
	{
		this.downloader = downloader;
		this.addOnDatas = new ArrayList();
		this.newAddOnDatas = new ArrayList<ProductInfo>();
		this.updateAddOnDatas = new ArrayList<ProductInfo>();
		this.context = context;
		this.remoteObjects = remoteObjects;
	}

		@Override
		public void run()
		{
			boolean success = true;
			int err = 0;
		
			  // Local rows are keyed by object id; a null map makes every remote record count as
			  // new.
			  Map<String, ProductInfo> dsrs = DbAccess.getRhinestoneMap(this.context);
		      
		      if (dsrs != null)
		      {
		    	  Logger.logWarning(AddOnDownloader.TAG, "[getAddOnMasterList:count:]" + dsrs.size());
		      }
			
		      //解析
		      for (Object rsrObj : remoteObjects) {
		          NCMBObject rsrMst = (NCMBObject)rsrObj;
		          AddOnMaster aom = new AddOnMaster();
		          aom.setMaster(rsrMst);
		          ProductInfo addon = (dsrs != null) ? dsrs.get(rsrMst.getObjectId()) : null;
		          
		          
		  		// The file name is the last path segment of "image", e.g. "a/b/c.png" gives
		  		// "c.png"; a string made only of slashes splits into zero parts and leaves url
		  		// empty.
		  		String[] parts = rsrMst.getString("image").split("/");
		  		int plen = parts.length;
		  		
		  		Logger.logWarning(AddOnDownloader.TAG, "[parts:]"+plen);
		  		String url = "";
		  		
		  		if(plen != 0){
		  			url = parts[plen -1];
		  		}
		  		
		  		
		          // sortIndex starts at 0, and imageName holds the object id, which is the key
		          // used to read the row back after insert.
		          ProductInfo saveData = new ProductInfo();
		          saveData.setSortIndex(0);
		          saveData.setCount((int)rsrMst.getInt("sortId"));
		          saveData.setUrl(url);
		          saveData.setTitle(rsrMst.getString("image"));
		          // Publish dates are stored as whole epoch seconds in an int, e.g. 1500000000123
		          // ms becomes 1500000000.
		          saveData.setRank((int)(rsrMst.getDate("publishStartDate").getTime()/1000.0));
		          saveData.setLevel((int)(rsrMst.getDate("publishEndDate").getTime()/1000.0));
		          saveData.setSubtitle(rsrMst.getString("comment"));
		          saveData.setStatus(rsrMst.getBoolean("publishStatus") ? 1 : 0);
		          saveData.setImageName(rsrMst.getObjectId());

		          // A record counts as an update only if its object id is already in the local
		          // map.
		          if(addon == null){
		          	newAddOnDatas.add(saveData);
		          }else{
		        	  updateAddOnDatas.add(saveData);
		          }       
		      }
		      
		      Logger.logWarning(AddOnDownloader.TAG, "[mAddOnDatas:count:]" + addOnDatas.size());
		      
		      //Insert
		      if(newAddOnDatas != null && newAddOnDatas.size() > 0){
		    	  Logger.logWarning(AddOnDownloader.TAG, "[mNewAddOnDatas:count:]" + newAddOnDatas.size());
			      // The insert must come before the loop, because the loop reads each saved row
			      // back by key to get the kind for its result JSON.
			      DbAccess.saveRhinestonesByMode(this.context, newAddOnDatas, WriteMode.INSERT);
			      
			      for(ProductInfo saveData : newAddOnDatas){
			    	  
			    	  ProductInfo addon = DbAccess.getRhinestoneByKey(this.context, saveData.getImageName());
			    	  
					  // Each item sends its own result through receivedAddOnListImage, and an
					  // exception is caught per item so the remaining items still run.
					  try{
						  String reslut = "";
						  if(saveData.getTitle() != null){
								if(this.downloader.downloadImage(this.context, saveData.getTitle(), saveData.getUrl())){
									
									reslut = NailJsonConverter.addOnResultJson(0, addon.getKind());
								}else{
									// Only a failed download clears success here; err stays -1 and
									// becomes the code of the final list result.
									success = false;
									err = -1;
									reslut = NailJsonConverter.addOnResultJson(err, addon.getKind());
									Logger.logWarning(AddOnDownloader.TAG, "[AddOnListDownloadDbRun] err savePngToDirectory");
								}
	
						  }else{
							  err = -1;
							  reslut = NailJsonConverter.addOnResultJson(err, addon.getKind());
						  }
						  
						  Logger.logWarning(AddOnDownloader.TAG, "[reslutList:]" + reslut);  
						  	
						  AppActivity.receivedAddOnListImage(reslut);
						  
					  }catch (Exception e){
						  e.printStackTrace();
						  err = -1;
						  String reslut = NailJsonConverter.addOnResultJson(err, addon.getKind());
						  AppActivity.receivedAddOnListImage(reslut);
						  
						  Logger.logWarning(AddOnDownloader.TAG, "[AddOnListDownloadDbRun] err catch");
					  }
			      }
		      }

		      		      
		      //Update
		      if(updateAddOnDatas != null && updateAddOnDatas.size() > 0){
		    	  Logger.logWarning(AddOnDownloader.TAG, "[mUpdateAddOnDatas:count:]" + updateAddOnDatas.size());
		    	  // Updated rows get no download here; the scan below re-downloads any of their
		    	  // images that are not cached.
		    	  DbAccess.saveRhinestonesByMode(this.context, updateAddOnDatas, WriteMode.UPDATE);
		      }
		      
		      int cnt = 0;
		      
		      //get all cr_rsr_addon
		      List mAddOnDataList = DbAccess.getAllRhinestones(this.context);
		      
		      try{
		    	  for(int i = 0; i < mAddOnDataList.size(); i++){
		    		  
		    		  String[] parts = ((ProductInfo) mAddOnDataList.get(i)).getTitle().split("/");
		    		  int plen = parts.length;
				      		
				      int stat = ((ProductInfo) mAddOnDataList.get(i)).getSortIndex();
				      Logger.logWarning(AddOnDownloader.TAG, "[parts:]"+plen+" [stat:]"+stat);
				      
				      String useParts = "";
				      
				      if(plen != 0){
				      	  Logger.logWarning(AddOnDownloader.TAG, "[parts:]" + parts[plen -1]);
				      	  useParts = parts[plen - 1];
				      }
				      
				      // cnt counts rows whose image, named by the last segment of the title, is
				      // already cached. Other rows get sortIndex 0 and are downloaded again.
				      if(this.downloader.isImageCached(this.context, useParts)){
				        	  cnt ++; 
				      }else{
				    	  	  ((ProductInfo) mAddOnDataList.get(i)).setSortIndex(0);
				    	  	  Logger.logWarning(AddOnDownloader.TAG, "[parts non:]" + useParts);
				    	  							  
							  ProductInfo addon = ((ProductInfo) mAddOnDataList.get(i));
		
							  try{
								  
								  String reslut = "";
								  
								  Logger.logWarning(AddOnDownloader.TAG, "[img:]" + addon.getTitle() + " [id:]" + addon.getKind());
								  
								  if(addon.getTitle() != null){
									  
										if(this.downloader.downloadImage(this.context, addon.getTitle(), useParts)){
											reslut = NailJsonConverter.addOnResultJson(0, addon.getKind());
										}else{
											err = -1;
											reslut = NailJsonConverter.addOnResultJson(err, addon.getKind());
											Logger.logWarning(AddOnDownloader.TAG, "[AddOnListDownloadDbRun] err savePngToDirectory");
										}	
				
								  }else{
									  err = -1;
									  reslut = NailJsonConverter.addOnResultJson(err, addon.getKind());
								  }
								  					  
								  Logger.logWarning(AddOnDownloader.TAG, "[reslutList:]" + reslut);
								  AppActivity.receivedAddOnListImage(reslut);
								  
							  }catch (Exception e){
								  e.printStackTrace();
								  err = -1;
								  String reslut = NailJsonConverter.addOnResultJson(err, addon.getKind());
								  AppActivity.receivedAddOnListImage(reslut);
								  Logger.logWarning(AddOnDownloader.TAG, "[AddOnListDownloadDbRun] err catch");
							  }
				      }
		    	  }
		    		  
		      }catch (Exception e){
		    	  e.printStackTrace();
				  err = -1;
				  Logger.logWarning(AddOnDownloader.TAG, "[AddOnListDownloadDbRun] err mAddOnDataList");
				  success = false;
		      }
		      
		      // A mismatch between stored rows and cached images is only logged, and the list is
		      // still sent.
		      if(mAddOnDataList.size() != cnt){
		    	  Logger.logWarning(AddOnDownloader.TAG, "[AddOnListDownloadDbRun] err cnt " + mAddOnDataList.size() + " != " + cnt);
		      }
		      
		      // The code is err only when success was cleared. Paths that set err alone, such as a
		      // null title, still report 0.
		      String reslutList = NailJsonConverter.addOnListJson((success ? 0 : err), mAddOnDataList);
		      Logger.logWarning(AddOnDownloader.TAG, "[reslut:]" + reslutList);  
			  
			  AppActivity.receivedAddOnList(reslutList);

		}
	}
