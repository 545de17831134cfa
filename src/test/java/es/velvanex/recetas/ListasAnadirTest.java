/*
 * Follows ingredients into shopping lists from three starting points: a recipe sheet through
 * ListaAnadirReceta, one menu through ListaAnadirMenuHijoActivity, and a parent menu through
 * ListaAnadirMenuPadreActivity. Data is seeded directly through the datos classes and
 * DbAdapterRecetas, and results are read back with productos. Each screen either adds to a list
 * picked from a dialog or creates a list with the typed name. Adding a product a list already
 * holds sums the two quantities. The menu screens work in an AsyncTask, so those tests replace the
 * executor and wait for the screen to finish.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import es.velvanex.recetas.bd.DbAdapterRecetas;
import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Lista;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;
import es.velvanex.recetas.datos.Receta;

/**
 * The ingredients of a recipe (from its sheet) or of a menu's recipes into a shopping list.
 */
@RunWith(RobolectricTestRunner.class)
public class ListasAnadirTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Finds the list by name because the screens create lists without handing back an id. The
	 * quantity is a float, so 200 prints as 200.0.
	 */
	private ArrayList<String> productos(String lista) {
		ArrayList<String> productos = new ArrayList<String>();
		for (Lista l : Lista.obtenerListas(ctx))
			if (l.nombre.equals(lista))
				for (Ingrediente i : Ingrediente.obtenerIngredientesLista(l.id, ctx))
					productos.add(i.nombre + " " + i.cantidad + " " + i.unidad);
		return productos;
	}

	private static Ingrediente ing(String nombre, float cantidad, String unidad) {
		Ingrediente i = new Ingrediente();
		i.nombre = nombre;
		i.cantidad = cantidad;
		i.unidad = unidad;
		return i;
	}

	/** A recipe stored in a menu with its ingredients for 4, as adding it to the menu does. */
	private void receta(long idMenu, int id, Ingrediente... ingredientes) {
		DbAdapterRecetas db = new DbAdapterRecetas(ctx).open();
		db.createReceta("Receta " + id, id, idMenu, 4, "", "");
		db.close();
		ArrayList<Ingrediente> arr = new ArrayList<Ingrediente>();
		for (Ingrediente i : ingredientes) arr.add(i);
		Receta.guardarIngrediente(id, arr, 4, ctx);
	}

	private static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		// Fails early if the screen under test started some other activity than the one expected.
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/**
	 * Picks the first list in the dialog and confirms; idle lets the click handlers and any posted
	 * work run.
	 */
	private static void elegirPrimeraLista(Activity a) {
		a.findViewById(R.id.btnSeleccionLista).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void crearLista(Activity a, String nombre) {
		((EditText) a.findViewById(R.id.etTexto)).setText(nombre);
		a.findViewById(R.id.btnAnadirLista).performClick();
		idle();
	}

	/** Waits for the background task, which finishes the screen when it ends. */
	private static void esperar(Activity a) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds. It drains the main looper each time,
		// so the task's completion, which runs there, can finish the screen.
		for (int i = 0; i < 500 && !a.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void desdeLaFichaSinListasSoloSeCreaYLuegoSeEligeSumando() {
		// 1050: Chocolate 200 g, Huevo 4 unidades, Nata 200 ml, for 4
		RecetaFichaActivity ficha = Robolectric.buildActivity(RecetaFichaActivity.class,
				new Intent().putExtra("receta", 1050)).setup().get();
		idle();
		ficha.findViewById(R.id.btnAnadirALista).performClick();
		Intent intent = shadowOf(ficha).getNextStartedActivity();
		ListaAnadirReceta anadir = abrir(ListaAnadirReceta.class, intent);
		// With no lists, the picker button is hidden and only creating a list is offered.
		assertEquals(View.GONE, anadir.findViewById(R.id.btnSeleccionLista).getVisibility());
		assertEquals(View.VISIBLE, anadir.findViewById(R.id.tvNoHayListas).getVisibility());
		crearLista(anadir, "Postres");
		// Creating the list also fills it with the recipe's ingredients and finishes the screen in
		// one step.
		assertTrue(anadir.isFinishing());
		assertEquals(ctx.getString(R.string.ok_anadir_lista), ShadowToast.getTextOfLatestToast());
		assertEquals("[Chocolate 200.0 g, Huevo 4.0 unidades, Nata 200.0 ml]", productos("Postres").toString());

		// A second list makes the picker appear. Its first entry is Postres, so the recipe is
		// added again and every quantity doubles: 200 g becomes 400 g.
		Lista.crearLista("Otra", ctx);
		anadir = abrir(ListaAnadirReceta.class, intent);
		assertEquals(View.GONE, anadir.findViewById(R.id.tvNoHayListas).getVisibility());
		elegirPrimeraLista(anadir);
		assertEquals("[Chocolate 400.0 g, Huevo 8.0 unidades, Nata 400.0 ml]", productos("Postres").toString());
	}

	@Test
	public void desdeUnMenuEnUnaListaElegidaYEnUnaNueva() throws InterruptedException {
		// one worker thread, reused by every task as the pool's core thread is on a device
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		Menus.crearMenu("Lunes", ctx);
		long idMenu = Menus.obtenerMenus(ctx).get(0).id;
		receta(idMenu, 1003, ing("Arroz", 320, "g"), ing("Pollo", 600, "g"));
		receta(idMenu, 1050, ing("Chocolate", 200, "g"), ing("Huevo", 4, "unidades"));
		long compra = Lista.crearListayDevolverId("Compra", ctx);
		// Compra already holds 700 g of Arroz, so the menu's 320 g sums to 1020 g, stored as 1.02
		// kg. The other products have no match and are added as they are.
		Ingrediente.CrearIngrediente(ing("Arroz", 700, "g"), compra, 0, 4, ctx);

		MenuListadoRecetasActivity recetas = abrir(MenuListadoRecetasActivity.class,
				new Intent(ctx, MenuListadoRecetasActivity.class).putExtra("idMenu", idMenu).putExtra("tituloMenu", "Lunes"));
		// The menu's option starts the add screen for a result, and the test opens that intent
		// itself.
		recetas.onOptionsItemSelected(new RoboMenuItem(R.id.menu_menuhijo_anadir_lista));
		Intent intent = shadowOf(recetas).getNextStartedActivityForResult().intent;
		ListaAnadirMenuHijoActivity anadir = abrir(ListaAnadirMenuHijoActivity.class, intent);
		elegirPrimeraLista(anadir);
		// Taken before waiting, because the screen finishes and the test then checks the message
		// the dialog showed.
		ProgressDialog progreso = (ProgressDialog) ShadowDialog.getLatestDialog();
		esperar(anadir);
		assertEquals(ctx.getString(R.string.añadiendo_recetas_lista_compra), shadowOf(progreso).getMessage().toString());
		assertEquals(ctx.getString(R.string.ok_anadir_lista), ShadowToast.getTextOfLatestToast());
		assertEquals("[Arroz 1.02 kg, Chocolate 200.0 g, Huevo 4.0 unidades, Pollo 600.0 g]", productos("Compra").toString());

		// a second run in the same session, into a new list
		anadir = abrir(ListaAnadirMenuHijoActivity.class, intent);
		// Uses the same intent again, this time creating a list named like the menu. That new list
		// gets the menu's quantities without any sum.
		crearLista(anadir, "Lunes");
		esperar(anadir);
		assertEquals(ctx.getString(R.string.ok_anadir_lista), ShadowToast.getTextOfLatestToast());
		assertEquals("[Arroz 320.0 g, Chocolate 200.0 g, Huevo 4.0 unidades, Pollo 600.0 g]", productos("Lunes").toString());
	}

	@Test
	public void desdeUnMenuSinElegirListaNoSeAnadeNada() {
		ArrayList<Runnable> tareas = new ArrayList<Runnable>();
		// Tasks are collected instead of run, so an empty list proves that no AsyncTask was
		// started.
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);
		Lista.crearLista("Compra", ctx);
		ListaAnadirMenuHijoActivity anadir = abrir(ListaAnadirMenuHijoActivity.class,
				new Intent(ctx, ListaAnadirMenuHijoActivity.class).putExtra("idMenuHijo", 1L));
		anadir.findViewById(R.id.btnSeleccionLista).performClick();
		// Confirming with no item chosen must neither start the task nor close the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(tareas.isEmpty());
		assertFalse(anadir.isFinishing());
	}

	@Test
	public void desdeUnMenuPadreConLasRecetasDeTodosSusMenus() throws InterruptedException {
		// A parent menu with two child menus, each holding one recipe. Both recipes use Pollo.
		long semana = MenusPadre.crearMenuPadreyDevolverId("Semana", ctx);
		Menus.crearMenuHijo("Lunes", semana, ctx);
		Menus.crearMenuHijo("Martes", semana, ctx);
		ArrayList<Menus> menus = Menus.obtenerMenusPorPadre(semana, ctx);
		receta(menus.get(0).id, 1003, ing("Arroz", 320, "g"), ing("Pollo", 600, "g"));
		receta(menus.get(1).id, 1001, ing("Pollo", 800, "g"), ing("Ajo", 6, "unidades"));

		MenusActivity hijos = abrir(MenusActivity.class,
				new Intent(ctx, MenusActivity.class).putExtra("idMenuPadre", semana));
		hijos.onOptionsItemSelected(new RoboMenuItem(R.id.menu_menus_anadir_lista));
		ListaAnadirMenuPadreActivity anadir = abrir(ListaAnadirMenuPadreActivity.class,
				shadowOf(hijos).getNextStartedActivityForResult().intent);
		crearLista(anadir, "Semana");
		ProgressDialog progreso = (ProgressDialog) ShadowDialog.getLatestDialog();
		esperar(anadir);
		assertEquals(ctx.getString(R.string.añadiendo_menus_lista_compra), shadowOf(progreso).getMessage().toString());
		assertEquals(ctx.getString(R.string.ok_anadir_lista_menus), ShadowToast.getTextOfLatestToast());
		// Pollo from both menus sums: 600 g + 800 g = 1400 g, shown as 1.4 kg. Ajo and Arroz each
		// come from only one menu.
		assertEquals("[Ajo 6.0 unidades, Arroz 320.0 g, Pollo 1.4 kg]", productos("Semana").toString());
	}
}
