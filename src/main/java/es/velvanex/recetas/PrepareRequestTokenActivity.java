package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import es.velvanex.recetas.utils.TwitterUtils;

import java.util.Map;

/**
 * Inicia sesion en Twitter con OAuth: pide el token de peticion y abre la pagina de autorizacion en
 * el navegador; cuando vuelve la llamada recetas-oauth://callback con el verificador, guarda el
 * token de acceso y envia el tweet recibido en tweet_msg.
 */
public class PrepareRequestTokenActivity extends Activity {

	private SharedPreferences prefs;
	private String tweetMsg;
	private String requestToken;
	private String requestTokenSecret;
	private final Handler handler = new Handler();

	private final Runnable cerrar = new Runnable() {
		public void run() {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		tweetMsg = getIntent().getStringExtra("tweet_msg");

		new Thread() {
			public void run() {
				try {
					Map<String, String> token = TwitterUtils.obtenerRequestToken();
					requestToken = token.get(TwitterUtils.OAUTH_TOKEN);
					requestTokenSecret = token.get(TwitterUtils.OAUTH_TOKEN_SECRET);
					final Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(TwitterUtils.urlAutorizacion(requestToken)));
					handler.post(new Runnable() {
						public void run() {
							startActivity(intent);
						}
					});
				} catch (Exception e) {
					Log.e("[RecetasAndroidApp]", "No se pudo obtener el token de peticion de Twitter", e);
					handler.post(cerrar);
				}
			}
		}.start();
	}

	/**
	 * El navegador vuelve aqui (singleTask) con recetas-oauth://callback?oauth_verifier=...
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(TwitterUtils.OAUTH_CALLBACK_URL)) {
			final String verificador = uri.getQueryParameter("oauth_verifier");
			new Thread() {
				public void run() {
					try {
						TwitterUtils.obtenerAccessToken(prefs, requestToken, requestTokenSecret, verificador);
						TwitterUtils.sendTweet(prefs, tweetMsg);
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getBaseContext(), getResources().getString(R.string.tweet_enviado),
										Toast.LENGTH_LONG).show();
							}
						});
					} catch (Exception e) {
						Log.e("[RecetasAndroidApp]", "No se pudo enviar el tweet", e);
					}
					handler.post(cerrar);
				}
			}.start();
		}
	}
}
