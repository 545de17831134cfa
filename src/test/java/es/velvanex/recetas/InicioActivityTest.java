/*
 * Checks that InicioActivity hands over to PrincipalActivity, whose TabHost has six tabs and opens
 * on Recetas, or on Perfil when the redireccionPerfil extra is true.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioActivityTest {

	private PrincipalActivity arrancar(Intent extras) {
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		Intent siguiente = shadowOf(inicio).getNextStartedActivity();
		assertEquals(PrincipalActivity.class.getName(), siguiente.getComponent().getClassName());
		// The extras are merged into the intent that InicioActivity actually started, so the test
		// reaches PrincipalActivity the way the app does, plus the chosen flag.
		return Robolectric.buildActivity(PrincipalActivity.class, siguiente.putExtras(extras)).setup().get();
	}

	@Test
	public void arrancaEnLaPestañaRecetasConSeisPestañas() {
		TabHost tabHost = arrancar(new Intent()).getTabHost();
		// Each tag must resolve to a spec, so a missing or renamed tab fails here.
		for (String pestaña : new String[]{"Recetas", "Menus", "Listas", "Favoritas", "Perfil", "Buscar"}) {
			assertNotNull(shadowOf(tabHost).getSpecByTag(pestaña));
		}
		assertEquals("Recetas", tabHost.getCurrentTabTag());
	}

	@Test
	public void conRedireccionPerfilArrancaEnLaPestañaPerfil() {
		TabHost tabHost = arrancar(new Intent().putExtra("redireccionPerfil", true)).getTabHost();
		assertEquals("Perfil", tabHost.getCurrentTabTag());
	}
}
