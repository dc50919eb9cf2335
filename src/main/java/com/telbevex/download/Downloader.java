/*
 * Cordova plugin that downloads an APK with the system DownloadManager and opens the package
 * installer when it completes. On "download", checkStatus decides whether the tracked download is
 * still active; if not, downLoadFile enqueues a new request and registers the completion receiver,
 * whose callback reruns checkStatus to toast a failure or launch installation.
 */
package com.telbevex.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Downloader extends CordovaPlugin {

	/**
	 * Fetched lazily in downLoadFile; checkStatus only queries it once an id has been enqueued, so
	 * it is set by then.
	 */
	private DownloadManager oDM;
	/**
	 * Id of the tracked download; 0 means none is tracked.
	 */
	private long lDownloadId=0;
	private boolean isRegReceiver=false;
	private Activity getActivity() {
		return this.cordova.getActivity();
	}
	private void downLoadFile(String sUrl,String downloadTitle){
		
		Uri oUrl=Uri.parse(sUrl);
		DownloadManager.Request oReq=new DownloadManager.Request(oUrl);

		oReq.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				|DownloadManager.Request.NETWORK_WIFI);
		oReq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		oReq.setAllowedOverRoaming(false);
		oReq.setMimeType("application/vnd.android.package-archive");
		oReq.setVisibleInDownloadsUi(true);
		oReq.setTitle(downloadTitle);
		
		if(oDM==null){
			oDM=(DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		}
		boolean hasSDCard=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Without mounted external storage no destination is set, so DownloadManager uses its
		// default location.
		if(hasSDCard){
			oReq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"jtb.apk");
		}
		
		lDownloadId=oDM.enqueue(oReq);
		// Repeated downloads reuse one registration; checkStatus clears the flag when it
		// unregisters.
		if(!isRegReceiver){
			getActivity().registerReceiver(downLoadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			isRegReceiver=true;
		}
		
	}
	private BroadcastReceiver downLoadReceiver=new BroadcastReceiver(){

		public void onReceive(Context context, Intent intent) {

			long lId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			// Completion broadcasts for other downloads carry other ids and are ignored.
			if(lId==lDownloadId){
				checkStatus();
				// Cleared only after checkStatus, which needs the id to query the row and the file
				// URI.
				lDownloadId=0;
			}
		}
		
	};
	private boolean checkStatus(){
		boolean isTaskActive=true;
		if(lDownloadId==0){
			isTaskActive=false;
			return isTaskActive;
		}
		DownloadManager.Query query=new DownloadManager.Query();
		query.setFilterById(lDownloadId);
		Cursor c=oDM.query(query);

		if(c.moveToFirst()){
			
			int status=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// Paused, pending and running leave isTaskActive true, so execute does not enqueue a
			// duplicate.
			switch(status){
				case DownloadManager.STATUS_FAILED:
					CharSequence text = "下载失败";
					int duration = Toast.LENGTH_LONG;
					Toast t=Toast.makeText(getActivity(),text,duration); 
					t.show();
					isTaskActive=false;
					getActivity().unregisterReceiver(downLoadReceiver);
					isRegReceiver=false;
					break;
				case DownloadManager.STATUS_PAUSED:
					break;
				case DownloadManager.STATUS_PENDING:
					break;
				case DownloadManager.STATUS_RUNNING:
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					isTaskActive=false;
					getActivity().unregisterReceiver(downLoadReceiver);
					isRegReceiver=false;
					Uri oUri=oDM.getUriForDownloadedFile(lDownloadId);
					// With a null URI there is no file to open, so the installer is not launched.
					if(oUri!=null){
						Intent oIntent=new Intent();
						oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						oIntent.setAction(Intent.ACTION_VIEW);
						oIntent.setDataAndType(oUri,"application/vnd.android.package-archive");
						getActivity().startActivity(oIntent);
					}
					break;
			}
		} else {
			// No row for the id counts as no active task.
			isTaskActive=false;
		}
		c.close();
		return isTaskActive;
	}
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		if(action.equals("download")){
			try{
				// Example: a download is running, so checkStatus returns true and this call queues
				// nothing but still reports success.
				boolean isTaskActive=checkStatus();
				if(!isTaskActive){
					lDownloadId=0;
					this.downLoadFile(args.getString(0), args.getString(1));
					CharSequence text = "开始下载，请耐心等待";
					int duration = Toast.LENGTH_LONG;
					Toast t=Toast.makeText(getActivity(),text,duration); 
					t.show();
				}
				callbackContext.success();
			}catch(Exception e){
				callbackContext.error(e.toString());
			}
		}
		return true;
	}
	
	@Override
	public void onDestroy(){
		// Unregistering a receiver that is not registered throws, hence the flag check.
		if(isRegReceiver){
			getActivity().unregisterReceiver(downLoadReceiver);
		}
	}
}
