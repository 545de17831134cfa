/*
 * Robolectric tests of uploading a photo as a new version of recipe 1014. The sheet's upload
 * button leads to ObtenerFotoActivity when a profile is stored, and to a screen that sends the
 * user to the profile when none is. elegirFoto presses the camera or gallery button, checks the
 * action of the intent started for a result, hands back a picture and builds the form that the
 * chooser starts as it finishes. The upload is checked by reading the recipe's versions from the
 * test server before and after, and the profile is read back from the app's database.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.Version;
import es.velvanex.recetas.ws.ProxyWS;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SubirFotoTest {

	private static final int RECETA = 1014;
	/**
	 * A real PNG from the server's data folder, so both the returned URI and the decoded camera
	 * thumbnail are actual images.
	 */
	private static final Uri FOTO = Uri.fromFile(new File("stubs/datos/imagenes/version.png"));

	private static void guardarPerfil(String nombre, String email) {
		// Written before the sheet is built; the upload button decides between the chooser and the
		// profile screen when it is clicked.
		DbAdapterPerfil perfil = new DbAdapterPerfil(RuntimeEnvironment.getApplication()).open();
		perfil.createPerfil(nombre, email, false, "", "", "", "", "", 0, 0, 0, "", "");
		perfil.close();
	}

	/** The sheet's upload button; returns what it starts. */
	private static Intent subirFotoDesdeLaFicha() {
		RecetaFichaActivity ficha = Robolectric.buildActivity(RecetaFichaActivity.class,
				new Intent().putExtra("receta", RECETA)).setup().get();
		ficha.findViewById(R.id.btnSubirFoto).performClick();
		return shadowOf(ficha).getNextStartedActivity();
	}

	/** ObtenerFotoActivity: the chosen button, the picture handed back, the form it opens. */
	private static SubirFotoFormularioActivity elegirFoto(Intent obtener, int boton, String accion) {
		return elegirFoto(obtener, boton, accion, new Intent().setData(FOTO));
	}

	/**
	 * receiveResult delivers the picture as onActivityResult would. The chooser must then finish
	 * and start the form, which is rebuilt here as its own activity.
	 */
	private static SubirFotoFormularioActivity elegirFoto(Intent obtener, int boton, String accion, Intent foto) {
		ObtenerFotoActivity fotos = Robolectric.buildActivity(ObtenerFotoActivity.class, obtener).setup().get();
		fotos.findViewById(boton).performClick();
		Intent pedida = shadowOf(fotos).getNextStartedActivityForResult().intent;
		assertEquals(accion, pedida.getAction());
		shadowOf(fotos).receiveResult(pedida, Activity.RESULT_OK, foto);
		assertTrue(fotos.isFinishing());
		Intent formulario = shadowOf(fotos).getNextStartedActivity();
		return Robolectric.buildActivity(SubirFotoFormularioActivity.class, formulario).setup().get();
	}

	private static ArrayList<Version> versiones() {
		// Reads from the server, not from the screen, so each call sees the versions stored at
		// that moment.
		return ProxyWS.getReceta(RECETA).versiones;
	}

	@Test
	public void conPerfilLaFotoSeSubeYSaleComoVersionDeLaReceta() throws Exception {
		guardarPerfil("Lucía", "lucia@correo.example");
		int antes = versiones().size();
		Intent obtener = subirFotoDesdeLaFicha();
		assertEquals(ObtenerFotoActivity.class.getName(), obtener.getComponent().getClassName());

		SubirFotoFormularioActivity formulario = elegirFoto(obtener, R.id.btnDesdeCamara, MediaStore.ACTION_IMAGE_CAPTURE);
		assertEquals("Lucía", ((TextView) formulario.findViewById(R.id.perfilNombre)).getText().toString());
		((TextView) formulario.findViewById(R.id.perfilNombre)).setText("Lucía G.");
		((EditText) formulario.findViewById(R.id.titulo_autor)).setText("Con más ajo");
		// the button does not wait for the server: the upload runs in a task
		ArrayList<Runnable> tareas = new ArrayList<Runnable>();
		// Every AsyncTask job is kept in the list instead of being run. This lets the test confirm
		// that nothing was uploaded yet, then run the upload by hand.
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);
		formulario.findViewById(R.id.btnnUploadImage).performClick();
		assertEquals(antes, versiones().size());
		// remove(0) also proves that a task was queued; an empty list would throw here.
		tareas.remove(0).run();

		ArrayList<Version> versiones = versiones();
		assertEquals(antes + 1, versiones.size());
		// The new version is taken as the last one, so the server must append it.
		Version nueva = versiones.get(versiones.size() - 1);
		assertEquals("Con más ajo", nueva.titulo);
		assertEquals("Lucía G.", nueva.nombreAutor);
		// Its image address must answer 200, which shows the file itself was stored and not only
		// the record.
		assertEquals(200, ((HttpURLConnection) new URL(nueva.imagen).openConnection()).getResponseCode());
		// the name written in the form is kept in the profile
		DbAdapterPerfil perfil = new DbAdapterPerfil(formulario).open();
		Cursor cursor = perfil.findPerfil();
		assertEquals("Lucía G.", cursor.getString(1));
		perfil.close();
	}

	@Test
	public void sinEmailAvisaYNoSubeNada() {
		guardarPerfil("Lucía", "lucia@correo.example");
		int antes = versiones().size();
		SubirFotoFormularioActivity formulario = elegirFoto(subirFotoDesdeLaFicha(), R.id.btnDesdeGaleria, Intent.ACTION_PICK);
		((TextView) formulario.findViewById(R.id.perfilEmail)).setText("");
		formulario.findViewById(R.id.btnnUploadImage).performClick();

		assertEquals("Debes escribir tu nombre y tu email para poder subir la foto", ShadowToast.getTextOfLatestToast());
		assertEquals(antes, versiones().size());
	}

	@Test
	public void laMiniaturaDeLaCamaraLlegaAlFormulario() {
		guardarPerfil("Lucía", "lucia@correo.example");
		Bitmap miniatura = BitmapFactory.decodeFile(FOTO.getPath());
		// The camera may return only a thumbnail Bitmap in the data extra instead of a URI, and
		// the form must show that too.
		SubirFotoFormularioActivity formulario = elegirFoto(subirFotoDesdeLaFicha(), R.id.btnDesdeCamara,
				MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", miniatura));
		assertNotNull(((ImageView) formulario.findViewById(R.id.upload_image)).getDrawable());
	}

	@Test
	public void sinPerfilLaFichaLlevaAlPerfil() {
		// Robolectric gives each test a fresh database, so no profile exists here. The button then
		// starts RedireccionToPerfilActivity, whose own button opens PrincipalActivity flagged for
		// the profile and closes the screen.
		Intent redireccion = subirFotoDesdeLaFicha();
		assertEquals(RedireccionToPerfilActivity.class.getName(), redireccion.getComponent().getClassName());
		RedireccionToPerfilActivity pantalla = Robolectric.buildActivity(RedireccionToPerfilActivity.class, redireccion).setup().get();
		pantalla.findViewById(R.id.btnIrAPerfil).performClick();

		Intent principal = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(PrincipalActivity.class.getName(), principal.getComponent().getClassName());
		assertTrue(principal.hasExtra("redireccionPerfil"));
		assertTrue(pantalla.isFinishing());
	}
}
