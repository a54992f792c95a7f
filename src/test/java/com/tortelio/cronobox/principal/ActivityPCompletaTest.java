/*
 * Robolectric tests drive the main timer screen through its buttons, menu and preferences, then
 * advance the main looper's virtual clock to check how rounds and rests alternate, which sounds
 * play, how pausing works and when the wake lock is held. The @Before hook records each
 * MediaPlayer shadow as it is created, so ultimoSonido and haSonado can check which raw resources
 * were played. Timed tests press start through iniciar, which adds a half-second offset, then
 * advance whole seconds with esperar.
 */
package com.tortelio.cronobox.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.Chronometer;
import android.widget.TextView;

import com.tortelio.cronobox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityPCompletaTest {

	/**
	 * Holds one entry per MediaPlayer created during the test, in creation order; it is an
	 * instance field, so each test method starts with an empty list.
	 */
	private final List<ShadowMediaPlayer> sonidos = new ArrayList<>();

	@Before
	public void preparar() {
		// The host's part: a visible window lets the chronometer tick, media info lets MediaPlayer.create work.
		System.setProperty("robolectric.areWindowsMarkedVisible", "true");
		// Gives every media source a 60-second duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The listener is registered again before each test so that it writes into that test's own
		// list.
		ShadowMediaPlayer.setCreateListener((mp, sombra) -> sonidos.add(sombra));
	}

	private static ActivityPCompleta pantalla() {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// preferences and wake lock are already applied.
		return Robolectric.buildActivity(ActivityPCompleta.class).setup().get();
	}

	/** Presses start, then waits half a second so that whole-second waits end between two ticks. */
	private static ActivityPCompleta iniciar(ActivityPCompleta activity) {
		activity.findViewById(R.id.btn_enter).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	private static void esperar(int segundos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
	}

	private static String texto(ActivityPCompleta activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The raw resource of the last sound, which must be playing. */
	private int ultimoSonido() {
		// Needs at least one recorded sound; with none, get(-1) throws before the state check.
		ShadowMediaPlayer ultimo = sonidos.get(sonidos.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, ultimo.getState());
		return ultimo.getSourceResId();
	}

	/**
	 * Counts a player whether or not it is still playing.
	 */
	private boolean haSonado(int raw) {
		return sonidos.stream().anyMatch(sonido -> sonido.getSourceResId() == raw);
	}

	@Test
	public void elLanzadorAbreLaPantallaYSalirLaCierra() {
		// The launcher intent must resolve to this screen; the activity is then built from that
		// intent, and the test checks the initial display, the launch counter and that the wake
		// lock follows the resume state.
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
		assertEquals(activity.getString(R.string.tipoA), texto(activity, R.id.tipo));
		assertNotNull(activity.getActionBar());
		assertEquals(activity.getString(R.string.botonInicio), texto(activity, R.id.btn_enter));
		assertEquals(activity.getString(R.string.botonPausa), texto(activity, R.id.btn_stop));
		// The first launch takes launch_count from its default of 0 to 1.
		assertEquals(1, contexto.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
		PowerManager.WakeLock wakelock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakelock.isHeld());
		controlador.pause();
		assertFalse(wakelock.isHeld());
		controlador.resume();
		assertTrue(wakelock.isHeld());

		shadowOf(activity).clickMenuItem(R.id.mnusalir);
		assertTrue(activity.isFinishing());
		// After the exit item finishes the activity, the lifecycle is driven through to destroy,
		// and the lock must end up released.
		controlador.pause().stop().destroy();
		assertFalse(wakelock.isHeld());
	}

	@Test
	public void enterIniciaYReiniciaLaSesion() {
		ActivityPCompleta activity = iniciar(pantalla());
		assertEquals(R.raw.alarm, ultimoSonido());
		assertEquals("00:00", texto(activity, R.id.chronometer1));
		assertEquals("1", texto(activity, R.id.round));
		assertEquals(activity.getString(R.string.botonReset), texto(activity, R.id.btn_enter));
		assertEquals(activity.getString(R.string.botonPausa), texto(activity, R.id.btn_stop));

		// 125 s plus the 0.5 s offset falls 5.5 s into the default 30 s rest that follows the 120
		// s round.
		esperar(125);
		assertEquals(activity.getString(R.string.tipoD), texto(activity, R.id.tipo));
		activity.findViewById(R.id.btn_enter).performClick();
		assertEquals("1", texto(activity, R.id.round));
		assertEquals("00:00", texto(activity, R.id.chronometer1));
		// A rest that kept running would have ended near 150 s and moved the screen to round 2; 35
		// s later the round count is still 1, so the reset started again from the first round.
		esperar(35);
		assertEquals(activity.getString(R.string.tipoA), texto(activity, R.id.tipo));
		assertEquals("1", texto(activity, R.id.round));
	}

	@Test
	public void asaltoYDescansoSeAlternanConCampana() {
		ActivityPCompleta activity = iniciar(pantalla());
		esperar(65);
		// The host's clock may run a tick late: a second either way.
		assertTrue(texto(activity, R.id.chronometer1).matches("01:0[4-6]"));
		// At 120.5 s the round is still shown; the next two seconds are the window in which the
		// rest must begin, with exactly one new sound, the alarm.
		esperar(55);
		assertEquals(activity.getString(R.string.tipoA), texto(activity, R.id.tipo));
		// Counts the players created so far, so the later assertions count only the bells played
		// at each change.
		int campanas = sonidos.size();
		esperar(2);
		assertEquals(activity.getString(R.string.tipoD), texto(activity, R.id.tipo));
		assertEquals(campanas + 1, sonidos.size());
		assertEquals(R.raw.alarm, ultimoSonido());
		assertEquals("1", texto(activity, R.id.round));

		// At 153.5 s, the 30 s rest that began near 121 s is over, so round 2 starts and plays a
		// second bell.
		esperar(31);
		assertEquals(activity.getString(R.string.tipoA), texto(activity, R.id.tipo));
		assertEquals("2", texto(activity, R.id.round));
		assertEquals(campanas + 2, sonidos.size());
		assertFalse("the warning is off by default", haSonado(R.raw.aviso1));
	}

	@Test
	public void elAvisoSuenaEnLosUltimosSegundosDelAsalto() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefaviso", "10 s").commit();
		iniciar(pantalla());
		// A 10 s warning in a 120 s round falls at 110 s: at 109.5 s it has not sounded, and by
		// 111.5 s it is playing.
		esperar(109);
		assertFalse(haSonado(R.raw.aviso1));
		esperar(2);
		assertEquals(R.raw.aviso1, ultimoSonido());
	}

	@Test
	public void pausaYContinuaDesdeElTiempoMostrado() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("prefselentre", true).commit();
		ActivityPCompleta activity = pantalla();
		// Before start, the pause button neither changes its label nor starts the chronometer.
		activity.findViewById(R.id.btn_stop).performClick();
		assertEquals(activity.getString(R.string.botonPausa), texto(activity, R.id.btn_stop));

		iniciar(activity);
		esperar(30);
		activity.findViewById(R.id.btn_stop).performClick();
		assertEquals(activity.getString(R.string.botonInicio), texto(activity, R.id.btn_enter));
		assertEquals(activity.getString(R.string.botonContinuar), texto(activity, R.id.btn_stop));
		// While paused the display stays frozen at 00:30, even though 20 s of virtual time pass.
		esperar(20);
		assertEquals("00:30", texto(activity, R.id.chronometer1));

		activity.findViewById(R.id.btn_stop).performClick();
		assertEquals(activity.getString(R.string.botonPausa), texto(activity, R.id.btn_stop));
		// Continuing resumes from 00:30 rather than jumping ahead by the 20 s spent paused.
		esperar(2);
		assertTrue(texto(activity, R.id.chronometer1).matches("00:3[1-3]"));
	}

	@Test
	public void lasOpcionesSeAplicanAlVolverALaPantalla() {
		ActivityController<ActivityPCompleta> controlador = Robolectric.buildActivity(ActivityPCompleta.class).setup();
		ActivityPCompleta activity = controlador.get();
		assertEquals(activity.getString(R.string.radio2m), texto(activity, R.id.lblAsalto));
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("prefsonido", "Bell")
				.putString("prefasalto", "3 min").putString("prefdescanso", "60 s")
				.putString("prefvisual", "Blue").putString("prefaviso", "15 s").commit();
		// The new preferences show only after pause and resume, which is where the screen reads
		// them again.
		controlador.pause().resume();

		assertEquals(activity.getString(R.string.radio3m), texto(activity, R.id.lblAsalto));
		assertEquals(activity.getString(R.string.radio60s), texto(activity, R.id.lblDescanso));
		assertEquals(activity.getColor(R.color.digicolblue), ((TextView) activity.findViewById(R.id.chronometer1)).getCurrentTextColor());
		assertEquals(activity.getColor(R.color.monitorblue),
				((ColorDrawable) activity.findViewById(R.id.lytitulos).getBackground()).getColor());

		iniciar(activity);
		assertEquals(R.raw.bell, ultimoSonido());
		// A 3 min round with a 15 s warning puts the warning at 165 s: at 161.5 s it has not
		// sounded, and by 170.5 s it is playing.
		esperar(161);
		assertEquals(activity.getString(R.string.tipoA), texto(activity, R.id.tipo));
		assertFalse(haSonado(R.raw.aviso1));
		esperar(9);
		assertEquals(R.raw.aviso1, ultimoSonido());
	}
}
