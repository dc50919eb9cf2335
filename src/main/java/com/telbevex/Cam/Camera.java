/*
 * Cordova plugin that, on the "test" action, launches the system image-capture activity with
 * request code 1 and reports success or the exception text.
 */
package com.telbevex.Cam;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Camera extends CordovaPlugin{
	private Activity getActivity() {
		return this.cordova.getActivity();
	}
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if(action.equals("test")){
			try{
				
			    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    getActivity().startActivityForResult(camera,1);
				// Success is sent as soon as the activity is launched, before any photo is taken.
				callbackContext.success("");
			}catch(Exception e){
				callbackContext.error(e.toString());
			}
		}
		return true;
	}

}
