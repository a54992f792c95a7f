/*
 * Runs a boxing-style round timer: the main chronometer counts each fight round and then each rest
 * period, switching between them on its own and ringing a bell at every switch. The tick listener
 * holds the whole cycle. It reads the fields tipo, round, tiempoAsalto, tiempoDescanso and taviso,
 * which onResume reloads from the shared preferences every time the screen comes back, so changes
 * made in Preferencias take effect on return. The Start and Stop buttons drive iniciarCrono and
 * pausarCrono, which share estado and memoCronometro. campana and aviso share one MediaPlayer, and
 * onDestroy releases it.
 */
package com.tortelio.cronobox.principal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tortelio.cronobox.R;
import com.tortelio.cronobox.services.AppRater;
import com.tortelio.cronobox.services.Constants;
import com.tortelio.cronobox.services.Preferencias;

public class ActivityPCompleta extends Activity implements Constants{
	
     Chronometer cronometroA;
     private MediaPlayer mp;
     Button botonStop;
     Button botonEnter;
     SharedPreferences sharedPrefs;
     /**
      * Null until the first start, so Stop does nothing before that; afterwards it holds ACTIVO or
      * INACTIVO and is compared with ==, so it must only be given those constants.
      */
     String estado = null;
     /**
      * Compared with == in the tick listener, so it may only hold the ASALTO or DESCANSO
      * constants.
      */
     String tipo = ASALTO;
     int tiempoDescanso = UNMINUTO;
     int tiempoAsalto = TRESMINUTOS;
     long tiempoEntre = UNAHORA;
     /**
      * Elapsed milliseconds at the moment of pausing, used to rebuild the base when the timer
      * resumes.
      */
     Long memoCronometro;
     int sonido = R.raw.alarm;
     int aviso = R.raw.aviso1;
     int taviso = 0; //10000, 15000, 20000
     private TextView textoRound,textoTipo,textoTAsalto,textoTDescanso,lblround;
     private LinearLayout lytitulos;
     Chronometer cronometroB;
     private AdView mAdView;
     
     /**
      * Shown in textoRound; iniciarCrono resets it to 1.
      */
     int round = 1;

