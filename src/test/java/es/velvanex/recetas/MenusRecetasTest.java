/*
 * Robolectric tests of a menu's recipe screen, MenuListadoRecetasActivity, reached by tapping a
 * menu row in the Menús tab, and of the screens it starts for editing, moving the menu, adding it
 * to a list and swapping a recipe. Each sub-screen is built by hand from the intent the menu
 * screen started, and outcomes are checked in the database with recetasDe. Setup, dialog
 * acceptance and looper idling reuse the static helpers of MenusPestanaTest.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static es.velvanex.recetas.MenusPestanaTest.aceptarDialogo;
import static es.velvanex.recetas.MenusPestanaTest.idle;
import static es.velvanex.recetas.MenusPestanaTest.receta;
import static es.velvanex.recetas.MenusPestanaTest.recetasDe;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;
import es.velvanex.recetas.datos.Receta;

import java.util.ArrayList;

/**
 * The recipes of a menu: opening, deleting, editing, moving the menu and swapping a recipe for an
 * alternative one.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusRecetasTest {

	/**
	 * Tests depend on fresh tables, so the first menu created is menu id 1 and the second is id 2.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Opens the Menús tab and taps the menu in the given row, as the user does. */
	private MenuListadoRecetasActivity abrirMenu(int fila) {
		TabGroupMenusActivity grupo = Robolectric.buildActivity(TabGroupMenusActivity.class).setup().get();
		idle();
		ListActivity lista = (ListActivity) grupo.getLocalActivityManager().getCurrentActivity();
		lista.getListAdapter().getView(fila, null, lista.getListView()).performClick();
		Intent i = shadowOf(grupo).getNextStartedActivity();
		assertEquals(MenuListadoRecetasActivity.class.getName(), i.getComponent().getClassName());
		MenuListadoRecetasActivity menu = Robolectric.buildActivity(MenuListadoRecetasActivity.class, i).setup().get();
		idle();
		return menu;
	}

	/**
	 * Returns a laid-out child of the list with id ListView, so pos counts from the first visible
	 * row; after scrolling, callers subtract getFirstVisiblePosition.
	 */
	private static View fila(Activity a, int pos) {
		ListView list = (ListView) a.findViewById(R.id.ListView);
		return list.getChildAt(pos);
	}

	/**
	 * Calls the activity's item handler directly and returns the next start for a result, or null
	 * if the option started nothing that way.
	 */
	private static IntentForResult opcion(Activity a, int id) {
		a.onOptionsItemSelected(new RoboMenuItem(id));
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void menuMuestraSusRecetasAbreLaFichaYBorraConPulsacionLarga() throws InterruptedException {
		Menus.crearMenu("Lunes", ctx);
		Menus.crearMenu("Martes", ctx);
		// Both recipes go to menu 1 (Lunes), so Martes, menu 2, has none.
		receta("Gazpacho", 101, 1, 2);
		receta("Paella", 102, 1, 4);

		MenuListadoRecetasActivity menu = abrirMenu(0);
		assertEquals(View.GONE, menu.findViewById(R.id.noHayRecetas).getVisibility());
		ListView lista = (ListView) menu.findViewById(R.id.ListView);
		assertEquals(2, lista.getAdapter().getCount());
		// a row is bound without waiting for its likes ("0" with no page), which come after
		TextView likes = (TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.facebookLikenumber);
		assertEquals("", likes.getText().toString());
		// Polls for up to 200 rounds of 10 ms, idling each time, until the likes text arrives from
		// outside the main thread.
		for (int i = 0; i < 200 && likes.length() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("0", likes.getText().toString());

		// Tapping a row opens RecetaFichaActivity with the recipe id and that menu's diners, here
		// 101 and 2.
		fila(menu, 0).performClick();
		Intent ficha = shadowOf(menu).getNextStartedActivity();
		assertEquals(RecetaFichaActivity.class.getName(), ficha.getComponent().getClassName());
		assertEquals(101, ficha.getIntExtra("receta", 0));
		assertEquals(2, ficha.getIntExtra("comensales", 0));

		// A long press deletes the recipe after confirmation, leaving only Paella in menu 1.
		fila(menu, 0).performLongClick();
		aceptarDialogo();
		assertEquals("[102:Paella:4]", recetasDe(1));

		// Row 1 of the tab is Martes, which has no recipes, so its screen shows noHayRecetas.
		assertEquals(View.VISIBLE, abrirMenu(1).findViewById(R.id.noHayRecetas).getVisibility());
	}

	@Test
	public void editarBorraLasRecetasMarcadas() {
		Menus.crearMenu("Lunes", ctx);
		receta("Gazpacho", 101, 1, 4);
		receta("Paella", 102, 1, 4);
		MenuListadoRecetasActivity menu = abrirMenu(0);

		// Editing starts EditarListadosRecetas for a result, with the menu's recipes as rows.
		IntentForResult editar = opcion(menu, R.id.menu_menus_editar);
		assertEquals(EditarListadosRecetas.class.getName(), editar.intent.getComponent().getClassName());
		Activity ed = Robolectric.buildActivity(EditarListadosRecetas.class, editar.intent).setup().get();
		idle();
		((CheckBox) ((ViewGroup) fila(ed, 1)).getChildAt(0)).setChecked(true);
		((Button) ed.findViewById(R.id.btnBorrar)).performClick();
		aceptarDialogo();

		assertEquals("[101:Gazpacho:4]", recetasDe(1));
		assertTrue(ed.isFinishing());
	}

	@Test
	public void editarBorraLasMarcadasDeUnMenuLargoTrasDesplazarlo() {
		Menus.crearMenu("Lunes", ctx);
		// Nine recipes R1 to R9 with ids 101 to 109, more than fit on screen, so the list must
		// scroll.
		for (int r = 1; r <= 9; r++) receta("R" + r, 100 + r, 1, 4);
		Activity ed = Robolectric.buildActivity(EditarListadosRecetas.class,
				opcion(abrirMenu(0), R.id.menu_menus_editar).intent).setup().get();
		idle();
		ListView list = (ListView) ed.findViewById(R.id.ListView);
		((CheckBox) fila(ed, 1).findViewById(R.id.checkReceta)).setChecked(true);
		list.setSelection(8);
		idle();
		assertTrue(list.getFirstVisiblePosition() > 1);
		// Position 8 (R9, id 109) sits at child index 8 minus the first visible position, e.g.
		// child 5 when the first visible is 3.
		View ultima = fila(ed, 8 - list.getFirstVisiblePosition());
		((CheckBox) ultima.findViewById(R.id.checkReceta)).setChecked(true);
		// a row reused for another recipe shows that recipe's box
		ultima = list.getAdapter().getView(2, ultima, list);
		assertFalse(((CheckBox) ultima.findViewById(R.id.checkReceta)).isChecked());
		((Button) ed.findViewById(R.id.btnBorrar)).performClick();
		aceptarDialogo();

		// Only the two marked recipes, ids 102 and 109, are gone.
		assertEquals("[101:R1:4, 103:R3:4, 104:R4:4, 105:R5:4, 106:R6:4, 107:R7:4, 108:R8:4]", recetasDe(1));
	}

	@Test
	public void moverLlevaElMenuAUnMenuPadreElegidoOANuevoYAnadirAListaAbreLaLista() {
		Menus.crearMenu("Lunes", ctx);
		MenusPadre.crearMenuPadre("Semana", ctx);
		MenuListadoRecetasActivity menu = abrirMenu(0);

		// Adding to a list starts ListaAnadirMenuHijoActivity with the menu's id in idMenuHijo.
		IntentForResult lista = opcion(menu, R.id.menu_menuhijo_anadir_lista);
		assertEquals(ListaAnadirMenuHijoActivity.class.getName(), lista.intent.getComponent().getClassName());
		assertEquals(1L, lista.intent.getLongExtra("idMenuHijo", 0));

		IntentForResult mover = opcion(menu, R.id.menu_menus_mover);
		assertEquals(1L, mover.intent.getLongExtra("idMenuHijo", 0));
		Activity mv = Robolectric.buildActivity(MoverMenuHijoActivity.class, mover.intent).setup().get();
		((Button) mv.findViewById(R.id.btnSeleccionMenu)).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		aceptarDialogo();
		assertTrue(mv.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(mv).getResultCode());
		// Lunes now belongs to parent 1 and the screen finished with RESULT_OK.
		assertEquals("Lunes", Menus.obtenerMenusPorPadre(1, ctx).get(0).nombre);

		mv = Robolectric.buildActivity(MoverMenuHijoActivity.class, mover.intent).setup().get();
		Button crear = (Button) mv.findViewById(R.id.btnAnadirMenu);
		// Creating a new parent with an empty name only shows the nombre_menu_necesario toast and
		// keeps the screen open.
		crear.performClick();
		assertEquals(ctx.getString(R.string.nombre_menu_necesario), ShadowToast.getTextOfLatestToast());
		assertFalse(mv.isFinishing());
		((EditText) mv.findViewById(R.id.etTexto)).setText("Fiesta");
		crear.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(mv).getResultCode());
		// The new parent Fiesta gets id 2 and Lunes leaves parent 1 for it.
		assertEquals("Fiesta", MenusPadre.obtenerNombreMenusPadrePorId(2, ctx));
		assertEquals(0, Menus.numeroMenusEnPadre(1, ctx));
		assertEquals("Lunes", Menus.obtenerMenusPorPadre(2, ctx).get(0).nombre);
	}

	@Test
	public void corazonBuscaAlternativasYReemplazarCambiaLaRecetaDelMenu() {
		Menus.crearMenu("Lunes", ctx);
		receta("Gazpacho andaluz", 1010, 1, 2);
		receta("Puré de patatas", 1040, 1, 4);   // alone in its dish type: no alternatives
		MenuListadoRecetasActivity menu = abrirMenu(0);
		// the tap does not wait for the service: its answer comes through a task
		ArrayList<Runnable> tareas = new ArrayList<Runnable>();
		// Collects the AsyncTask runnables instead of running them, so the test chooses when the
		// service's answer arrives.
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);

		// Tapping the heart of Puré (row 1) shows nothing and starts nothing until its task runs.
		fila(menu, 1).findViewById(R.id.imageView1).performClick();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		tareas.remove(0).run();
		idle();
		// With no alternatives the answer is only the no_receta_alternativas toast.
		assertEquals(ctx.getString(R.string.no_receta_alternativas), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(menu).getNextStartedActivity());

		fila(menu, 0).findViewById(R.id.imageView1).performClick();
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
		// Running Gazpacho's task, then idling to deliver its answer on the main thread, starts
		// RecetasAlternativasActivity.
		tareas.remove(0).run();
		idle();
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(RecetasAlternativasActivity.class.getName(), i.getComponent().getClassName());
		Activity alt = Robolectric.buildActivity(RecetasAlternativasActivity.class, i).setup().get();
		idle();
		ListView lista = (ListView) alt.findViewById(R.id.recetasAlternativasList);
		Receta nueva = (Receta) lista.getAdapter().getItem(0);
		// Tapping the first alternative's heart swaps it in for Gazpacho and finishes the screen.
		lista.getChildAt(0).findViewById(R.id.imageView1).performClick();

		// The replacement is listed after Puré and is stored with 4 diners, not Gazpacho's 2, and
		// its ingredients are saved for 4.
		assertEquals("[1040:Puré de patatas:4, " + nueva.id + ":" + nueva.titulo + ":4]", recetasDe(1));
		assertFalse(Receta.obtenerIngredientesGuardados(nueva.id, 4, ctx).isEmpty());
		assertTrue(alt.isFinishing());
	}
}
