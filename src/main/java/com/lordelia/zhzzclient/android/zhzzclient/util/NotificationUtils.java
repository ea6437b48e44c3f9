/*
 * Posts a notification titled with the app name that shows info as its ticker and text, and opens
 * intent when tapped.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lordelia.zhzzclient.android.zhzzclient.R;

public class NotificationUtils {

	public static void showNotification(Context ctx, Intent intent, String info, int requestCode) {
		// requestCode is both the pending intent's request code and the notification id. A later
		// call with the same code therefore replaces the shown notification, and
		// FLAG_UPDATE_CURRENT updates the intent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, requestCode,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
				.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(info).setContentTitle(ctx.getString(R.string.app_name))
				.setContentText(info).setContentIntent(pendingIntent).setAutoCancel(true);
		Notification notification = builder.build();
		// These assignments overwrite the builder's values. Auto-cancel is left as the only flag,
		// and the defaults become lights plus sound, without vibration.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND;

		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(requestCode, notification);
	}

}
