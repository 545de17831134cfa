/*
 * Walks the recipe sheet's add-to-menu button into MenuAnadirReceta twice. The first run has no
 * menus, so the screen only offers creating one; the second run picks a menu from the dialog. The
 * stored result is checked with helpers shared from MenusPestanaTest. Recipe 1010 is opened
 * through the receta extra, and the same intent is reused for both runs.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static es.velvanex.recetas.MenusPestanaTest.aceptarDialogo;
import static es.velvanex.recetas.MenusPestanaTest.idle;
import static es.velvanex.recetas.MenusPestanaTest.recetasDe;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.Receta;

/**
 * "Añadir a un menú" from the recipe sheet: to a new menu, or to one picked from the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusAnadirRecetaTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void desdeLaFichaAnadeLaRecetaAUnMenuNuevoOAUnoElegidoConSusIngredientes() {
		Intent ficha = new Intent(ctx, RecetaFichaActivity.class).putExtra("receta", 1010);
		Activity receta = Robolectric.buildActivity(RecetaFichaActivity.class, ficha).setup().get();
		// Drains the looper so anything the sheet posted while loading has run before the button
		// is pressed.
		idle();
		receta.findViewById(R.id.btnAnadirAMenu).performClick();
		Intent anadir = shadowOf(receta).getNextStartedActivity();
		assertEquals(MenuAnadirReceta.class.getName(), anadir.getComponent().getClassName());

		// without menus only the create path shows
		Activity a = Robolectric.buildActivity(MenuAnadirReceta.class, anadir).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.btnSeleccionMenu).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoHayMenus).getVisibility());
		((EditText) a.findViewById(R.id.etTexto)).setText("Cena");
		((Button) a.findViewById(R.id.btnAnadirMenu)).performClick();
		assertTrue(a.isFinishing());
		// Creating Cena finishes the screen with RESULT_OK and also stores the recipe, which
		// recetasDe(1) then shows as 1010, its title and 4.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Cena", Menus.obtenerMenus(ctx).get(0).nombre);
		assertEquals("[1010:Gazpacho andaluz:4]", recetasDe(1));
		// The ingredients saved for 1010 at 4 diners match in number those the sheet loaded into
		// its static arrIngredientes. The list must also be non-empty, so an empty-against-empty
		// match cannot pass.
		ArrayList<Ingrediente> guardados = Receta.obtenerIngredientesGuardados(1010, 4, ctx);
		assertEquals(RecetaFichaActivity.arrIngredientes.size(), guardados.size());
		assertTrue(guardados.size() > 0);

		Menus.crearMenu("Comida", ctx);
		a = Robolectric.buildActivity(MenuAnadirReceta.class, anadir).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.tvNoHayMenus).getVisibility());
		((Button) a.findViewById(R.id.btnSeleccionMenu)).performClick();
		// Item 1 picks the second menu in the dialog, and the recipe is then found under
		// recetasDe(2).
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		aceptarDialogo();
		assertTrue(a.isFinishing());
		assertEquals("[1010:Gazpacho andaluz:4]", recetasDe(2));
	}
}
