/*
 * Robolectric tests of the recipe sheet. Each test opens RecetaFichaActivity with a recipe id in
 * the intent and drains the main looper so the load finishes. It then either reads the sheet's
 * views or builds the screen a tab would show from that tab's content intent. The preparation,
 * health and comments tabs read the recipe the sheet loaded, so they are always built after
 * abrirFicha. One test clears the static RecetaFichaActivity.receta to see the health tab with
 * nothing loaded. Dialogs, toasts, started intents and WebView loads are read back through
 * Robolectric shadows.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import es.velvanex.recetas.widgets.NumberPicker;

/**
 * Ficha de receta con el servidor de stubs/: 1001 tiene dos versiones, 1002 un vídeo y ninguna
 * información de salud, 1040 comentario dietético, etapas y enfermedades, 1050 "Chocolate 200 g"
 * para 4 comensales; 9999 no existe.
 */
@RunWith(RobolectricTestRunner.class)
public class RecetaFichaTest {

	/**
	 * The diner count goes into the intent only when given. With null the sheet keeps the recipe's
	 * own count, which is 4 for 1050 in these tests.
	 */
	private RecetaFichaActivity abrirFicha(int id, Integer comensales) {
		Intent intent = new Intent().putExtra("receta", id);
		if (comensales != null) {
			intent.putExtra("comensales", comensales.intValue());
		}
		RecetaFichaActivity ficha = Robolectric.buildActivity(RecetaFichaActivity.class, intent).setup().get();
		// Drains what the load posts back to the main thread, so the views are filled before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return ficha;
	}

