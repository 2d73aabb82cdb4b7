/*
 * Stand-in (stubs/sdk) for the EaseUI library's notifier: vibration and the notification tone for a
 * new message, and a status-bar notification for one from outside the open chat.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public class EaseNotifier {
	private static final int NOTIFY_ID = 341;

	private final Context context;

	public EaseNotifier(Context context) {
		this.context = context;
	}

	public void vibrateAndPlayTone(EMMessage message) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
		Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/** Shows "<sender>: <text>" in the status bar; tapping it opens the app. */
	public void onNewMsg(EMMessage message) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(message.getFrom())
				.setContentText(message.getText())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, builder.build());
		vibrateAndPlayTone(message);
	}
}