     @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pantallacompleta);
		 
		mAdView = (AdView) findViewById(R.id.adView); 
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		 
		AppRater.app_launched(this);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		 getActionBar().setDisplayUseLogoEnabled(true);
		 getActionBar().setLogo(R.drawable.logo);
		 getActionBar().setDisplayShowTitleEnabled(false);
		}
		
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
               
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on (dimmed) while the activity is in front: acquired in onResume and
        // released in onPause.
        wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "etiqueta");

		cronometroA = (Chronometer) findViewById(R.id.chronometer1);
		cronometroB = (Chronometer) findViewById(R.id.chronometer2);
		botonStop = (Button) findViewById(R.id.btn_stop);
		botonEnter = (Button) findViewById(R.id.btn_enter);
		textoRound = (TextView) findViewById(R.id.round);
		textoTipo = (TextView) findViewById(R.id.tipo); 
		textoTAsalto = (TextView) findViewById(R.id.lblAsalto);	
		textoTDescanso = (TextView) findViewById(R.id.lblDescanso);	
		lblround = (TextView) findViewById(R.id.lblRound);
		lytitulos = (LinearLayout) findViewById(R.id.lytitulos);
		Typeface font = Typeface.createFromAsset(getAssets(), "digital-7.ttf");
		cronometroA.setTypeface(font);
		textoRound.setTypeface(font);
	
		cronometroA.setText("00:00");
		
		cronometroA.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Chronometer shows M:SS under an hour, so "1:05" (length 4) is padded to "01:05"
				// to keep a two-digit minute field.
				CharSequence text = chronometer.getText();
				if(text.length()==4)
					chronometer.setText("0"+text);
			
			// Milliseconds since the current period began; each period switch resets the base to
			// now, so this restarts at 0.
			long tiempo = SystemClock.elapsedRealtime() - cronometroA.getBase();
			Log.w("MiLog","Tiempo:"+tiempo);
			if(tipo==ASALTO){
			// With taviso 10000 and a 180000 ms round, this holds from 170 s onward, so aviso runs
			// on every tick in the last ten seconds, restarting the warning sound each time.
			if ((taviso != 0) && (tiempo + taviso > tiempoAsalto))
				aviso();
			if((tiempo > tiempoAsalto) ) {
				cronometroA.setBase(SystemClock.elapsedRealtime());
				tipo = DESCANSO;
				textoTipo.setText(R.string.tipoD);
					campana();
				}

			}
			else{
				// The round number only advances here, at the end of a rest, so the count shown is
				// the round in progress.
				if(tiempo > tiempoDescanso){
					cronometroA.setBase(SystemClock.elapsedRealtime());
					tipo = ASALTO;
					textoTipo.setText(R.string.tipoA);
					round();
					campana();
					}				
				}
			
			}
		});
		
		// Also acts as reset: starts again at the beginning of round 1.
		botonEnter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				campana();
				iniciarCrono();
				
			}
		});
		
		
		botonStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pausarCrono();
				
			}
		});
	
			
	} 
	 
	 @Override
	protected void onResume() {
		 // Every setting below is matched against an entry of its resource string array by index,
		 // so the order of entries in those arrays decides the meaning.
		 sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		 
		 String[] valorssonidos = getResources().getStringArray(R.array.listsonidos);
		 String[] valorsasalto = getResources().getStringArray(R.array.listasalto);
		 String[] valorsdescanso = getResources().getStringArray(R.array.listadescanso);
		 String[] valorsvisual = getResources().getStringArray(R.array.listvisual);		 
		 String[] valoresaviso = getResources().getStringArray(R.array.listaviso);
		 
		 // Entry 0, or a value that matches nothing, sets taviso to 0, which turns the
		 // end-of-round warning off.
		 if(sharedPrefs.getString("prefaviso", "0").equalsIgnoreCase(valoresaviso[1]))
			 taviso = 10000;
		 else if(sharedPrefs.getString("prefaviso", "0").equalsIgnoreCase(valoresaviso[2]))
			 taviso = 15000;
		 else if(sharedPrefs.getString("prefaviso", "0").equalsIgnoreCase(valoresaviso[3]))
		 	taviso = 20000;
		 else
			 taviso = 0;
		 
		// If nothing matches, sonido keeps its previous value, which starts as the alarm sound.
		if(sharedPrefs.getString("prefsonido", "0").equalsIgnoreCase(valorssonidos[0]))
			sonido = R.raw.alarm;
		else if (sharedPrefs.getString("prefsonido", "0").equalsIgnoreCase(valorssonidos[1]))
			sonido = R.raw.bell;
		else if (sharedPrefs.getString("prefsonido", "0").equalsIgnoreCase(valorssonidos[2]))
			sonido = R.raw.bells;
					
		if(sharedPrefs.getString("prefasalto", "0").equalsIgnoreCase(valorsasalto[0]))
			checktiempo(1); //3min				
		else
			checktiempo(2); //2min
		
		if(sharedPrefs.getString("prefdescanso", "0").equalsIgnoreCase(valorsdescanso[0]))
			checktiempo(3); //60s				
		else
			checktiempo(4); //30s
		
		// If no theme matches, the current colours stay as they are.
		if(sharedPrefs.getString("prefvisual", "0").equalsIgnoreCase(valorsvisual[0])){
			lytitulos.setBackgroundColor(getResources().getColor(R.color.monitor));
			cronometroA.setBackgroundColor(getResources().getColor(R.color.monitor));
			cronometroA.setTextColor(getResources().getColor(R.color.digicolor));
			textoRound.setTextColor(getResources().getColor(R.color.digicolor));
			textoTipo.setTextColor(getResources().getColor(R.color.digicolor));
			textoTAsalto.setTextColor(getResources().getColor(R.color.digicolor));
			textoTDescanso.setTextColor(getResources().getColor(R.color.digicolor));
			lblround.setTextColor(getResources().getColor(R.color.digicolor));}
		else if(sharedPrefs.getString("prefvisual", "0").equalsIgnoreCase(valorsvisual[1])){
			lytitulos.setBackgroundColor(getResources().getColor(R.color.monitorblue));
			cronometroA.setBackgroundColor(getResources().getColor(R.color.monitorblue));
			cronometroA.setTextColor(getResources().getColor(R.color.digicolblue));
			textoRound.setTextColor(getResources().getColor(R.color.digicolblue));
			textoTipo.setTextColor(getResources().getColor(R.color.digicolblue));
			textoTAsalto.setTextColor(getResources().getColor(R.color.digicolblue));
			textoTDescanso.setTextColor(getResources().getColor(R.color.digicolblue));
			lblround.setTextColor(getResources().getColor(R.color.digicolblue));}
		else if(sharedPrefs.getString("prefvisual", "0").equalsIgnoreCase(valorsvisual[2])){
			lytitulos.setBackgroundColor(getResources().getColor(R.color.monitorgreen));
			cronometroA.setBackgroundColor(getResources().getColor(R.color.monitorgreen));
			cronometroA.setTextColor(getResources().getColor(R.color.digicolgreen));
			textoRound.setTextColor(getResources().getColor(R.color.digicolgreen));
			textoTipo.setTextColor(getResources().getColor(R.color.digicolgreen));
			textoTAsalto.setTextColor(getResources().getColor(R.color.digicolgreen));
			textoTDescanso.setTextColor(getResources().getColor(R.color.digicolgreen));
			lblround.setTextColor(getResources().getColor(R.color.digicolgreen));}
		
		// Balanced by the release in onPause; each resume acquires the lock once.
		wakelock.acquire();
		super.onResume();
	}

	@Override
	protected void onPause() {
		wakelock.release();
		super.onPause();
	}

	protected PowerManager.WakeLock wakelock = null;


	 public boolean onCreateOptionsMenu(Menu menu) {

	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menu_ini, menu);        

	        return true;

	    }
	 
	 /**
	  * Releases the sound player.
	  */
	 public void onDestroy() {  

		super.onDestroy();
		if(mp!=null)
			mp.release();
	 		
		}
		 
	 public boolean onOptionsItemSelected(MenuItem item) {
		 
			if(item.getItemId()==R.id.mnusalir)
				finish();				         
			if(item.getItemId()==R.id.mnuopciones){
				Intent lanzarOpciones = new Intent(getApplicationContext(), Preferencias.class);
				// Preferencias reads this extra as the preference XML to load.
				lanzarOpciones.putExtra("id", R.xml.preferencias);
				startActivity(lanzarOpciones);
				}				     
			return true;
		}
		
	public void iniciarCrono(){
		
		// Resetting the base to now makes this a full restart from 00:00, even while the timer is
		// running.
		cronometroA.setBase(SystemClock.elapsedRealtime());
		cronometroA.start();
		estado = ACTIVO;
		botonEnter.setText(R.string.botonReset);
		botonStop.setText(R.string.botonPausa);		
		// round() increments first, so starting from 0 shows round 1.
		round = 0;
		round();
		tipo = ASALTO;
		textoTipo.setText(R.string.tipoA);

													
			// sharedPrefs is set in onResume, which always runs before the user can tap a button.
			if(sharedPrefs.getBoolean("prefselentre", false)){

				// When enabled, the second chronometer measures the total session time; it is
				// paused and resumed together with the main one.
				cronometroB.setBase(SystemClock.elapsedRealtime());
				cronometroB.start();					
			
							
			}			
		}	

		
	public void pausarCrono(){
		if(estado == ACTIVO){
			cronometroA.stop();
			memoCronometro = SystemClock.elapsedRealtime() - cronometroA.getBase();
			estado = INACTIVO;
			botonEnter.setText(R.string.botonInicio);
			botonStop.setText(R.string.botonContinuar);				
		if(sharedPrefs.getBoolean("prefselentre", false))
				cronometroB.stop();
			}
		
		else if(estado == INACTIVO) { 
			// Moving the base back by the saved elapsed time makes the display continue from where
			// it paused rather than from zero.
			cronometroA.setBase(SystemClock.elapsedRealtime() - memoCronometro); 
			cronometroA.start();
			estado = ACTIVO;				
			botonStop.setText(R.string.botonPausa);		
			if(sharedPrefs.getBoolean("prefselentre", false))
				cronometroB.start();
			}
		 	
	}
	
	
