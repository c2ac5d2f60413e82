/*
 * Reacts to call-state changes by showing a repeating custom toast while the phone rings and
 * turning on the speakerphone once a call is answered. Each change is stored in callState, and
 * run(), posted to the handler, acts on the stored state rather than the one it was posted for.
 * That is how the ringing loop ends once the state changes.
 */
package com.ralririx.android.carmode;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class IncommingCallListener extends PhoneStateListener implements
		Runnable {
	private Handler handler;
	private AudioManager audioManager;
	private Toast toast;
	private View view;
	private int callState = TelephonyManager.CALL_STATE_IDLE;

	public IncommingCallListener(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.notification, null);

		toast = new Toast(ctx);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);

		// The no-argument Handler uses the constructing thread's looper, so build this on a thread
		// that has one, such as the service's main thread.
		handler = new Handler();
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);

		Log.d("Car Mode", "Received State Change " + state + " "
				+ incomingNumber);
		callState = state;

		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			handler.post(this);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.d("Car Mode", "Trying to enable speakerphone");
			audioManager.setSpeakerphoneOn(true);
			toast.cancel();
			// Second attempt 1500 ms later; run sets the speakerphone again only if the state is
			// still OFFHOOK.
			handler.postDelayed(this, 1500);
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			toast.cancel();
			break;
		}
	}

	public void run() {
		switch (callState) {
		case TelephonyManager.CALL_STATE_RINGING:
			toast.show();
			// Reposts every 4000 ms, so the toast keeps reappearing until callState leaves
			// RINGING.
			handler.postDelayed(this, 4000);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.d("Car Mode", "Trying to enable speakerphone");
			audioManager.setSpeakerphoneOn(true);
			break;
		}
	}
}
