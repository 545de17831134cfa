/*
 * Exercises the Listas tab under Robolectric. TabGroupListasActivity shows the shopping lists with
 * their product counts, starts CrearListaActivity when there are none or on request, and deletes
 * lists one at a time or through EditarListadosActivity. ListaIngredientesActivity shows one
 * list's products for striking out, quantity edits and menu actions, and
 * CrearIngredienteListaActivity adds products. Rows are built through the adapter with fila, and
 * results are checked in storage through Lista and Ingrediente. The group's current child must get
 * its parent from actual before screen code calls getParent.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Lista;

/**
 * Listas tab: the shopping lists with their product counts (create, edit, delete), and the
 * products of a list (strike out, quantities, options, adding a product).
 */
@RunWith(RobolectricTestRunner.class)
public class ListasPestanaTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TabGroupListasActivity abrirPestana() {
		ActivityController<TabGroupListasActivity> c = Robolectric.buildActivity(TabGroupListasActivity.class).create();
		// The child exists right after create, so its parent is set there, before the rest of the
		// lifecycle runs.
		actual(c.get());
		c.start().postCreate(null).resume().visible();
		idle();
		return c.get();
	}

	/** The child on screen; Robolectric answers getParent() only with what setParent gave it. */
	private static ListActivity actual(TabGroupActivity grupo) {
		ListActivity hijo = (ListActivity) grupo.getLocalActivityManager().getCurrentActivity();
		shadowOf(hijo).setParent(grupo);
		return hijo;
	}

	private static View fila(ListView lista, int pos) {
		// Asks the adapter for a fresh row view, so rows are available without a layout pass and
		// always show the current data.
		return lista.getAdapter().getView(pos, null, lista);
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void aceptarDialogo() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Creates a list and gives each named product 1 kg, so counts and deletions can be checked
	 * without caring about quantities.
	 */
	private long lista(String nombre, String... productos) {
		long id = Lista.crearListayDevolverId(nombre, ctx);
		for (String p : productos) producto(id, p, 1, "kg");
		return id;
	}

	private void producto(long idLista, String nombre, float cantidad, String unidad) {
		Ingrediente i = new Ingrediente();
		i.nombre = nombre;
		i.cantidad = cantidad;
		i.unidad = unidad;
		Ingrediente.CrearIngrediente(i, idLista, 0, 4, ctx);
	}

	private String productos(long idLista) {
		ArrayList<String> productos = new ArrayList<String>();
		for (Ingrediente i : Ingrediente.obtenerIngredientesLista(idLista, ctx))
			productos.add(i.nombre + " " + i.cantidad + " " + i.unidad + (i.tachado == 1 ? " tachado" : ""));
		return productos.toString();
	}

	private static CrearListaActivity crear(Intent intent, String nombre) {
		CrearListaActivity form = Robolectric.buildActivity(CrearListaActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.etTexto)).setText(nombre);
		form.findViewById(R.id.btnCrear).performClick();
		return form;
	}

	private static RoboMenu menu(Activity a) {
		// Runs onPrepareOptionsMenu on an empty menu, so findItem shows which items the screen
		// adds for its current state.
		RoboMenu menu = new RoboMenu(a);
		a.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void sinListasAbreCrearListaYCancelarVuelveAPrincipal() {
		TabGroupListasActivity grupo = abrirPestana();

		// With no lists, the group itself starts CrearListaActivity with request code 1. The menu
		// path later in this file uses request code 2.
		IntentForResult crear = shadowOf(grupo).getNextStartedActivityForResult();
		assertEquals(CrearListaActivity.class.getName(), crear.intent.getComponent().getClassName());
		assertEquals(1, crear.requestCode);
		// An empty name shows nombre_lista_necessaria and keeps the form open, and the form built
		// from this intent shows tvNoHayListas.
		CrearListaActivity form = crear(crear.intent, "");
		assertEquals(View.VISIBLE, form.findViewById(R.id.tvNoHayListas).getVisibility());
		assertEquals(ctx.getString(R.string.nombre_lista_necesaria), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// Cancelling the first list sends the user back to PrincipalActivity and closes the tab
		// group.
		shadowOf(grupo).receiveResult(crear.intent, Activity.RESULT_CANCELED, null);
		assertEquals(PrincipalActivity.class.getName(),
				shadowOf(grupo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(grupo.isFinishing());
	}

	@Test
	public void listasConProductosNuevaYBorrarConPulsacionLarga() {
		long idCompra = lista("Compra", "Arroz", "Leche");
		lista("Fiesta");
		TabGroupListasActivity grupo = abrirPestana();
		ListActivity listas = actual(grupo);
		View compra = fila(listas.getListView(), 0), fiesta = fila(listas.getListView(), 1);
		assertEquals("Compra", texto(compra, R.id.tvNombre));
		assertEquals("(2 productos)", texto(compra, R.id.tvNumRecetas));
		assertEquals("(0 productos)", texto(fiesta, R.id.tvNumRecetas));
		// A list with no products draws its name in gray.
		assertEquals(Color.GRAY, ((TextView) fiesta.findViewById(R.id.tvNombre)).getCurrentTextColor());
		// that gray row, reused for a list with products, is black
		View reusada = listas.getListAdapter().getView(0, fiesta, listas.getListView());
		assertEquals(Color.BLACK, ((TextView) reusada.findViewById(R.id.tvNombre)).getCurrentTextColor());

		// a new list: an unused name is created, a used one is refused
		grupo.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_listas_nueva));
		IntentForResult nueva = shadowOf(grupo).getNextStartedActivityForResult();
		assertEquals(2, nueva.requestCode);
		// Fiesta already exists, so the form shows ko_crear_lista and its result code stays 0,
		// RESULT_CANCELED.
		assertEquals(0, shadowOf(crear(nueva.intent, "Fiesta")).getResultCode());
		assertEquals(ctx.getString(R.string.ko_crear_lista), ShadowToast.getTextOfLatestToast());
		CrearListaActivity form = crear(nueva.intent, "Semana");
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The list screen itself receives the OK result, and Semana then appears as the third row.
		shadowOf(listas).receiveResult(nueva.intent, Activity.RESULT_OK, new Intent());
		assertEquals("Semana", texto(fila(listas.getListView(), 2), R.id.tvNombre));

		// long press deletes a list with its products; after the last one, list creation opens
		fila(listas.getListView(), 0).performLongClick();
		aceptarDialogo();
		// Compra is deleted together with its two products, leaving two lists and none of Compra's
		// products.
		assertEquals(2, Lista.numeroListas(ctx));
		assertEquals(0, Lista.numeroIngredientesEnLista(idCompra, ctx));
		for (int i = 0; i < 2; i++) {
			fila(listas.getListView(), 0).performLongClick();
			aceptarDialogo();
		}
		assertEquals(0, listas.getListAdapter().getCount());
		// Deleting the last list makes the list screen start CrearListaActivity with CeroListas
		// set to true.
		IntentForResult cero = shadowOf(listas).getNextStartedActivityForResult();
		assertEquals(CrearListaActivity.class.getName(), cero.intent.getComponent().getClassName());
		assertTrue(cero.intent.getBooleanExtra("CeroListas", false));
	}

	@Test
	public void editarBorraLasListasMarcadasConSusProductos() {
		long compra = lista("Compra", "Arroz");
		lista("Fiesta", "Hielo");
		TabGroupListasActivity grupo = abrirPestana();
		// The editar item swaps the group's child to EditarListadosActivity; idle lets the swap
		// finish before actual fetches the new child.
		grupo.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_listas_editar));
		idle();
		ListActivity editar = actual(grupo);
		assertTrue(editar instanceof EditarListadosActivity);
		assertEquals(2, editar.getListView().getCount());

		// Marks the first row, Compra. The delete button asks for confirmation, and accepting
		// deletes Compra with its product and closes the editor.
		editar.getListView().setItemChecked(0, true);
		editar.findViewById(R.id.btnBorrar).performClick();
		aceptarDialogo();
		assertTrue(editar.isFinishing());
		assertEquals("Fiesta", Lista.obtenerListas(ctx).get(0).nombre);
		assertEquals(1, Lista.numeroListas(ctx));
		assertEquals(0, Lista.numeroIngredientesEnLista(compra, ctx));
	}

	@Test
	public void productosDeUnaListaTacharCantidadYOpciones() {
		long id = Lista.crearListayDevolverId("Compra", ctx);
		producto(id, "Leche", 1000, "ml");
		producto(id, "Arroz", 500, "g");
		ListActivity listas = actual(abrirPestana());
		// Tapping a list row starts ListaIngredientesActivity, and the intent it started carries
		// the list id.
		fila(listas.getListView(), 0).performClick();
		ListaIngredientesActivity a = Robolectric.buildActivity(ListaIngredientesActivity.class,
				shadowOf(listas).getNextStartedActivity()).setup().get();
		ListView lista = (ListView) a.findViewById(R.id.ListView);
		assertEquals("Compra", ((TextView) a.findViewById(R.id.titulo)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.noHayIngredientes).getVisibility());
		// Arroz is row 0 even though Leche was added first. Leche's stored 1000 ml shows converted
		// as 1 l.
		View leche = fila(lista, 1);
		assertEquals("Leche", texto(leche, R.id.titulo));
		assertEquals("1", texto(leche, R.id.cantidad));
		assertEquals("l", texto(leche, R.id.unidad));
		// With nothing struck out, the option to delete marked products is not offered.
		assertNull(menu(a).findItem(R.id.menu_ingredientes_borrar_marcados));

		// the quantity is edited in the row, with a decimal comma
		EditText cantidad = (EditText) leche.findViewById(R.id.cantidad);
		cantidad.setText("1,5");
		// Done on the keyboard commits the edit. "1,5" is read with a decimal comma as 1.5 and
		// stored in the shown unit, l, not in ml.
		cantidad.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("[Arroz 500.0 g, Leche 1.5 l]", productos(id));

		// a tap strikes a product out and back, and it is stored
		fila(lista, 0).performClick();
		assertEquals("[Arroz 500.0 g tachado, Leche 1.5 l]", productos(id));
		// A struck-out row shows tvCantidad, and the menu gains desmarcar.
		assertEquals(View.VISIBLE, fila(lista, 0).findViewById(R.id.tvCantidad).getVisibility());
		assertNotNull(menu(a).findItem(R.id.menu_ingredientes_desmarcar));
		fila(lista, 0).performClick();
		assertEquals("[Arroz 500.0 g, Leche 1.5 l]", productos(id));

		fila(lista, 0).performClick();
		fila(lista, 1).performClick();
		// With both rows struck out, desmarcar clears every strike in storage.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ingredientes_desmarcar));
		assertEquals("[Arroz 500.0 g, Leche 1.5 l]", productos(id));
		fila(lista, 1).performClick();
		// borrar_marcados deletes only the struck-out row, Leche.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ingredientes_borrar_marcados));
		assertEquals("[Arroz 500.0 g]", productos(id));

		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ingredientes_anadir));
		IntentForResult anadir = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CrearIngredienteListaActivity.class.getName(), anadir.intent.getComponent().getClassName());
		// The add screen is started for a result, with this list's id as idLista.
		assertEquals(id, anadir.intent.getLongExtra("idLista", -1));

		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ingredientes_vaciar_lista));
		aceptarDialogo();
		assertEquals("[]", productos(id));
		// Emptying the list after confirmation shows noHayIngredientes and removes desmarcar from
		// the menu.
		assertEquals(View.VISIBLE, a.findViewById(R.id.noHayIngredientes).getVisibility());
		assertNull(menu(a).findItem(R.id.menu_ingredientes_desmarcar));
	}

	private void crearProducto(long idLista, String nombre, String cantidad, int unidad) {
		// Fills CrearIngredienteListaActivity for the given list and presses create; unidad is a
		// spinner position, not a unit name.
		Intent intent = new Intent(ctx, CrearIngredienteListaActivity.class).putExtra("idLista", idLista);
		Activity form = Robolectric.buildActivity(CrearIngredienteListaActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.etNombre)).setText(nombre);
		((EditText) form.findViewById(R.id.etCantidad)).setText(cantidad);
		((Spinner) form.findViewById(R.id.spinnerUnidad)).setSelection(unidad);
		form.findViewById(R.id.btnCrear).performClick();
	}

	@Test
	public void anadirProductoNuevoOSumarloAlQueYaHay() {
		long id = Lista.crearListayDevolverId("Compra", ctx);
		// An empty name is refused with error_nombre_producto, and nothing is stored.
		crearProducto(id, "", "2", 0);
		assertEquals(ctx.getString(R.string.error_nombre_producto), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", productos(id));

		// unidades positions: 0 gramos, 4 unidades
		crearProducto(id, "Arroz", "700", 0);
		// A second Arroz in grams is summed into the first: 700 g + 500 g = 1200 g, stored as 1.2
		// kg.
		crearProducto(id, "Arroz", "500", 0);
		crearProducto(id, "Huevos", "6", 4);
		assertEquals("[Arroz 1.2 kg, Huevos 6.0 unidades]", productos(id));

		// a quantity that is not a number is refused
		crearProducto(id, "Arroz", ",", 0);
		assertEquals(ctx.getString(R.string.error_cantidad_producto), ShadowToast.getTextOfLatestToast());
		assertEquals("[Arroz 1.2 kg, Huevos 6.0 unidades]", productos(id));
	}

	@Test
	public void alSalirSeGuardaLaCantidadQueSeEditabaSoloEnSuLista() {
		long compra = lista("Compra", "Leche"), fiesta = lista("Fiesta", "Leche");
		Intent intent = new Intent(ctx, ListaIngredientesActivity.class).putExtra("idLista", compra);
		// Each pass reopens Compra, focuses the first quantity, types into it and closes the
		// screen without Done. Only the save on finish can store the typed text.
		for (String escrita : new String[] {"3", ","}) {
			// visible() attaches the views, so getChildAt returns a laid-out row whose field can
			// take focus.
			ListaIngredientesActivity a = Robolectric.buildActivity(ListaIngredientesActivity.class, intent).setup().visible().get();
			EditText cantidad = (EditText) ((ListView) a.findViewById(R.id.ListView)).getChildAt(0).findViewById(R.id.cantidad);
			cantidad.requestFocus();
			cantidad.setText(escrita);
			a.finish();
			assertTrue(a.isFinishing());
		}
		// "," is no number: the 3 stays
		assertEquals("[Leche 3.0 kg]", productos(compra));
		// Fiesta's Leche has the same name and unit but keeps its 1 kg, so the save touches only
		// the open list.
		assertEquals("[Leche 1.0 kg]", productos(fiesta));
	}
}
