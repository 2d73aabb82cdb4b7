/*
 * Shows and clears one fixed notification that opens MainActivity when tapped, through a lazily
 * created shared instance. The first context passed to getInstance is kept, and later calls return
 * that instance whatever context they pass. ShowNotification reapplies the builder settings, then
 * builds and posts under NOTIFY_ID, so a repeat call replaces the earlier notification.
 * CancleNotification removes it by that same id.
 */
package com.example.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.example.quanbangkeji.MainActivity;
import com.example.quanbangkeji.R;

public class NotificationUtil {

	public static final int NOTIFY_ID = 1;

	public static NotificationUtil instance;
	private Context context;
	public NotificationManager manager;
	public Notification notification;

	public NotificationCompat.Builder b;

	private NotificationUtil(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		b = new NotificationCompat.Builder(context);
	}

	public static NotificationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationUtil(context);
		}
		return instance;
	}
	/**
	 * 显示一个通知
	 */
	public void ShowNotification() {
		if (notification == null) {
			notification = new Notification();
		}

		Init();
		notification = b.build();
		// 显示一个通知
		manager.notify(NOTIFY_ID, notification);
	}
	/**
	 * 清除通知
	 */
	public void CancleNotification() {
		manager.cancel(NOTIFY_ID);
	}

	private void Init() {
		// With auto-cancel off, tapping does not remove the notification; CancleNotification does.
		b.setAutoCancel(false);
		b.setContentTitle("通知的标题");
		b.setContentText("通知文本");
		b.setContentInfo("通知内容");
		b.setDefaults(Notification.DEFAULT_SOUND);
		b.setSmallIcon(R.drawable.logo3);
		b.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo3));
		Intent intent = new Intent(context, MainActivity.class);
		// With request code 1 and FLAG_UPDATE_CURRENT, a matching pending intent is reused and has
		// its extras updated rather than a new one being created.
		PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		b.setContentIntent(pendingIntent2);

	}
}
