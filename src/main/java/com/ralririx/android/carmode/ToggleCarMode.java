/*
 * A launcher activity with no screen of its own that flips car mode and finishes at once.
 */
package com.ralririx.android.carmode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class ToggleCarMode extends Activity implements ServiceConnection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		toggle(this);
		finish();
	}

	public void toggle(Context ctx) {
		Intent startIntent = new Intent(ctx, CarModeService.class);

		// stopService returns true only when a running service was stopped, so its result serves
		// as the on/off test. False means nothing was running, and the service is started instead.
		if (ctx.stopService(startIntent)) {
			Log.d("Car Mode", "Stopped service");
			Toast.makeText(ctx, "Car Mode DISABLED", Toast.LENGTH_SHORT).show();
		} else {
			Log.d("Car Mode", "Starting service");
			ctx.startService(startIntent);
			Toast.makeText(ctx, "Car Mode ENABLED", Toast.LENGTH_SHORT).show();
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	public void onServiceDisconnected(ComponentName name) {		
	}
}
