/*
 * Receives JPush broadcasts and routes each one by its action to a handler; actions that match
 * none of the four checks are ignored. Registration IDs and custom messages are only logged, and a
 * received notification is read but not acted on. When the user opens a notification, the "url"
 * field of its JSON extras decides what to show. A value starting with "http" opens through
 * ACTION_VIEW, and anything else, including missing or unparsable extras, starts ActivitySplash.
 */
package com.lormetec.partner.woxue.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lormetec.partner.woxue.activity.ActivitySplash;
import com.lormetec.partner.woxue.utils.MyDebug;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String act = intent.getAction();
		Bundle bundle = intent.getExtras();

		// TextUtils.equals accepts a null action, which then matches no branch.
		if (TextUtils.equals(act,JPushInterface.ACTION_REGISTRATION_ID)){
            //get registration id
			processRegistration(context, bundle);
		}else if(TextUtils.equals(act,JPushInterface.ACTION_MESSAGE_RECEIVED)){
            //get custom message
			processCusMsg(context, bundle);
		}else if(TextUtils.equals(act,JPushInterface.ACTION_NOTIFICATION_RECEIVED)){
            //get a notification
			processNoti(context, bundle);
		}else if(TextUtils.equals(act,JPushInterface.ACTION_NOTIFICATION_OPENED)){
            //when the notification was opened by the user
			processNotiOpen(context, bundle);
		}

	}

	private void processRegistration(Context context, Bundle bundle){
		String regID = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		// The registration ID is only logged, not stored.
		MyDebug.e("---"+regID);
	}

	private void processCusMsg(Context context, Bundle bundle){
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String file  = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
		String msgID = bundle.getString(JPushInterface.EXTRA_MSG_ID);

        MyDebug.i(String.format("processCusMsg->title:%s | message:%s |  type:%s | extras:%s | file:%s |  msgID:%s", title,message,type,extra,file,msgID));
		MyDebug.e("----------extra---:"+extra);
	}

	private void processNoti(Context context, Bundle bundle){
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
	}

	private void processNotiOpen(Context context, Bundle bundle){
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

		// Stays null when extras are empty or are not valid JSON.
		String url = null;
		try{
			if (!TextUtils.isEmpty(extra)) {
				JSONObject obj = new JSONObject(extra);
				// optString returns "" for a missing key, which falls through to the splash screen
				// below.
				url = obj.optString("url");
			}
		}catch (JSONException e){
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(extra)){
			Intent mainIntent = new Intent(context, ActivitySplash.class);
			// NEW_TASK is needed because a receiver's Context is not an Activity.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}else {
			if (!TextUtils.isEmpty(url)){
				if (url.startsWith("http") || url.startsWith("https")){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					context.startActivity(intent);
				}else{
					Intent mainIntent = new Intent(context, ActivitySplash.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent);
				}
			}else{
				// Valid JSON without a usable "url" also lands on the splash screen.
				Intent mainIntent = new Intent(context, ActivitySplash.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);
			}
		}
	}

}
