/*
 * Stand-in (stubs/sdk) for the Getui push SDK's PushManager, which no registry serves: push is a
 * server that commands devices, not rebuilt here. As the SDK does, it hands the app its client id by
 * a broadcast (action 10002) to the app's receiver, whose intent-filter names ACTION; a push message
 * reaches that receiver the same way, as a broadcast with action 10001 sent by whoever plays the server.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
	/** The broadcast action the receiver listens to (see AndroidManifest.xml). */
	static final String ACTION = "com.igexin.sdk.action.PUSH";

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Starts push for this device: its client id is made once and kept, then given to the receiver. */
	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		String clientid = prefs.getString("clientid", null);
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientid).commit();
		}
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientid);
		context.sendBroadcast(intent);
	}

	/** The receipt for a pass-through message: logged, as there is no server to take it; it needs both ids. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.i("PushManager", "feedback task " + taskid + " message " + messageid + " action " + actionid);
		return taskid != null && messageid != null;
	}
}
