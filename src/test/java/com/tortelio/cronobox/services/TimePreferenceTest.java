/*
 * Places a TimePreference in code on a bare PreferenceActivity and works its dialog through the
 * TimePicker. Cancelling must store nothing, while OK must store the chosen hours and minutes as a
 * duration in milliseconds, update the summary and reopen with that value. The default time zone
 * is moved away from UTC so that any conversion through local time would show up as a shifted
 * value.
 */
package com.tortelio.cronobox.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimePreferenceTest {

	/** A screen of another app that holds the preference, as the README's XML line would. */
	public static class Anfitrion extends PreferenceActivity {
	}

	/**
	 * TimeZone.setDefault changes the whole JVM, so the zone is saved here and restored after each
	 * test to keep it from reaching other tests.
	 */
	private final TimeZone zona = TimeZone.getDefault();

	@After
	public void restaurarZona() {
		TimeZone.setDefault(zona);
	}

	@Test
	public void aceptarGuardaLaDuracionYCancelarNada() {
		// A zone away from UTC, where the duration must not be shifted.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		PreferenceActivity activity = Robolectric.buildActivity(Anfitrion.class).setup().get();
		// The screen is built in code, so the host needs no preference XML of its own.
		PreferenceScreen pantalla = activity.getPreferenceManager().createPreferenceScreen(activity);
		TimePreference tiempo = new TimePreference(activity);
		tiempo.setKey("preftiempo");
		pantalla.addPreference(tiempo);
		activity.setPreferenceScreen(pantalla);

		// Clicking the preference on its screen opens its dialog; the default value shows as 1:00
		// on a 24-hour picker.
		tiempo.performClick(pantalla);
		AlertDialog dialog = (AlertDialog) tiempo.getDialog();
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		assertTrue(picker.is24HourView());
		assertEquals(1, picker.getHour());
		assertEquals(0, picker.getMinute());
		picker.setMinute(30);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Running the main looper lets the posted dismissal take effect before the dialog and the
		// stored value are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(tiempo.getSharedPreferences().contains("preftiempo"));

		tiempo.performClick(pantalla);
		dialog = (AlertDialog) tiempo.getDialog();
		picker = (TimePicker) shadowOf(dialog).getView();
		// The 30 minutes set before Cancel were thrown away, so the picker opens at 0 minutes
		// again.
		assertEquals(0, picker.getMinute());
		picker.setMinute(30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 1 h 30 min is (60 + 30) × 60 × 1000 = 5,400,000 ms, and the +5:30 zone has not shifted
		// it.
		assertEquals(5400000L, tiempo.getSharedPreferences().getLong("preftiempo", 0));
		assertTrue(tiempo.getSummary().toString().startsWith("1:30"));

		tiempo.performClick(pantalla);
		picker = (TimePicker) shadowOf((AlertDialog) tiempo.getDialog()).getView();
		assertEquals(1, picker.getHour());
		assertEquals(30, picker.getMinute());
	}
}
