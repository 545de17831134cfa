/*
 * Exercises the search tab end to end. Each test opens TabGroupBusquedasActivity and drives the
 * BuscadorActivity it shows, walking through the picker screens the group starts for result. It
 * then checks the RecetasActivity listing against titles computed straight from
 * stubs/datos/recetas.json. pantalla, tocarFila and volver all go through the grupo field, so
 * abrirBuscador must run first in every test. One test calls ProxyWS directly to check the filter
 * query without the UI.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.ws.FiltrosParametrosWS;
import es.velvanex.recetas.ws.ProxyWS;

/** Buscar tab: simple and advanced search, from the tab group with the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BusquedaTest {

	/**
	 * Set by abrirBuscador; the child screens are started through it and receive their results
	 * through it.
	 */
	private TabGroupBusquedasActivity grupo;

	@Test
	public void busquedaSimpleFiltraPaginaYSeCierra() throws Exception {
		buscar(abrirBuscador(), "pollo");
		RecetasActivity recetas = (RecetasActivity) pantalla();
		// The busqueda extra is 0 for a simple search and 1 for an advanced one, as the two tests
		// assert.
		assertEquals(0, recetas.getIntent().getIntExtra("busqueda", -1));
		assertEquals(View.VISIBLE, recetas.findViewById(R.id.rlBusqueda).getVisibility());
		assertEquals("pollo", texto(recetas, R.id.tvBusqueda));
		assertEquals(View.GONE, recetas.findViewById(R.id.noHayResultados).getVisibility());
		List<String> titulos = titulos(recetas);
		// The expected titles are those in the stub file whose lowercased title contains "pollo".
		assertEquals(recetasCon("pollo"), titulos);
		// the next page asks for the same search (the general listing would add 25 more rows)
		siguientePagina(recetas);
		// Unchanged titles show that the page request kept the search.
		assertEquals(titulos, titulos(recetas));

		View cerrar = recetas.findViewById(R.id.imgCerrarBusqueda);
		// The close icon reacts to a touch-down, not a click, so a raw ACTION_DOWN is dispatched.
		cerrar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.GONE, recetas.findViewById(R.id.rlBusqueda).getVisibility());
		// recetasCon("") matches every recipe, since every title contains the empty text. The
		// general listing comes in pages of 25, so one more page gives the first 50.
		assertEquals(recetasCon("").subList(0, 25), titulos(recetas));
		siguientePagina(recetas);
		assertEquals(recetasCon("").subList(0, 50), titulos(recetas));
	}

	@Test
	public void busquedaSinResultadosMuestraNoHayResultados() {
		buscar(abrirBuscador(), "zzzz");
		RecetasActivity recetas = (RecetasActivity) pantalla();
		// With no match, the empty-results view shows and the adapter holds no recipe rows.
		assertEquals(View.VISIBLE, recetas.findViewById(R.id.noHayResultados).getVisibility());
		assertEquals(0, titulos(recetas).size());
	}

	@Test
	public void sinTextoNiFiltroMuestraErrorBuscar() {
		BuscadorActivity buscador = abrirBuscador();
		String error = buscador.getString(R.string.error_buscar);
		buscar(buscador, "");
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// Reset so that the next assertion reads a new toast; both toasts carry the same text.
		ShadowToast.reset();
		// With the advanced panel open but no filter chosen, a two-letter text is refused with the
		// same error, and no navigation happens.
		buscador.findViewById(R.id.rlAvanzada).performClick();
		buscar(buscador, "po");
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// Identity check: the group still shows the same search screen.
		assertTrue(pantalla() == buscador);
	}

	@Test
	public void panelAvanzadoSeAbreYSeCierra() {
		BuscadorActivity buscador = abrirBuscador();
		View panel = buscador.findViewById(R.id.sv);
		ImageView icono = (ImageView) buscador.findViewById(R.id.imgAvanzada);
		// The panel starts closed with the ic_add icon. Each tap on rlAvanzada toggles the panel,
		// its label and the icon.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(R.drawable.ic_add, shadowOf(icono.getBackground()).getCreatedFromResId());

		buscador.findViewById(R.id.rlAvanzada).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(buscador.getString(R.string.ocultar_avanzada), texto(buscador, R.id.textView1));
		assertEquals(R.drawable.ico_buscador_plegar, shadowOf(icono.getBackground()).getCreatedFromResId());

		buscador.findViewById(R.id.rlAvanzada).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(buscador.getString(R.string.mostrar_avanzada), texto(buscador, R.id.textView1));
		assertEquals(R.drawable.ic_add, shadowOf(icono.getBackground()).getCreatedFromResId());
	}

	@Test
	public void busquedaAvanzadaConFiltrosYCasillas() throws Exception {
		BuscadorActivity buscador = abrirBuscador();
		buscador.findViewById(R.id.rlAvanzada).performClick();
		((CheckBox) buscador.findViewById(R.id.checkVegetariano)).setChecked(true);

		// DIFICULTAD opens the single-choice list, started through the group with request 10.
		Intent pedido = tocarFila(buscador, "DIFICULTAD");
		assertEquals(BuscadorListadoUnCheck.class.getName(), pedido.getComponent().getClassName());
		BuscadorListadoUnCheck unaOpcion = Robolectric.buildActivity(BuscadorListadoUnCheck.class, pedido).setup().get();
		assertEquals(buscador.getString(R.string.busq_dificultad), texto(unaOpcion, R.id.titulo));
		ListView lista = (ListView) unaOpcion.findViewById(R.id.ListView01);
		lista.performItemClick(null, 1, 1); // "Fácil"
		// A choice in the single-choice list finishes it at once, so its result can go straight
		// back.
		buscador = volver(unaOpcion, pedido);

		TableRow fila = fila(buscador, "DIFICULTAD");
		// A row with a choice gets the yellow background and shows the choice under its title. The
		// vegetarian box is still checked after the round trip, so the reopened search screen
		// keeps its state.
		assertEquals(buscador.getColor(R.color.amarillo_fondo), ((ColorDrawable) fila.getBackground()).getColor());
		assertEquals(buscador.getString(R.string.busq_dificultad) + "\nFácil", ((TextView) fila.getChildAt(0)).getText().toString());
		assertTrue(((CheckBox) buscador.findViewById(R.id.checkVegetariano)).isChecked());

		pedido = tocarFila(buscador, "ENFERMEDADES");
		assertEquals(BuscadorListadoMultipleCheck.class.getName(), pedido.getComponent().getClassName());
		BuscadorListadoMultipleCheck varias = Robolectric.buildActivity(BuscadorListadoMultipleCheck.class, pedido).setup().get();
		assertEquals(buscador.getString(R.string.titulo_enfermedades), texto(varias, R.id.titulo));
		lista = (ListView) varias.findViewById(R.id.ListView01);
		lista.performItemClick(null, 24, 24); // "Obesidad"
		// The multiple-choice list doesn't close on a tap, so it is finished by hand before
		// volver, which asserts isFinishing.
		varias.finish();
		buscador = volver(varias, pedido);
		assertTrue(((TextView) fila(buscador, "ENFERMEDADES").getChildAt(0)).getText().toString().contains("Obesidad"));

		buscar(buscador, "");
		RecetasActivity recetas = (RecetasActivity) pantalla();
		assertEquals(1, recetas.getIntent().getIntExtra("busqueda", -1));
		String barra = texto(recetas, R.id.tvBusqueda);
		// The search bar lists every active filter, the checkbox included.
		assertTrue(barra, barra.contains("Fácil") && barra.contains("Obesidad") && barra.contains("Vegetariana"));
		// Each "campo=valor" pair must equal the recipe's entry under filtros in the stub file.
		List<String> esperadas = recetasCon("", "606=2", "691=1", "708=A");
		// Guards against a vacuous pass in which both lists are empty.
		assertFalse(esperadas.isEmpty());
		assertEquals(esperadas, titulos(recetas));
	}

	@Test
	public void tecnicaEstofadoBuscaPorSuCampoYNoPorUnaTemporada() throws Exception {
		BuscadorActivity buscador = abrirBuscador();
		buscador.findViewById(R.id.rlAvanzada).performClick();
		Intent pedido = tocarFila(buscador, "TECNICA_CULINARIA");
		BuscadorListadoUnCheck unaOpcion = Robolectric.buildActivity(BuscadorListadoUnCheck.class, pedido).setup().get();
		((ListView) unaOpcion.findViewById(R.id.ListView01)).performItemClick(null, 3, 3); // "Estofado"
		buscar(volver(unaOpcion, pedido), "");

		// Only the recipe whose technique field matches is listed.
		assertEquals(Arrays.asList("Lentejas estofadas"), titulos((RecetasActivity) pantalla()));
	}

	@Test
	public void busquedaPorFiltrosPideSusCamposSuPaginaYSusFiltros() throws Exception {
		List<FiltrosParametrosWS.Valores> filtros = new ArrayList<FiltrosParametrosWS.Valores>();
		filtros.add(FiltrosParametrosWS.TecnicaCulinariaValores.HORNO);
		filtros.add(FiltrosParametrosWS.TipoPlatoValores.POSTRES);
		List<String> titulos = new ArrayList<String>();
		// Bypasses the UI and asks ProxyWS directly, with the default fields, 2, and two filter
		// values.
		for (Receta r : ProxyWS.getRecetasPorFiltros(ProxyWS.CAMPOS_DEFECTO, 2, filtros)) titulos.add(r.titulo);

		// The result must equal the first two stub recipes that match both filter pairs.
		assertEquals(recetasCon("", "635=1", "690=7").subList(0, 2), titulos);
	}

	@Test
	public void tocarOtraVezLaOpcionElegidaLaDesmarcaSinCerrar() {
		BuscadorActivity buscador = abrirBuscador();
		buscador.findViewById(R.id.rlAvanzada).performClick();
		Intent pedido = tocarFila(buscador, "PRECIO");
		BuscadorListadoUnCheck unaOpcion = Robolectric.buildActivity(BuscadorListadoUnCheck.class, pedido).setup().get();
		((ListView) unaOpcion.findViewById(R.id.ListView01)).performItemClick(null, 2, 2);
		buscador = volver(unaOpcion, pedido);

		// reopened with the choice made: it starts checked
		pedido = tocarFila(buscador, "PRECIO");
		unaOpcion = Robolectric.buildActivity(BuscadorListadoUnCheck.class, pedido).setup().get();
		ListView lista = (ListView) unaOpcion.findViewById(R.id.ListView01);
		assertEquals(2, lista.getCheckedItemPosition());
		lista.performItemClick(null, 2, 2);
		// A tap on the checked row unchecks it and keeps the list open, so another choice can be
		// made.
		assertEquals(ListView.INVALID_POSITION, lista.getCheckedItemPosition());
		assertFalse(unaOpcion.isFinishing());
		// tapped once more, the row is chosen again
		lista.performItemClick(null, 2, 2);
		assertTrue(unaOpcion.isFinishing());
		// The result extra is keyed "parametro_" plus the filter type.
		assertEquals("f-625=3", shadowOf(unaOpcion).getResultIntent().getStringExtra("parametro_PRECIO"));
	}

	private BuscadorActivity abrirBuscador() {
		grupo = Robolectric.buildActivity(TabGroupBusquedasActivity.class).setup().get();
		return (BuscadorActivity) pantalla();
	}

	/** The child on screen; Robolectric leaves its getParent() empty, so it is given the group. */
	private Activity pantalla() {
		Activity actual = grupo.getLocalActivityManager().getCurrentActivity();
		shadowOf(actual).setParent(grupo);
		return actual;
	}

	private static void buscar(BuscadorActivity buscador, String texto) {
		((EditText) buscador.findViewById(R.id.etTexto)).setText(texto);
		// The text is set before the click so the button reads it.
		buscador.findViewById(R.id.btnBuscar).performClick();
	}

	private static TableRow fila(BuscadorActivity buscador, String tipo) {
		TableLayout tabla = (TableLayout) buscador.findViewById(R.id.tl_filtros);
		for (int i = 0; i < tabla.getChildCount(); i++) {
			TableRow fila = (TableRow) tabla.getChildAt(i);
			// Rows are recognised by the tag on their first cell, which holds the filter type.
			if (tipo.equals(fila.getChildAt(0).getTag())) {
				return fila;
			}
		}
		// Fails the test when no row has that type.
		throw new AssertionError("sin fila " + tipo);
	}

	/** Taps the filter row; the picker is asked for through the tab group with request 10. */
	private Intent tocarFila(BuscadorActivity buscador, String tipo) {
		fila(buscador, tipo).performClick();
		ShadowActivity.IntentForResult pedido = shadowOf(grupo).getNextStartedActivityForResult();
		// The picker is started by the group, not by the child, so the group's shadow records it.
		assertEquals(10, pedido.requestCode);
		return pedido.intent;
	}

	/** Hands the finished picker's result to the tab group, which reopens the search screen. */
	private BuscadorActivity volver(Activity lista, Intent pedido) {
		assertTrue(lista.isFinishing());
		// Delivers the picker's code and data to the group, as Android would after finish.
		shadowOf(grupo).receiveResult(pedido, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
		return (BuscadorActivity) pantalla();
	}

	private static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	private static List<String> titulos(RecetasActivity recetas) {
		List<String> titulos = new ArrayList<String>();
		ListAdapter filas = recetas.getListAdapter();
		for (int i = 0; i < filas.getCount(); i++) {
			// Rows whose item is null are left out, so only recipes are counted.
			if (filas.getItem(i) != null) {
				titulos.add(((Receta) filas.getItem(i)).titulo);
			}
		}
		return titulos;
	}

	/** Shows the waiting row and lets the next page arrive. */
	private static void siguientePagina(RecetasActivity recetas) throws InterruptedException {
		ListAdapter filas = recetas.getListAdapter();
		int antes = filas.getCount();
		// Asking the adapter for the last row's view is what triggers the next page load.
		filas.getView(antes - 1, null, recetas.getListView());
		// Polls every 20 ms, idling the main looper, until the row count changes or 5 seconds
		// pass; an unchanged count is not treated as an error.
		for (long fin = System.currentTimeMillis() + 5000; filas.getCount() == antes && System.currentTimeMillis() < fin; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Titles of stubs/datos whose title holds texto and whose filtros hold each "campo=valor". */
	private static List<String> recetasCon(String texto, String... filtros) throws Exception {
		List<String> titulos = new ArrayList<String>();
		// The path is relative, so the test must run from the directory that holds stubs.
		for (JsonNode receta : new ObjectMapper().readTree(new File("stubs/datos/recetas.json")).get("recetas")) {
			String titulo = receta.get("data").get("titulo").get(0).getTextValue();
			// texto is compared as given against the lowercased title, so it must itself be
			// lowercase.
			boolean vale = titulo.toLowerCase().contains(texto);
			for (String filtro : filtros) {
				String[] par = filtro.split("=");
				// path gives a missing node for an absent field, whose text is null, so such a
				// recipe doesn't match. Splitting on "=" means a valor cannot contain "=".
				vale = vale && par[1].equals(receta.get("filtros").path(par[0]).getTextValue());
			}
			if (vale) {
				titulos.add(titulo);
			}
		}
		return titulos;
	}
}
