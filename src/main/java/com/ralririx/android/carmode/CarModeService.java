/*
 * Runs for as long as car mode is on. On creation it registers a call-state listener with the
 * telephony service and posts an ongoing tray notification that opens the toggle activity. On
 * destruction it unregisters the listener, forces it to the idle state and removes that
 * notification.
 */
package com.ralririx.android.carmode;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CarModeService extends Service {
	private TelephonyManager telephonyManager;
	private IncommingCallListener listener;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started and stopped, never bound, so binding is refused with null.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("AutoSpkr", "Listening to telephony service");

		listener = new IncommingCallListener(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

		Resources r = this.getResources();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Targets the toggle activity explicitly, so tapping the notification while the service
		// runs stops it.
		intent.setComponent(new ComponentName(ToggleCarMode.class
				.getPackage().getName(), ToggleCarMode.class.getName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		TrayControl.add(this, R.drawable.icon, r
				.getString(R.string.app_name), r.getString(R.string.instructions), intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		// No more states arrive, so end a ringing loop here.
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
		// Same icon id that add used as the notification id, which is what lets this cancel it.
		TrayControl.remove(this, R.drawable.icon);
		Log.d("Car Mode", "No longer listening to telephony service");
	}
}
