/*
 * Robolectric tests for the running car-mode service. Each test gets a fresh instance, so the
 * fields build a service that is already created and started, along with shadows for telephony,
 * audio and the main looper. callState injects a phone-state change and drains the looper so the
 * service's listener runs before any assertion. The first test checks the ongoing notification and
 * that destroy removes it and stops call handling. The second test walks through ringing,
 * off-hook, idle and destroy, using simulated time on the looper to watch repeated toasts and
 * speakerphone enforcement.
 */
package com.ralririx.android.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarModeServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowTelephonyManager telephony = shadowOf(
			(TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	/**
	 * Built in the field initializer so every test starts with onCreate and onStartCommand already
	 * run; tests that call destroy end the service's life themselves.
	 */
	private final ServiceController<CarModeService> service = Robolectric.buildService(
			CarModeService.class, new Intent(app, CarModeService.class)).create().startCommand(0, 1);

	private void callState(int state) {
		// The number is only the incoming-number argument the shadow requires.
		telephony.setCallState(state, "5550100");
		// Listener callbacks are posted to the main looper, so without idle the service would not
		// yet have seen the new state.
		looper.idle();
	}

	@Test
	public void notificationOpensToggleUntilDestroyed() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The lookup uses R.drawable.icon as the notification id, so this only finds the
		// notification if the service posts it under that id.
		Notification notification = shadowOf(nm).getNotification(R.drawable.icon);
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals(app.getString(R.string.instructions), shadowOf(notification).getContentText());
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);

		notification.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ToggleCarMode.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		service.destroy();
		assertNull(shadowOf(nm).getNotification(R.drawable.icon));
		// Once destroyed, a ringing call must produce no toast, which shows the phone-state
		// listener was removed.
		callState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void callStatesDriveToastAndSpeakerphone() {
		callState(TelephonyManager.CALL_STATE_RINGING);
		Toast toast = ShadowToast.getLatestToast();
		TextView layout = (TextView) LayoutInflater.from(app).inflate(R.layout.notification, null);
		assertEquals(layout.getText(), ((TextView) toast.getView()).getText());
		// Four simulated seconds are enough for the ringing toast to be shown a second time,
		// giving a count of 2.
		looper.idleFor(Duration.ofSeconds(4));
		assertEquals(2, ShadowToast.shownToastCount());

		// Clears the shadow's cancelled flag so the next assertion only passes if the off-hook
		// change cancels the toast.
		ReflectionHelpers.setField(shadowOf(toast), "cancelled", false);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(shadowOf(toast).isCancelled());
		// The speaker is switched off by hand to check that within 1.5 simulated seconds the
		// service turns it back on while the call is off-hook.
		audio.setSpeakerphoneOn(false);
		looper.idleFor(Duration.ofMillis(1500));
		assertTrue(audio.isSpeakerphoneOn());

		callState(TelephonyManager.CALL_STATE_RINGING);
		ReflectionHelpers.setField(shadowOf(toast), "cancelled", false);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(shadowOf(toast).isCancelled());
		int shown = ShadowToast.shownToastCount();
		// After idle, twelve seconds pass with no new toast, so the repeat has stopped.
		looper.idleFor(Duration.ofSeconds(12));
		assertEquals(shown, ShadowToast.shownToastCount());

		callState(TelephonyManager.CALL_STATE_RINGING);
		// Destroying while ringing must also stop the repeating toast.
		service.destroy();
		shown = ShadowToast.shownToastCount();
		looper.idleFor(Duration.ofSeconds(12));
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