	/**
	 * Does not switch tabs. It takes the intent the tab spec would start, checks that it names the
	 * expected activity, and builds that activity on its own, outside the TabHost.
	 */
	private <T extends Activity> T abrirPestana(RecetaFichaActivity ficha, String tag, Class<T> clase) {
		Intent intent = shadowOf(shadowOf(ficha.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		T pestana = Robolectric.buildActivity(clase, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return pestana;
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each TableRow is expected to hold, as its second child, a LinearLayout whose first TextView
	 * is the amount with its unit, such as "200 g".
	 */
	private static String cantidadFila(Activity a, int fila) {
		TableRow row = (TableRow) ((TableLayout) a.findViewById(R.id.tblIngredientes)).getChildAt(fila);
		return ((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).getText().toString();
	}

	/**
	 * Follows the real dialog path: the button opens an AlertDialog, its NumberPicker gets the
	 * count, and the positive button applies it. The two idles let the dialog show and the table
	 * be redrawn before the caller reads it.
	 */
	private static void elegirComensales(Activity prep, int comensales) {
		prep.findViewById(R.id.btnComensales).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) dialogo.findViewById(R.id.SpinRate)).setValue(comensales);
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void abrirMuestraTituloFotosEInformacion() {
		RecetaFichaActivity ficha = abrirFicha(1001, null);

		assertEquals("Pollo al ajillo", texto(ficha, R.id.tvTitulo));
		// su foto y las de sus dos versiones
		assertEquals(3, ((Gallery) ficha.findViewById(R.id.galeria)).getAdapter().getCount());
		String informacion = texto(ficha, R.id.tvInformacion);
		// The whole information text is the failure message, so a failed check shows everything
		// that was printed.
		assertTrue(informacion, informacion.contains("Precio: 8 €") && informacion.contains("Dificultad: Fácil"));
	}

	@Test
	public void recetaQueNoSeCargaAvisaYCierraLaFicha() {
		// 9999 is not among the server's recipes, so the load fails; the sheet must both show the
		// toast and finish itself.
		RecetaFichaActivity ficha = abrirFicha(9999, null);

		assertEquals(ficha.getString(R.string.error_cargar_receta), ShadowToast.getTextOfLatestToast());
		assertTrue(ficha.isFinishing());
	}

	@Test
	public void preparacionMuestraElaboracionDatosYTabla() {
		RecetaPreparacion prep = abrirPestana(abrirFicha(1050, null), "Preparacion", RecetaPreparacion.class);

		assertTrue(texto(prep, R.id.tvComoSeElabora).contains("Preparar los ingredientes"));
		assertTrue(texto(prep, R.id.tvCuerpo).contains("Picante: No"));
		assertEquals("Mejor con ingredientes de temporada.", texto(prep, R.id.tvComentario));
		// Three rows for 1050. Row 0 is the chocolate, 200 g for the recipe's own 4 diners.
		assertEquals(3, ((TableLayout) prep.findViewById(R.id.tblIngredientes)).getChildCount());
		assertEquals("200 g", cantidadFila(prep, 0));
		assertEquals("4", texto(prep, R.id.btnComensales));
	}

	@Test
	public void saludMuestraComentarioEtapasYEnfermedadesQueAbrenSuPagina() {
		RecetaSalud salud = abrirPestana(abrirFicha(1040, null), "Salud", RecetaSalud.class);

		assertEquals("Plato equilibrado.", texto(salud, R.id.tvComentarioDietetico));
		// The block that holds the life stages is visible here because 1040 has stages.
		assertEquals(View.VISIBLE, salud.findViewById(R.id.linearLayout3).getVisibility());
		assertTrue(texto(salud, R.id.etapas).contains("Vejez"));
		TableLayout recomendadas = (TableLayout) salud.findViewById(R.id.tlEnfermedadesA);
		assertEquals(2, recomendadas.getChildCount());
		assertEquals(1, ((TableLayout) salud.findViewById(R.id.tlEnfermedadesN)).getChildCount());

		// A recommended disease row starts an ACTION_VIEW intent rather than a screen of the app,
		// so only its action and the start of its address are checked.
		recomendadas.getChildAt(0).performClick();
		Intent pagina = shadowOf(salud).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pagina.getAction());
		assertTrue(pagina.getDataString().startsWith("http://health-nutrition.example/"));
	}

	@Test
	public void saludSinInformacionMuestraSaludVacio() {
		RecetaSalud salud = abrirPestana(abrirFicha(1002, null), "Salud", RecetaSalud.class);

		assertEquals(salud.getString(R.string.salud_vacio), texto(salud, R.id.tvComentarioDietetico));

		// with no current recipe at all the tab says the same
		RecetaFichaActivity.receta = null;
		// Built with no intent and without running the sheet, so the tab sees only the static
		// field cleared just above.
		salud = Robolectric.buildActivity(RecetaSalud.class).setup().get();
		assertEquals(salud.getString(R.string.salud_vacio), texto(salud, R.id.tvComentarioDietetico));
	}

	@Test
	public void comentariosCarganLaPaginaDeLaReceta() {
		RecetaComentarios comentarios = abrirPestana(abrirFicha(1001, null), "Comentarios", RecetaComentarios.class);

		assertEquals("Pollo al ajillo", texto(comentarios, R.id.titulo_receta));
		WebView web = (WebView) comentarios.findViewById(R.id.webview);
		// The comments page carries the recipe id as its query, so the end of the loaded address
		// tells which recipe it shows.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?id=1001"));
	}

	@Test
	public void seisComensalesReescalanLaTabla() {
		RecetaPreparacion prep = abrirPestana(abrirFicha(1050, null), "Preparacion", RecetaPreparacion.class);

		// 200 g for 4 diners is 50 g per diner, so 6 diners give 300 g, and the button shows the
		// new count.
		elegirComensales(prep, 6);

		assertEquals("300 g", cantidadFila(prep, 0));
		assertEquals("6", ((Button) prep.findViewById(R.id.btnComensales)).getText().toString());
	}

	@Test
	public void ceroComensalesAvisaYDejaLaTabla() {
		RecetaPreparacion prep = abrirPestana(abrirFicha(1050, null), "Preparacion", RecetaPreparacion.class);

		// Zero diners is refused. The toast appears, and the table and button keep 200 g and 4.
		elegirComensales(prep, 0);

		assertEquals(prep.getString(R.string.num_comensales_mas_cero), ShadowToast.getTextOfLatestToast());
		assertEquals("200 g", cantidadFila(prep, 0));
		assertEquals("4", texto(prep, R.id.btnComensales));
	}

	@Test
	public void fotoDeVersionAbreVerImagenConSuAutor() {
		RecetaFichaActivity ficha = abrirFicha(1001, null);
		Gallery galeria = (Gallery) ficha.findViewById(R.id.galeria);

		// Position 2 is the last of the three pictures, a version's photo, so the viewer must show
		// that version's author and title. The id passed equals the position.
		galeria.performItemClick(null, 2, 2);

		Intent intent = shadowOf(ficha).getNextStartedActivity();
		assertEquals(VerImagenActivity.class.getName(), intent.getComponent().getClassName());
		VerImagenActivity ver = Robolectric.buildActivity(VerImagenActivity.class, intent).setup().get();
		assertEquals("Pollo al ajillo", texto(ver, R.id.titulo_receta));
		assertEquals("Andrés", texto(ver, R.id.chefNombre));
		assertEquals("Versión de la abuela", texto(ver, R.id.chefTitulo));
	}

	@Test
	public void videoAbreVideosActivity() {
		RecetaFichaActivity ficha = abrirFicha(1002, null);
		Gallery galeria = (Gallery) ficha.findViewById(R.id.galeria);

		// For 1002, position 1 is the video. It starts videosActivity instead of the image viewer,
		// and that screen loads HTML data, not a URL, embedding the video id.
		galeria.performItemClick(null, 1, 1);

		Intent intent = shadowOf(ficha).getNextStartedActivity();
		assertEquals(videosActivity.class.getName(), intent.getComponent().getClassName());
		videosActivity video = Robolectric.buildActivity(videosActivity.class, intent).setup().get();
		WebView web = (WebView) video.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("watch?v=vid1002"));
	}

	@Test
	public void comensalesDelMenuSeMuestranEnLaTabla() {
		// The count comes in the intent, as from a menu. 2 diners give 50 g each, so 100 g, and
		// the button shows 2 instead of 4.
		RecetaPreparacion prep = abrirPestana(abrirFicha(1050, 2), "Preparacion", RecetaPreparacion.class);

		assertEquals("100 g", cantidadFila(prep, 0));
		assertEquals("2", texto(prep, R.id.btnComensales));
	}
}