/**
 * Releasing the previous player first means a bell cuts off any warning sound still playing, and
 * at most one player is ever held.
 */
public void campana(){		

				
		if(mp!=null)
				mp.release();
		mp = MediaPlayer.create(this,sonido);
		mp.start();		

	}

public void aviso(){		
	
	if(mp!=null)
			mp.release();
	mp = MediaPlayer.create(this,aviso);
	mp.setLooping(false);
	mp.start();		

}


public void round(){
		
		round++;
		String text = String.valueOf(round);
		textoRound.setText(text);
		}


/**
 * Accepts 1–4: 1 and 2 set the round length, 3 and 4 set the rest length, and both update their
 * labels; any other value changes nothing.
 */
public void checktiempo(int opcion) {
	
	  switch (opcion) {
	  case 1:
		  tiempoAsalto = TRESMINUTOS;
		  textoTAsalto.setText(R.string.radio3m);
	    break;
	  case 2:
		  tiempoAsalto = DOSMINUTOS;
		  textoTAsalto.setText(R.string.radio2m);
	    break;
	  case 3:
		  tiempoDescanso = UNMINUTO;
		  textoTDescanso.setText(R.string.radio60s);
	    break;
	  case 4:
		  tiempoDescanso = TREINTASEG;
		  textoTDescanso.setText(R.string.radio30s);
	    break;
	  
	  }
	 
	 }
}
