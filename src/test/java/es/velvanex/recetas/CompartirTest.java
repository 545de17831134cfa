/*
 * Tests the three share routes started from the sheet of recipe 1013. Mail goes through a chooser,
 * and Facebook goes through a result code that the sheet turns into a browser link. Twitter goes
 * through EnviarConTwitterActivity with a full OAuth sign-in. The Twitter and short-link servers
 * come from the properties recetas.twitter.url and recetas.acortador.url, and the test plays the
 * browser itself by reading redirect Location headers. The second tweet relies on the token that
 * the first one stored in the default preferences.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.TwitterUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CompartirTest {

	/**
	 * Set by compartirDesdeLaFicha together with pedido, so the Facebook test can hand the result
	 * back to the same sheet.
	 */
	private RecetaFichaActivity ficha;
	private Intent pedido;

	/** The sheet's share button: CompartirEnRedesActivity as the sheet starts it. */
	private CompartirEnRedesActivity compartirDesdeLaFicha() {
		ficha = Robolectric.buildActivity(RecetaFichaActivity.class, new Intent().putExtra("receta", 1013)).setup().get();
		ficha.findViewById(R.id.btnCompartir).performClick();
		// The sheet starts sharing for result, and this same intent is reused later to deliver the
		// answer.
		pedido = shadowOf(ficha).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CompartirEnRedesActivity.class, pedido).setup().get();
	}

	private static HttpURLConnection abrir(String url) throws Exception {
		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header can be read: the short link's target
		// and the OAuth callback.
		conexion.setInstanceFollowRedirects(false);
		return conexion;
	}

	private static String estadosDeTwitter() throws Exception {
		// The server's "estados" path lists the posted statuses, and the "\\A" delimiter makes
		// next() return the whole body.
		InputStream entrada = abrir(System.getProperty("recetas.twitter.url") + "estados").getInputStream();
		return new Scanner(entrada, "UTF-8").useDelimiter("\\A").next();
	}

	/** Runs the main looper until the activity finishes (its work happens on other threads). */
	private static void esperarQueTermine(Activity actividad) throws InterruptedException {
		// Runs up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each time so
		// results posted from worker threads are handled. The test fails if the activity is still
		// running after that.
		for (int i = 0; i < 200 && !actividad.isFinishing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void porCorreoEnviaTituloYUrlConUnSelector() {
		CompartirEnRedesActivity compartir = compartirDesdeLaFicha();
		compartir.findViewById(R.id.btnEnviarPorMail).performClick();

		Intent selector = shadowOf(compartir).getNextStartedActivity();
		// The mail goes inside a chooser, with the SEND intent as the chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("message/rfc822", correo.getType());
		assertEquals(RecetaFichaActivity.receta.titulo, correo.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(correo.getStringExtra(Intent.EXTRA_TEXT).contains(RecetaFichaActivity.receta.url_en_consumer));
		// Sharing by mail closes the share screen at once.
		assertTrue(compartir.isFinishing());
	}

	@Test
	public void facebookDevuelveDosYLaFichaAbreLaPaginaDeCompartir() {
		CompartirEnRedesActivity compartir = compartirDesdeLaFicha();
		compartir.findViewById(R.id.btnFacebook).performClick();
		assertTrue(compartir.isFinishing());
		// Facebook returns result code 2 without opening anything itself.
		assertEquals(2, shadowOf(compartir).getResultCode());

		shadowOf(ficha).receiveResult(pedido, 2, null);
		Intent navegador = shadowOf(ficha).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navegador.getAction());
		// The sheet answers code 2 with a VIEW intent whose u query parameter is the recipe url.
		assertEquals(RecetaFichaActivity.receta.url_en_consumer, navegador.getData().getQueryParameter("u"));
	}

	@Test
	public void twitterIniciaSesionConOAuthYDespuesEnviaDirectamente() throws Exception {
		CompartirEnRedesActivity compartir = compartirDesdeLaFicha();
		Receta receta = RecetaFichaActivity.receta;
		compartir.findViewById(R.id.btnTwitter).performClick();
		Intent intentTweet = shadowOf(compartir).getNextStartedActivity();

		// the text: title, brand and the short URL, which leads back to the recipe
		EnviarConTwitterActivity tweet = Robolectric.buildActivity(EnviarConTwitterActivity.class, intentTweet).setup().get();
		String texto = ((EditText) tweet.findViewById(R.id.etTexto)).getText().toString();
		String[] lineas = texto.split("\n");
		// The first line is the title plus a fixed suffix, and the second is a short link.
		assertEquals(receta.titulo + "| VELVANEX CONSUMER", lineas[0]);
		assertTrue(lineas[1].startsWith(System.getProperty("recetas.acortador.url")));
		// Following the short link by hand gives the recipe url as its redirect target.
		assertEquals(receta.url_en_consumer, abrir(lineas[1]).getHeaderField("Location"));

		// not signed in: the OAuth sign-in, with the browser played by hand
		tweet.findViewById(R.id.btn_tweet).performClick();
		Intent intentOAuth = shadowOf(tweet).getNextStartedActivity();
		// When not signed in, the tweet button starts PrepareRequestTokenActivity and passes the
		// text on as tweet_msg.
		assertEquals(texto, intentOAuth.getStringExtra("tweet_msg"));
		ActivityController<PrepareRequestTokenActivity> oauth = Robolectric.buildActivity(PrepareRequestTokenActivity.class, intentOAuth).setup();
		Intent navegador = null;
		// the browser's VIEW intent, passing over any screen started before it
		for (int i = 0; i < 200 && navegador == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			Intent siguiente = shadowOf(oauth.get()).getNextStartedActivity();
			// Other started activities are taken and discarded until the VIEW one appears, polling
			// for up to about 5 seconds.
			navegador = siguiente != null && Intent.ACTION_VIEW.equals(siguiente.getAction()) ? siguiente : null;
		}
		assertNotNull(navegador);
		// Opening the authorize page without following redirects yields the callback url carrying
		// the token and verifier, which is where a browser would be sent.
		String vuelta = abrir(navegador.getDataString()).getHeaderField("Location");
		assertTrue(vuelta.startsWith("recetas-oauth://callback?"));
		// Delivering the callback as a new intent lets the activity finish the token exchange and
		// send the pending tweet.
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(vuelta)));
		esperarQueTermine(oauth.get());
		assertEquals(tweet.getString(R.string.tweet_enviado), ShadowToast.getTextOfLatestToast());
		// The access token is now stored in the default preferences.
		assertTrue(TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(tweet)));
		assertTrue(estadosDeTwitter().contains(receta.titulo + "| VELVANEX CONSUMER"));

		// signed in: the tweet goes at once and the screen closes
		tweet = Robolectric.buildActivity(EnviarConTwitterActivity.class, intentTweet).setup().get();
		((EditText) tweet.findViewById(R.id.etTexto)).setText("Segundo tweet de la receta");
		// With the stored token, the tweet is sent without a sign-in and the screen finishes on
		// its own.
		tweet.findViewById(R.id.btn_tweet).performClick();
		esperarQueTermine(tweet);
		assertEquals(tweet.getString(R.string.tweet_enviado), ShadowToast.getTextOfLatestToast());
		assertTrue(estadosDeTwitter().contains("Segundo tweet de la receta"));
	}
}
