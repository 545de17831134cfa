/*
 * Follows the start-up path under Robolectric and prints the texts each screen shows. It builds
 * InicioActivity, then builds PrincipalActivity from the intent InicioActivity starts. Finally it
 * builds the current tab's content activity from the tab spec's intent. Each screen is built by
 * hand because Robolectric only records started intents.
 */
package es.velvanex.recetas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as a person would open it (README: the start command) and
 * prints what the first screen shows: the tabs, then the rows of the current tab, the recipe list.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrancarApp {

	@Test
	public void arrancar() throws InterruptedException {
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		Intent intent = shadowOf(inicio).getNextStartedActivity();
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class, intent).setup().visible().get();
		TabHost tabHost = principal.getTabHost();
		System.out.println("== " + principal.getClass().getSimpleName() + ", pestaña actual: " + tabHost.getCurrentTabTag());
		System.out.println("  " + textos(principal.getWindow().getDecorView()));

		// The tab's content is an Intent in its spec, and RecetasActivity is built from it
		// separately rather than through the TabHost.
		Intent pestaña = shadowOf(shadowOf(tabHost).getSpecByTag(tabHost.getCurrentTabTag())).getContentAsIntent();
		RecetasActivity recetas = Robolectric.buildActivity(RecetasActivity.class, pestaña).setup().visible().get();
		// Runs the tasks posted to the main looper during setup.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + pestaña.getComponent().getShortClassName());
		ListAdapter filas = recetas.getListAdapter();
		// the last row is the one that waits for the next page
		List<View> vistas = new ArrayList<View>();
		// Stops at count - 1 to skip the waiting row; a null adapter leaves the list empty.
		for (int i = 0; filas != null && i < filas.getCount() - 1; i++) {
			vistas.add(filas.getView(i, null, recetas.getListView()));
		}
		// the likes of each row come after it is shown, read off the UI thread
		for (int espera = 0; espera < 200 && !conLikes(vistas); espera++) {
			// Waits up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round
			// so the posted like results reach the views. mostrarLikes clears the count first, so
			// a non-empty text means the answer has arrived.
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < vistas.size(); i++) {
			System.out.println("  " + (i + 1) + ". " + textos(vistas.get(i)));
		}
	}

	private static boolean conLikes(List<View> vistas) {
		for (View vista : vistas) {
			if (((TextView) vista.findViewById(R.id.facebookLikenumber)).length() == 0) {
				return false;
			}
		}
		// An empty list counts as done, so the wait ends at once.
		return true;
	}

	private static String textos(View vista) {
		// A visible TextView yields its text, and any other view recurses into its children. A
		// hidden TextView or a leaf that is not a ViewGroup adds nothing.
		if (vista instanceof TextView && vista.getVisibility() == View.VISIBLE) {
			return ((TextView) vista).getText() + " | ";
		}
		StringBuilder texto = new StringBuilder();
		for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
			texto.append(textos(((ViewGroup) vista).getChildAt(i)));
		}
		return texto.toString();
	}
}
