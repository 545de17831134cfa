/*
 * Robolectric tests that drive the Menús tab through TabGroupMenusActivity the way a person would,
 * then check list rows, started intents, dialogs and the rows stored through Menus, MenusPadre and
 * DbAdapterRecetas. Each step that clicks, selects an option or accepts a dialog is followed by
 * idling the main looper, so work the screens post has run before the next assertion. The screen
 * shown inside the tab is always read from the group's LocalActivityManager, and results are
 * delivered by hand with receiveResult or finishFromChild. The static helpers idle,
 * aceptarDialogo, receta and recetasDe are shared with the other test classes.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import es.velvanex.recetas.bd.DbAdapterRecetas;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;
import es.velvanex.recetas.datos.Receta;

/**
 * Menús tab: the list of menus and parent menus, creating, opening, editing and deleting them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusPestanaTest {

	/**
	 * Every test relies on fresh tables in which the first menu, parent menu and recipe rows get
	 * _id 1, so literal ids such as 1 or 2 in the tests follow creation order.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Runs every task queued on the main looper, so posted work such as starting a child screen or
	 * refreshing an adapter has happened before the caller asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the group through its whole lifecycle and idles, so its first child list, or its
	 * request to create a menu when there are none, is already in place.
	 */
	private TabGroupMenusActivity abrirPestana() {
		TabGroupMenusActivity grupo = Robolectric.buildActivity(TabGroupMenusActivity.class).setup().get();
		idle();
		return grupo;
	}

	/**
	 * The visible screen of a tab group is its LocalActivityManager's current activity, not the
	 * group itself.
	 */
	private static Activity actual(TabGroupActivity grupo) {
		return grupo.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Hands the item to the group as the options panel would, then idles so any screen it starts
	 * or switches to exists before the caller looks.
	 */
	private static void opcion(TabGroupActivity grupo, int id) {
		grupo.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
		idle();
	}

	/**
	 * Binds a brand-new row from the adapter with no view to reuse, so the result shows the
	 * adapter's current binding and not whatever the ListView has laid out.
	 */
	private static View fila(ListActivity lista, int pos) {
		return lista.getListAdapter().getView(pos, null, lista.getListView());
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Only an exact match with Color.GRAY counts as gray.
	 */
	private static boolean gris(View v, int id) {
		return ((TextView) v.findViewById(id)).getCurrentTextColor() == Color.GRAY;
	}

	/**
	 * Clicks the positive button of the most recently shown AlertDialog, then idles so what the
	 * click posted has run.
	 */
	static void aceptarDialogo() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Writes a recipe row straight to the database, opening and closing its own adapter; the two
	 * trailing text columns are stored empty.
	 */
	static void receta(String titulo, int id, long idMenu, int comensales) {
		DbAdapterRecetas db = new DbAdapterRecetas(RuntimeEnvironment.getApplication()).open();
		db.createReceta(titulo, id, idMenu, comensales, "", "");
		db.close();
	}

	/** The recipes of a menu as "id:title:diners". */
	static String recetasDe(long idMenu) {
		ArrayList<String> t = new ArrayList<String>();
		// ArrayList.toString gives strings such as "[101:Gazpacho:4]", so tests compare the whole
		// list, in the order obtenerRecetasMenu returns, with one string.
		for (Receta r : Menus.obtenerRecetasMenu(idMenu, RuntimeEnvironment.getApplication())) t.add(r.id + ":" + r.titulo + ":" + r.numeroComensales);
		return t.toString();
	}

	private ArrayList<String> nombresMenus() {
		ArrayList<String> nombres = new ArrayList<String>();
		// Names in the order obtenerMenus returns, compared as a list string such as "[Martes]".
		for (Menus m : Menus.obtenerMenus(ctx)) nombres.add(m.nombre);
		return nombres;
	}

	@Test
	public void sinMenusAbreCrearMenuYCancelarVuelveAPrincipal() {
		// With no menus stored, the group asks for CrearMenuActivity at once with request code 1
		// and the CeroMenus extra, and that form then shows its tvNohayMenu notice.
		TabGroupMenusActivity grupo = abrirPestana();

		IntentForResult crear = shadowOf(grupo).getNextStartedActivityForResult();
		assertEquals(CrearMenuActivity.class.getName(), crear.intent.getComponent().getClassName());
		assertEquals(1, crear.requestCode);
		assertTrue(crear.intent.getBooleanExtra("CeroMenus", false));
		CrearMenuActivity form = Robolectric.buildActivity(CrearMenuActivity.class, crear.intent).setup().get();
		assertEquals(View.VISIBLE, form.findViewById(R.id.tvNohayMenu).getVisibility());

		// A cancelled first menu sends the user to PrincipalActivity and finishes the tab group.
		shadowOf(grupo).receiveResult(crear.intent, Activity.RESULT_CANCELED, null);
		assertEquals(PrincipalActivity.class.getName(),
				shadowOf(grupo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(grupo.isFinishing());
	}

	@Test
	public void listaMenusSinPadreYLuegoMenusPadreEnGrisSiVacios() {
		// Interleaved creation checks the ordering: menus without a parent come first (Lunes,
		// Martes), then parent menus (Semana).
		Menus.crearMenu("Lunes", ctx);
		MenusPadre.crearMenuPadre("Semana", ctx);
		Menus.crearMenu("Martes", ctx);
		// Menu id 1 is Lunes, so it gets "(1 recetas)" and a normal name colour, Martes has no
		// recipes and is grayed, and Semana has no child menus so its count is gray.
		receta("Gazpacho", 101, 1, 4);

		ListActivity lista = (ListActivity) actual(abrirPestana());
		assertEquals(3, lista.getListAdapter().getCount());
		View lunes = fila(lista, 0), martes = fila(lista, 1), semana = fila(lista, 2);
		assertEquals("Lunes", texto(lunes, R.id.tvNombre));
		assertEquals("(1 recetas)", texto(lunes, R.id.tvNumRecetas));
		assertFalse(gris(lunes, R.id.tvNombre));
		assertEquals("Martes", texto(martes, R.id.tvNombre));
		assertTrue(gris(martes, R.id.tvNombre));
		assertEquals("Semana", texto(semana, R.id.tvNombre));
		assertEquals("(0 menús)", texto(semana, R.id.tvNumRecetas));
		assertTrue(gris(semana, R.id.tvNumRecetas));
		// a gray row reused for a menu with recipes is not gray
		assertFalse(gris(lista.getListAdapter().getView(0, martes, lista.getListView()), R.id.tvNombre));
	}

	@Test
	public void nuevoCreaMenuDeRecetasOMenuPadreYRefrescaLaLista() {
		Menus.crearMenu("Lunes", ctx);
		TabGroupMenusActivity grupo = abrirPestana();
		ListActivity lista = (ListActivity) actual(grupo);

		// The options item "nuevo" asks for CrearMenuActivity with request code 2, unlike the code
		// 1 used when there are no menus.
		opcion(grupo, R.id.menu_menus_nuevo);
		IntentForResult nuevo = shadowOf(grupo).getNextStartedActivityForResult();
		assertEquals(2, nuevo.requestCode);
		CrearMenuActivity form = Robolectric.buildActivity(CrearMenuActivity.class, nuevo.intent).setup().get();
		Button crear = (Button) form.findViewById(R.id.btnCrear);
		// An empty name only shows the nombre_menu_necesario toast and keeps the form open.
		crear.performClick();
		assertEquals(ctx.getString(R.string.nombre_menu_necesario), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.etTexto)).setText("Martes");
		crear.performClick();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		form = Robolectric.buildActivity(CrearMenuActivity.class, nuevo.intent).setup().get();
		((EditText) form.findViewById(R.id.etTexto)).setText("Semana");
		((RadioButton) form.findViewById(R.id.opcion_receta)).setChecked(false);
		((Button) form.findViewById(R.id.btnCrear)).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// numeroMenus counts Lunes and Martes only; Semana lives in the parent table.
		assertEquals(2, Menus.numeroMenus(ctx));
		assertEquals("Semana", MenusPadre.obtenerMenusPadre(ctx).get(0).nombre);
		// The result goes to the child list rather than the group, and RESULT_OK makes it reload:
		// three rows, with the parent Semana last.
		shadowOf(lista).receiveResult(nuevo.intent, Activity.RESULT_OK, new Intent());
		assertEquals(3, lista.getListAdapter().getCount());
		assertEquals("Semana", texto(fila(lista, 2), R.id.tvNombre));
	}

	@Test
	public void menuPadreAbreSusMenusConNuevoAnadirAListaYEditar() {
		MenusPadre.crearMenuPadre("Semana", ctx);
		// Lunes is the child of parent 1, so the top list shows only the Semana row.
		Menus.crearMenuHijo("Lunes", 1, ctx);
		TabGroupMenusActivity grupo = abrirPestana();
		ListActivity lista = (ListActivity) actual(grupo);
		assertEquals(1, lista.getListAdapter().getCount());

		// Tapping a parent row replaces the tab's content with MenusActivity, titled with the
		// parent's name and listing its child menus.
		fila(lista, 0).performClick();
		idle();
		ListActivity hijos = (ListActivity) actual(grupo);
		assertTrue(hijos instanceof MenusActivity);
		assertEquals("Semana", ((TextView) hijos.findViewById(R.id.titulo)).getText().toString());
		View lunes = fila(hijos, 0);
		assertEquals("Lunes", texto(lunes, R.id.tvNombre));
		assertTrue(gris(lunes, R.id.tvNombre));

		// without recipes in its menus there is nothing to add to a shopping list
		RoboMenu menu = new RoboMenu(hijos);
		// The group inflates the options menu once and the child screen prepares it, so preparing
		// again after a recipe is added makes menu_menus_anadir_lista appear: visibility is
		// decided on every prepare.
		grupo.onCreateOptionsMenu(menu);
		hijos.onPrepareOptionsMenu(menu);
		assertNull(menu.findItem(R.id.menu_menus_anadir_lista));
		// Menu id 1 here is the child Lunes, so this recipe gives the parent something to add to a
		// shopping list.
		receta("Gazpacho", 101, 1, 4);
		hijos.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_menus_anadir_lista));
		// its gray row, bound again now that the menu has a recipe, is not gray
		assertFalse(gris(hijos.getListAdapter().getView(0, lunes, hijos.getListView()), R.id.tvNombre));

		opcion(grupo, R.id.menu_menus_nuevo);
		Intent nuevo = shadowOf(grupo).getNextStartedActivityForResult().intent;
		CrearMenuActivity form = Robolectric.buildActivity(CrearMenuActivity.class, nuevo).setup().get();
		// Created from inside a parent, the form hides QueGroup1, the choice of kind, and the new
		// menu becomes one more child of parent 1.
		assertEquals(View.GONE, form.findViewById(R.id.QueGroup1).getVisibility());
		((EditText) form.findViewById(R.id.etTexto)).setText("Martes");
		((Button) form.findViewById(R.id.btnCrear)).performClick();
		assertEquals(2, Menus.numeroMenusEnPadre(1, ctx));

		opcion(grupo, R.id.menu_menus_anadir_lista);
		Intent anadir = shadowOf(grupo).getNextStartedActivityForResult().intent;
		// Adding to a list starts ListaAnadirMenuPadreActivity with the parent's id in
		// idMenuPadre.
		assertEquals(ListaAnadirMenuPadreActivity.class.getName(), anadir.getComponent().getClassName());
		assertEquals(1L, anadir.getLongExtra("idMenuPadre", 0));

		opcion(grupo, R.id.menu_menus_editar);
		ListActivity editar = (ListActivity) actual(grupo);
		assertTrue(editar instanceof EditarListadosActivity);
		// Editing inside a parent opens EditarListadosActivity with tipo 1 and the parent's two
		// child menus.
		assertEquals(1, editar.getIntent().getIntExtra("tipo", -1));
		assertEquals(2, editar.getListView().getAdapter().getCount());
	}

	@Test
	public void atrasDesdeLasRecetasDeUnMenuHijoVuelveASusMenus() {
		MenusPadre.crearMenuPadre("Semana", ctx);
		Menus.crearMenuHijo("Lunes", 1, ctx);
		TabGroupMenusActivity grupo = abrirPestana();
		fila((ListActivity) actual(grupo), 0).performClick();
		idle();
		ListActivity hijos = (ListActivity) actual(grupo);

		// A child menu row starts MenuListadoRecetasActivity through the group instead of
		// switching the group's content.
		fila(hijos, 0).performClick();
		IntentForResult abierta = shadowOf(grupo).getNextStartedActivityForResult();
		assertEquals(MenuListadoRecetasActivity.class.getName(), abierta.intent.getComponent().getClassName());
		Activity recetas = Robolectric.buildActivity(MenuListadoRecetasActivity.class, abierta.intent).setup().get();
		recetas.onBackPressed();
		// a device hands Back's result to the screen that asked for one
		if (abierta.requestCode >= 0) shadowOf(hijos).receiveResult(abierta.intent, shadowOf(recetas).getResultCode(), null);

		// Back from the recipes must leave the list of child menus open and still current in the
		// group.
		assertFalse(hijos.isFinishing());
		assertSame(hijos, actual(grupo));
	}

	/**
	 * From the top list, editing opens EditarListadosActivity with tipo 0, against tipo 1 inside a
	 * parent.
	 */
	private EditarListadosActivity editarPestana(TabGroupMenusActivity grupo) {
		opcion(grupo, R.id.menu_menus_editar);
		EditarListadosActivity editar = (EditarListadosActivity) actual(grupo);
		assertEquals(0, editar.getIntent().getIntExtra("tipo", -1));
		return editar;
	}

	@Test
	public void editarBorraLosMenusMarcadosTrasConfirmar() {
		Menus.crearMenu("Lunes", ctx);
		Menus.crearMenu("Martes", ctx);
		TabGroupMenusActivity grupo = abrirPestana();
		EditarListadosActivity editar = editarPestana(grupo);

		// Row 0 is Lunes, so only Martes should be left after confirming.
		editar.getListView().setItemChecked(0, true);
		((Button) editar.findViewById(R.id.btnBorrar)).performClick();
		assertEquals(ctx.getString(R.string.menus_seran_eliminados),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		aceptarDialogo();
		assertTrue(editar.isFinishing());
		// The editor finishes itself; the group is told as a device would tell it, and it goes
		// back to MenusYMenusPadresActivity, which now shows one row.
		grupo.finishFromChild(editar);   // what a device does when a child screen finishes

		assertEquals("[Martes]", nombresMenus().toString());
		ListActivity lista = (ListActivity) actual(grupo);
		assertTrue(lista instanceof MenusYMenusPadresActivity);
		assertEquals(1, lista.getListAdapter().getCount());
	}

	@Test
	public void editarBorraElMenuPadreConSusHijosYNoOtroMenu() {
		Menus.crearMenu("Suelto", ctx);             // menus _id 1
		MenusPadre.crearMenuPadre("Semana", ctx);   // menus_padre _id 1
		Menus.crearMenuHijo("Lunes", 1, ctx);       // menus _id 2, child of Semana
		EditarListadosActivity editar = editarPestana(abrirPestana());

		// Row 1 in the editor is the parent Semana; deleting it must remove its child Lunes (menus
		// _id 2) but not Suelto, even though Suelto's _id 1 equals Semana's _id in the other
		// table.
		editar.getListView().setItemChecked(1, true);
		((Button) editar.findViewById(R.id.btnBorrar)).performClick();
		aceptarDialogo();

		assertEquals("[Suelto]", nombresMenus().toString());
		assertEquals(0, MenusPadre.numeroMenusPadre(ctx));
	}

	@Test
	public void pulsacionLargaBorraMenuPadreConHijosYSinMenusAbreCrear() {
		MenusPadre.crearMenuPadre("Semana", ctx);
		Menus.crearMenuHijo("Lunes", 1, ctx);
		TabGroupMenusActivity grupo = abrirPestana();
		ListActivity lista = (ListActivity) actual(grupo);

		// A long press on a parent row asks for confirmation with borrar_menu_paramnombre filled
		// in with its name.
		fila(lista, 0).performLongClick();
		assertEquals(String.format(ctx.getString(R.string.borrar_menu_paramnombre), "Semana"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		aceptarDialogo();

		// Deleting the parent also deletes its child, so no menus remain.
		assertEquals(0, MenusPadre.numeroMenusPadre(ctx));
		assertEquals(0, Menus.numeroMenus(ctx));
		// Having no menus left leads to the same request as the first opening: CrearMenuActivity,
		// CeroMenus, request code 1.
		IntentForResult crear = shadowOf(grupo).getNextStartedActivityForResult();
		assertEquals(CrearMenuActivity.class.getName(), crear.intent.getComponent().getClassName());
		assertTrue(crear.intent.getBooleanExtra("CeroMenus", false));
		assertEquals(1, crear.requestCode);
	}
}
