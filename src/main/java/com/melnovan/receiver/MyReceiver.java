/*
 * Handles broadcasts from the push SDK by dispatching on the intent action. Every action first has
 * its extras flattened into a debug log line by bundleToString. Registration,
 * notification-received, rich-push and connection actions are only logged, and custom messages are
 * also handed to handleCustomMessage. Opening a notification is the one action that starts a
 * screen: it reads two stored preference values and sends the user to LoginActivity when either is
 * missing or empty, otherwise to UBasicActivity.
 */
package com.melnovan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melnovan.activity.LoginActivity;
import com.melnovan.activity.UBasicActivity;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Builds one "\nkey:…, value:…" line per extra, using a typed getter for the int notification
     * id and the boolean connection flag. The EXTRA entry is parsed as JSON and gives one line per
     * JSON key instead: EXTRA {"a":"1","b":"2"} yields "key:cn.jpush.android.EXTRA, value: [a -
     * 1]" and "… [b - 2]".
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An absent or empty EXTRA adds no line; it only writes an info log and moves on
                // to the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i("J_PUSH", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // If the EXTRA text is not valid JSON, the constructor throws before any line
                    // is appended, so that key adds nothing and the loop goes on with the other
                    // keys.
                    Log.e("J_PUSH", "Get message extra JSON error!");
                }
            } else {
                // Bundle.getString returns null when the value is not a String, so such keys are
                // logged with the text "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void handleCustomMessage(Context context, Bundle bundle) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The whole dispatch sits inside a catch-all, so any exception is printed and onReceive
        // still returns normally.
        try {
            Bundle bundle = intent.getExtras();
            Log.d("J_PUSH", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Log.d("J_PUSH", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d("J_PUSH", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d("J_PUSH", "[MyReceiver] 接收到推送下来的通知");
                Log.d("J_PUSH", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d("J_PUSH", "[MyReceiver] 用户点击打开了通知");

                // Both stored values must be non-null and non-empty for the user to be treated as
                // logged in.
                String priseID = SharedPrefs.getString(context, PrefKeys.priseIdKey, "");
                String privateKey = SharedPrefs.getString(context, PrefKeys.privateKeyKey, "");

                if (priseID == null || priseID.isEmpty() ||privateKey == null || privateKey.isEmpty()){
                    Intent i = new Intent(context, LoginActivity.class);
                    // A receiver's Context is not an Activity, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else{
                    Intent i = new Intent(context, UBasicActivity.class);
                    // UBasicActivity receives the extra "jump" set to 1. CLEAR_TOP brings an
                    // existing instance in the task to the front and removes the activities above
                    // it.
                    i.putExtra("jump",1);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d("J_PUSH", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads the connection flag from the intent, defaulting to false when the extra is
                // absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("J_PUSH", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Actions not matched above are only logged.
                Log.d("J_PUSH", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

}
