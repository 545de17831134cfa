/*
 * Drives the favourites flow under Robolectric: btnFavorita on the recipe sheet stores a recipe,
 * the Favoritas tab built from PrincipalActivity's tab spec lists the stored ones, a tap on a row
 * opens its sheet, and a long press deletes it after confirmation. The sheet keeps its recipe in
 * the static RecetaFichaActivity.receta, so the tests read the last opened recipe from there.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import es.velvanex.recetas.datos.Receta;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoritasTest {

	/**
	 * setup runs the full lifecycle, so the button exists and the static receta holds the recipe
	 * before the click.
	 */
	private static RecetaFichaActivity anadirDesdeLaFicha(int id) {
		RecetaFichaActivity ficha = Robolectric.buildActivity(RecetaFichaActivity.class,
				new Intent().putExtra("receta", id)).setup().get();
		ficha.findViewById(R.id.btnFavorita).performClick();
		return ficha;
	}

	/** The Favoritas tab as PrincipalActivity declares it, shown. */
	private static TabGroupFavoritasActivity pestanaFavoritas() {
		// The content intent comes from the TabHost spec, so the tab opens with whatever extras
		// PrincipalActivity gives it.
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		TabHost tabHost = principal.getTabHost();
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("Favoritas")).getContentAsIntent();
		ActivityController<TabGroupFavoritasActivity> grupo = Robolectric.buildActivity(TabGroupFavoritasActivity.class, intent).create();
		// the shadow answers getParent() with what it is given
		shadowOf(grupo.get().getLocalActivityManager().getCurrentActivity()).setParent(grupo.get());
		// The rest of the lifecycle runs only after the parent link is set. Draining the looper
		// lets any start-up work run before callers inspect the list or the started activities.
		grupo.start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return grupo.get();
	}

	private static ListView lista(TabGroupFavoritasActivity grupo) {
		return (ListView) grupo.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listadoRecetasFavoritas);
	}

	@Test
	public void laFichaGuardaLaFavoritaUnaSolaVez() {
		RecetaFichaActivity ficha = anadirDesdeLaFicha(1011);
		// A second press on the same recipe shows ko_anadir_favorita, and the count of 1 below
		// proves that it stored nothing.
		assertEquals(ficha.getString(R.string.ok_anadir_favorita), ShadowToast.getTextOfLatestToast());
		ficha.findViewById(R.id.btnFavorita).performClick();
		assertEquals(ficha.getString(R.string.ko_anadir_favorita), ShadowToast.getTextOfLatestToast());

		ArrayList<Receta> favoritas = Receta.obtenerRecetasFavoritas(ficha);
		assertEquals(1, favoritas.size());
		assertEquals(RecetaFichaActivity.receta.titulo, favoritas.get(0).titulo);
		assertEquals(RecetaFichaActivity.receta.url_en_consumer, favoritas.get(0).url_en_consumer);
	}

	@Test
	public void laPestanaListaLasFavoritasYUnToqueAbreLaFichaConSusComensales() {
		anadirDesdeLaFicha(1011);
		anadirDesdeLaFicha(1012);
		// Read right away, because each new sheet replaces the static recipe.
		Receta segunda = RecetaFichaActivity.receta;
		TabGroupFavoritasActivity grupo = pestanaFavoritas();
		ListView lista = lista(grupo);
		assertEquals(2, lista.getAdapter().getCount());
		// Row 1 holds the recipe that was added second.
		assertEquals(segunda.titulo, ((TextView) lista.getChildAt(1).findViewById(R.id.titulo)).getText().toString());

		lista.getChildAt(1).performClick();
		// The tap starts the sheet from the group, with the recipe id and its numeroComensales as
		// extras.
		Intent abierta = shadowOf(grupo).getNextStartedActivity();
		assertEquals(RecetaFichaActivity.class.getName(), abierta.getComponent().getClassName());
		assertEquals(segunda.id, abierta.getIntExtra("receta", 0));
		assertEquals(segunda.numeroComensales, abierta.getIntExtra("comensales", 0));
	}

	@Test
	public void sinFavoritasLaPestanaAbreFavoritasVacias() {
		TabGroupFavoritasActivity grupo = pestanaFavoritas();
		// With nothing stored, the tab starts FavoritasVaciasActivity for a result instead of
		// showing a list.
		Intent vacias = shadowOf(grupo).getNextStartedActivityForResult().intent;
		assertEquals(FavoritasVaciasActivity.class.getName(), vacias.getComponent().getClassName());
	}

	@Test
	public void borrarLaUltimaPreguntaAbreFavoritasVaciasYAtrasVuelveAPrincipal() {
		anadirDesdeLaFicha(1011);
		String titulo = RecetaFichaActivity.receta.titulo;
		TabGroupFavoritasActivity grupo = pestanaFavoritas();

		lista(grupo).getChildAt(0).performLongClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation message names the recipe, and the positive button deletes it.
		assertTrue(shadowOf(dialogo).getMessage().toString().contains(titulo));
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Receta.obtenerRecetasFavoritas(grupo).size());

		Intent vacias = shadowOf(grupo).getNextStartedActivityForResult().intent;
		assertEquals(FavoritasVaciasActivity.class.getName(), vacias.getComponent().getClassName());
		FavoritasVaciasActivity pantalla = Robolectric.buildActivity(FavoritasVaciasActivity.class, vacias).setup().get();
		pantalla.onBackPressed();
		assertTrue(pantalla.isFinishing());
		// Back finishes the empty screen. Its result code is fed to the group, which then starts
		// PrincipalActivity and finishes itself.
		shadowOf(grupo).receiveResult(vacias, shadowOf(pantalla).getResultCode(), null);
		assertEquals(PrincipalActivity.class.getName(),
				shadowOf(grupo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(grupo.isFinishing());
	}
}
