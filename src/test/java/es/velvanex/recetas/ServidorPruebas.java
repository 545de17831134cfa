/*
 * Registered as a JUnit RunListener, so it runs once per run. The server and the system properties
 * it sets are shared by every test class, which is why the tests can use the app's server settings
 * without setting them up themselves.
 */
package es.velvanex.recetas;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

import servidor.ServidorRecetas;

/**
 * Starts the replacement server of stubs/ once, on a free port of 127.0.0.1, before the first
 * test, and points every server setting of the app at it (surefire's listener).
 */
public class ServidorPruebas extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		// Port 0 lets the system pick a free port, which getPuerto reads back to build every
		// address.
		ServidorRecetas servidor = ServidorRecetas.arrancar(0, new File("stubs/datos"));
		String base = "http://127.0.0.1:" + servidor.getPuerto() + "/";
		System.setProperty("recetas.ws.url", base + "web-services/");
		System.setProperty("recetas.likes.url", base + "likes/?url=");
		System.setProperty("recetas.subida.url", base + "enviar-version/?test=1");
		System.setProperty("recetas.acortador.url", base + "acortador/");
		System.setProperty("recetas.twitter.url", base + "twitter/");
	}
}
