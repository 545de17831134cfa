/*
 * Builds a tweet for one recipe and sends it. The recipe is fetched through ProxyWS by the
 * idReceta extra, and its consumer URL is shortened. The title and short URL fill an editable
 * text. When the stored preferences pass TwitterUtils.isAuthenticated, the button hides the
 * keyboard and sends the text on a separate thread. Results are posted back through a Handler, so
 * the toasts, and the close after success, run on the UI thread. When not authenticated, the text
 * is handed to PrepareRequestTokenActivity and this screen closes.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.AcortadorUrlBitly;
import es.velvanex.recetas.utils.TwitterUtils;
import es.velvanex.recetas.ws.ProxyWS;

public class EnviarConTwitterActivity extends Activity {

	/**
	 * Default shared preferences, given to TwitterUtils both for the authentication check and for
	 * sending.
	 */
	private SharedPreferences prefs;

	private EditText textoTweet;

	InputMethodManager tecsoft;
	private Receta receta;
	private String titulo_receta;
	private String url_receta;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet);
		// Forces the soft keyboard open as soon as the screen is created.
		tecsoft =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        tecsoft.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
                           InputMethodManager.HIDE_IMPLICIT_ONLY);
        
		Bundle extras = getIntent().getExtras();
		// Only when idReceta is given are the recipe, the tweet text and the button listener set
		// up.
		if(extras.containsKey("idReceta")) {
				int idReceta = extras.getInt("idReceta");
				 receta = ProxyWS.getReceta(idReceta);
				 titulo_receta = receta.titulo;
				 // The shortened URL is read from the shortener's url_acortada field right after
				 // it is constructed.
				 AcortadorUrlBitly acortador = new AcortadorUrlBitly(receta.url_en_consumer);
				 url_receta = acortador.url_acortada;
				 prefs = PreferenceManager.getDefaultSharedPreferences(this);
				 textoTweet = (EditText) findViewById(R.id.etTexto);
				 // Example: a title of "Paella" gives "Paella| VELVANEX CONSUMER" followed by a new
				 // line and the short URL.
				 textoTweet.setText(titulo_receta+"| VELVANEX CONSUMER\n" + url_receta);
			
			Button tweet = (Button) this.findViewById(R.id.btn_tweet);
			tweet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (TwitterUtils.isAuthenticated(prefs)) {
						ocultarTecladoSoft();
						sendTweet();
					} else {
						// not logged in
						Intent i = new Intent(getApplicationContext(),
								PrepareRequestTokenActivity.class);
						// The current text, including any user edits, travels under tweet_msg;
						// this screen then closes.
						i.putExtra("tweet_msg", textoTweet.getText()
								.toString());
						startActivity(i);

						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	   }

	/**
	 * The text is read on the worker thread, at the moment of sending.
	 */
	public void sendTweet() {

		// on cr√©era un nouveau thread pour se connecter afin de ne pas bloquer
		// sur l'affichage
		Thread t = new Thread() {
			public void run() {
				try {
					// A send that fails is logged and told in a toast; the screen stays open.
					TwitterUtils.sendTweet(prefs, textoTweet.getText().toString());
					// On success the toast and finish are posted to the UI thread.
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {
					ex.printStackTrace();
					mTwitterHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.tweet_no_enviado), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};
		t.start();
	}

	/**
	 * Created when the activity object is built on the main thread, so the posted runnables run
	 * there.
	 */
	private final Handler mTwitterHandler = new Handler();

	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),
					getBaseContext().getResources().getString(R.string.tweet_enviado),
					Toast.LENGTH_LONG).show();
			// Closes the screen only after a successful send.
			finish();
		}
	};
    /**
     * Hides the keyboard that onCreate forced open before the send starts.
     */
    private void ocultarTecladoSoft(){
		InputMethodManager mgr=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(textoTweet.getWindowToken(), 0);
	}
}
