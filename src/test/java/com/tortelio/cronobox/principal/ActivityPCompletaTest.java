package com.tortelio.cronobox.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.tortelio.cronobox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityPCompletaTest {

	@Test
	public void elLanzadorAbreLaPantallaYSalirLaCierra() {
		Context contexto = RuntimeEnvironment.getApplication();
		Intent lanzar = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		assertEquals(ActivityPCompleta.class.getName(), lanzar.getComponent().getClassName());
		ActivityController<ActivityPCompleta> controlador = Robolectric.buildActivity(ActivityPCompleta.class, lanzar).setup();
		ActivityPCompleta activity = controlador.get();

		Chronometer crono = activity.findViewById(R.id.chronometer1);
		assertEquals("00:00", crono.getText().toString());
		Typeface digital = Typeface.createFromAsset(activity.getAssets(), "digital-7.ttf");
		assertEquals(digital, crono.getTypeface());
		TextView round = activity.findViewById(R.id.round);
		assertEquals(digital, round.getTypeface());
		assertEquals("1", round.getText().toString());
		assertEquals(activity.getString(R.string.tipoA), ((TextView) activity.findViewById(R.id.tipo)).getText().toString());
		assertNotNull(activity.getActionBar());
		assertEquals(activity.getString(R.string.botonInicio), ((Button) activity.findViewById(R.id.btn_enter)).getText().toString());
		assertEquals(activity.getString(R.string.botonPausa), ((Button) activity.findViewById(R.id.btn_stop)).getText().toString());
		assertEquals(1, contexto.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
		PowerManager.WakeLock wakelock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakelock.isHeld());

		shadowOf(activity).clickMenuItem(R.id.mnusalir);
		assertTrue(activity.isFinishing());
		controlador.pause().stop().destroy();
		assertFalse(wakelock.isHeld());
	}
}
