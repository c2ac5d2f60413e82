/*
 * Robolectric test of the launcher entry point, which toggles the car-mode service on each launch.
 * launch resolves the MAIN/LAUNCHER activity from the manifest and drives it through setup. The
 * test expects the activity to finish at once. The first launch starts the service with an
 * "ENABLED" toast, and the second stops it with a "DISABLED" toast.
 */
package com.ralririx.android.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToggleCarModeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app as a phone's launcher does: the activity that the manifest gives MAIN/LAUNCHER. */
	@SuppressWarnings("unchecked")
	private Activity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolving by intent, not naming ToggleCarMode, means the test also fails if the manifest
		// stops marking the launcher activity.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, info.activityInfo.name);
		return Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), intent)
				.setup().get();
	}

	@Test
	public void launchTogglesServiceAndCloses() throws Exception {
		ComponentName service = new ComponentName(app, CarModeService.class);

		assertTrue(launch().isFinishing());
		// peek leaves the started-service intent queued instead of consuming it; the second launch
		// is expected to stop the service.
		assertEquals(service, shadowOf(app).peekNextStartedService().getComponent());
		assertEquals("Car Mode ENABLED", ShadowToast.getTextOfLatestToast());

		assertTrue(launch().isFinishing());
		assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
		assertEquals("Car Mode DISABLED", ShadowToast.getTextOfLatestToast());
	}
}
