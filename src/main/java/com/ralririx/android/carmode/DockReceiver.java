/*
 * Starts the car-mode service when the device enters a car dock and stops it when undocked,
 * showing a short toast each time.
 */
package com.ralririx.android.carmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class DockReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as -1, which, like any other dock state, matches no case and does
		// nothing.
		int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
		Intent startIntent = new Intent(context, CarModeService.class);

		switch (state) {
		case Intent.EXTRA_DOCK_STATE_CAR:
			Log.d("Car Mode", "Starting service");
			context.startService(startIntent);
			Toast.makeText(context, "Car Mode ENABLED", Toast.LENGTH_SHORT).show();
			break;
		case Intent.EXTRA_DOCK_STATE_UNDOCKED:
			Log.d("Car Mode", "Stopped service");
			context.stopService(startIntent);
			Toast.makeText(context, "Car Mode DISABLED", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
