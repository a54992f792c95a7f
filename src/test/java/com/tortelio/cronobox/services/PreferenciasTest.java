/*
 * Opens the settings screen from the main menu and checks the intent it sends, including the XML
 * resource passed in the "id" extra. The screen is then built from that intent to check that each
 * list preference summarises its default value, that the summary follows a new value and that the
 * home item closes the screen.
 */
package com.tortelio.cronobox.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;

import com.tortelio.cronobox.R;
import com.tortelio.cronobox.principal.ActivityPCompleta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasTest {

	@Test
	public void elMenuAbreLasOpcionesConSusValores() {
		ActivityPCompleta principal = Robolectric.buildActivity(ActivityPCompleta.class).setup().get();
		shadowOf(principal).clickMenuItem(R.id.mnuopciones);
		Intent opciones = shadowOf(principal).getNextStartedActivity();
		assertEquals(Preferencias.class.getName(), opciones.getComponent().getClassName());
		assertEquals(R.xml.preferencias, opciones.getIntExtra("id", 0));

		Preferencias activity = Robolectric.buildActivity(Preferencias.class, opciones).setup().get();
		String[] claves = {"prefsonido", "prefasalto", "prefdescanso", "prefvisual", "prefaviso"};
		// These are the defaults, in the same order as claves; the main screen's tests depend on
		// the same 2 min round and 30 s rest.
		String[] valores = {"Alarm", "2 min", "30 s", "Red", "Off"};
		for (int i = 0; i < claves.length; i++)
			assertEquals(valores[i], activity.findPreference(claves[i]).getSummary().toString());
		assertEquals("v 1.0", activity.findPreference("version").getSummary().toString());

		ListPreference asalto = (ListPreference) activity.findPreference("prefasalto");
		// Index 0 of the round choices is 3 min, so the summary changes from its default of 2 min.
		asalto.setValue(asalto.getEntryValues()[0].toString());
		assertEquals("3 min", asalto.getSummary().toString());

		// The up arrow in the action bar arrives as android.R.id.home and must finish the settings
		// screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
