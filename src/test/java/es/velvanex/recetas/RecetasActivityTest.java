/*
 * Robolectric tests of the paged recipe list. RecetasActivity has the first page ready right after
 * setup and wraps it in an endless adapter, whose extra pending row asks for the next page once it
 * is laid out. Like counts, images and later pages arrive from background threads, so the tests
 * poll with esperar until the expected state shows. Connectivity is cut through the
 * ConnectivityManager shadow, and a profile is written to the app's database before the activity
 * starts so that the listing reads it.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.Receta;

import java.util.function.BooleanSupplier;

/**
 * Recetas tab (RecetasActivity) against the replacement server started by ServidorPruebas.
 */
@RunWith(RobolectricTestRunner.class)
public class RecetasActivityTest {

	/** Runs the main looper until the condition holds (background loads post back to it). */
	private static void esperar(BooleanSupplier condicion) throws InterruptedException {
		// At most 200 rounds of 25 ms, about 5 s, each draining the main looper. The final assert
		// makes a timeout fail the test instead of falling through.
		for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condicion.getAsBoolean());
	}

	/** Scrolls the list to the given row and lays it out as the screen shows it (with the next rows). */
	private static void mostrar(ListView lista, int fila) {
		lista.setSelection(fila);
		colocar(lista);
	}

	/**
	 * A ListView creates its row views only during layout. Without this fixed 480 by 300 measure
	 * and layout, the pending row's getView would never run, no page would load and the first
	 * visible position would not update.
	 */
	private static void colocar(ListView lista) {
		lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		lista.layout(0, 0, 480, 300);
	}

	private static String titulo(ListAdapter adapter, int posicion) {
		return ((Receta) adapter.getItem(posicion)).titulo;
	}

	@Test
	public void listaLasPrimeras25RecetasConSusDatos() throws Exception {
		RecetasActivity actividad = Robolectric.setupActivity(RecetasActivity.class);
		ListAdapter adapter = actividad.getListAdapter();

		// 25 recipes and the pending row of the next page.
		assertEquals(26, adapter.getCount());
		assertEquals("Pollo al ajillo", titulo(adapter, 0));
		// getView is called directly with no convertView, so the test holds the row's own views
		// while the late like count and image are set on them.
		View fila = adapter.getView(0, null, actividad.getListView());
		assertEquals("Pollo al ajillo", ((TextView) fila.findViewById(R.id.titulo)).getText().toString());
		assertEquals("Segundo plato", ((TextView) fila.findViewById(R.id.tipo_plato)).getText().toString());
		// Like count of that page in stubs/datos/recetas.json: the row is bound without waiting for
		// it, and it comes after.
		final TextView likes = (TextView) fila.findViewById(R.id.facebookLikenumber);
		// Empty at first, which shows the row was returned before the like request finished.
		assertEquals("", likes.getText().toString());
		esperar(() -> "168".equals(likes.getText().toString()));
		final ImageView imagen = (ImageView) fila.findViewById(R.id.recetaImagen);
		esperar(() -> imagen.getDrawable() != null);
	}

	@Test
	public void alLlegarAlFinalCargaLaSiguientePaginaHastaUnaVacia() throws Exception {
		RecetasActivity actividad = Robolectric.setupActivity(RecetasActivity.class);
		final ListAdapter adapter = actividad.getListAdapter();
		ListView lista = actividad.getListView();

		// Showing the end of the list (the pending row) asks for page 1.
		mostrar(lista, lista.getCount() - 2);
		// 25 + 25 recipes plus the pending row make 51. Position 50 is that pending row, so
		// getItem returns null for it.
		esperar(() -> adapter.getCount() == 51);
		assertEquals("Cordero asado", titulo(adapter, 25));
		assertNull(adapter.getItem(50));

		// Page 2 holds the last 8 recipes; the empty page 3 ends the list without a pending row.
		mostrar(lista, lista.getCount() - 2);
		// 50 + 8 recipes plus the pending row make 59. The empty page then removes the pending
		// row, leaving 58 with the last recipe at position 57.
		esperar(() -> adapter.getCount() == 59);
		mostrar(lista, lista.getCount() - 2);
		esperar(() -> adapter.getCount() == 58);
		assertEquals("Fabada asturiana", titulo(adapter, 57));
	}

	@Test
	public void actualizarVuelveALaPrimeraFila() {
		RecetasActivity actividad = Robolectric.setupActivity(RecetasActivity.class);
		ListView lista = actividad.getListView();
		// Scrolls to row 8 first so the refresh has something to undo.
		mostrar(lista, 8);
		assertTrue(lista.getFirstVisiblePosition() > 0);

		shadowOf(actividad).clickMenuItem(R.id.menu_recetas_actualizar);
		// The scroll takes effect only at the next layout, hence colocar before reading the
		// position.
		colocar(lista);
		assertEquals(0, lista.getFirstVisiblePosition());
	}

	@Test
	public void tocarUnaRecetaAbreSuFicha() {
		RecetasActivity actividad = Robolectric.setupActivity(RecetasActivity.class);
		ListView lista = actividad.getListView();

		// Position 3 is the fourth recipe, id 1004 in the server's data. The started intent
		// carries both its id and its title.
		shadowOf(lista).performItemClick(3);

		Intent intent = shadowOf(actividad).getNextStartedActivity();
		assertEquals(RecetaFichaActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1004, intent.getIntExtra("receta", 0));
		assertEquals("Pechugas de pollo rebozadas", intent.getStringExtra("tituloReceta"));
	}

	@Test
	public void sinConexionMuestraElErrorYNingunaLista() {
		ActivityController<RecetasActivity> controlador = Robolectric.buildActivity(RecetasActivity.class);
		ConnectivityManager cm = (ConnectivityManager) controlador.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set before setup so that onCreate already sees no connection; the result is a toast and
		// no adapter at all.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

		RecetasActivity actividad = controlador.setup().get();

		assertEquals(actividad.getString(R.string.error_conexion), ShadowToast.getTextOfLatestToast());
		assertNull(actividad.getListAdapter());
	}

	@Test
	public void sinConexionAlPasarDePaginaAvisaYTerminaLaLista() throws Exception {
		RecetasActivity actividad = Robolectric.setupActivity(RecetasActivity.class);
		ConnectivityManager cm = (ConnectivityManager) actividad.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network goes only after the first page. A null active network also counts as no
		// connection, so the next page fails, the pending row is dropped and the count falls from
		// 26 to 25.
		shadowOf(cm).setActiveNetworkInfo(null);
		final ListAdapter adapter = actividad.getListAdapter();
		ListView lista = actividad.getListView();

		mostrar(lista, lista.getCount() - 2);
		esperar(() -> adapter.getCount() == 25);
		assertEquals(actividad.getString(R.string.error_conexion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void conElPerfilActivadoLaListaDejaFueraLosIngredientesQueNoGustan() {
		// Ingredient 1 of the catalogue is "Pollo"; the profile's diseases and tastes reach the
		// listing only while the profile is switched on.
		DbAdapterPerfil perfil = new DbAdapterPerfil(RuntimeEnvironment.getApplication());
		perfil.open();
		// Written and closed before the activity is built, so the first load already reads it. The
		// page still holds 25 recipes plus the pending row.
		perfil.createPerfil("", "", true, "", "", "", "1", "", 0, 0, 0, "", "");
		perfil.close();

		RecetasActivity actividad = Robolectric.setupActivity(RecetasActivity.class);
		ListAdapter adapter = actividad.getListAdapter();

		assertNotNull(adapter);
		assertEquals(26, adapter.getCount());
		for (int i = 0; i < 25; i++) {
			assertFalse(titulo(adapter, i).toLowerCase().contains("pollo"));
		}
	}
}
