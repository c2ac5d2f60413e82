/*
 * Robolectric tests that send dock broadcasts and check which service is started or stopped, and
 * which toast appears. A car dock starts the service and shows "Car Mode ENABLED". Undocking stops
 * it and shows "Car Mode DISABLED". A desk dock, or a dock event with no state extra, starts or
 * stops nothing and shows no toast.
 */
package com.ralririx.android.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DockReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final ComponentName service = new ComponentName(app, CarModeService.class);

	/** Sends the dock broadcast as the system does, to whatever the manifest registers for it. */
	private void dock(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so it is drained before the started/stopped services
		// and toasts are inspected.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void carDockStartsAndUndockStops() {
		dock(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE,
				Intent.EXTRA_DOCK_STATE_CAR));
		// getNextStartedService removes the intent from the queue, so later checks see only what
		// happens after this point.
		assertEquals(service, shadowApp.getNextStartedService().getComponent());
		assertEquals("Car Mode ENABLED", ShadowToast.getTextOfLatestToast());

		dock(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE,
				Intent.EXTRA_DOCK_STATE_UNDOCKED));
		assertEquals(service, shadowApp.getNextStoppedService().getComponent());
		assertEquals("Car Mode DISABLED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherDockStatesAndNoStateAreIgnored() {
		dock(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE,
				Intent.EXTRA_DOCK_STATE_DESK));
		// With no EXTRA_DOCK_STATE the event must be treated like a non-car state rather than as
		// undocked, since no stop is expected.
		dock(new Intent(Intent.ACTION_DOCK_EVENT));
		assertNull(shadowApp.getNextStartedService());
		assertNull(shadowApp.getNextStoppedService());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
