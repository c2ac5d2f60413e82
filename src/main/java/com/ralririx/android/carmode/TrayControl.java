/*
 * Posts and cancels an ongoing tray notification whose id is the icon resource id, so remove must
 * receive the same id that add was given.
 */
package com.ralririx.android.carmode;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TrayControl {
	public static void add(Context context, int iconId, String contentTitle,
			String contentText, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notif = new Notification(iconId, null, 0);
		// FLAG_NO_CLEAR keeps clear-all from dismissing it, so it stays until remove cancels it.
		notif.flags |= Notification.FLAG_NO_CLEAR;

		// With request code 0 and no flags, an equal intent passed in a later call gets the
		// existing PendingIntent back.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				0, intent, 0);

		notif.setLatestEventInfo(context, contentTitle, contentText,
				pendingIntent);

		nm.notify(iconId, notif);
	}

	public static void remove(Context context, int iconId) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		nm.cancel(iconId);
	}
}
