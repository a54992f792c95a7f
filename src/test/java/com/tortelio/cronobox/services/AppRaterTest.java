/*
 * Tests the rating prompt that the main screen may show as it starts. Before each build, lanzar
 * writes a launch count and a first-launch date into the "apprater" preferences, so the launch and
 * day thresholds can be checked. pulsar clicks one of the prompt's buttons and checks that it
 * closes the prompt.
 */
package com.tortelio.cronobox.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.tortelio.cronobox.principal.ActivityPCompleta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DIA = 24 * 60 * 60 * 1000L;

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);

	/** Starts the main screen after the given launches, the first that many days ago; returns the prompt shown, if any. */
	private Dialog lanzar(long lanzamientos, long dias) {
		prefs.edit().putLong("launch_count", lanzamientos)
				.putLong("date_firstlaunch", System.currentTimeMillis() - dias * DIA).commit();
		// Resetting first means getLatestDialog can only return a dialog opened by this build.
		ShadowDialog.reset();
		Robolectric.buildActivity(ActivityPCompleta.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that exists but is no longer showing counts as no prompt.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void pulsar(Dialog dialog, int boton) {
		ViewGroup contenido = dialog.findViewById(android.R.id.content);
		((ViewGroup) contenido.getChildAt(0)).getChildAt(boton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pideValorarDesdeElSeptimoLanzamientoTrasTresDias() {
		// Each launch adds one to the stored count, so lanzar(6, 3) is the seventh launch, three
		// days on, and it is the first of these calls to prompt.
		assertNull(lanzar(5, 4));
		assertNull(lanzar(6, 2));
		pulsar(lanzar(6, 3), 2);
		pulsar(lanzar(7, 4), 3);
		assertTrue(prefs.getBoolean("dontshowagain", false));

		prefs.edit().remove("dontshowagain").commit();
		pulsar(lanzar(8, 4), 1);
		Intent tienda = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=com.tortelio.cronobox", tienda.getDataString());
		ShadowDialog.reset();
		Robolectric.buildActivity(ActivityPCompleta.class).setup();
		// After the store button, a later launch neither prompts nor adds to the count, which
		// stays at the 9 reached by the previous launch.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(9, prefs.getLong("launch_count", 0));
	}
}
