/*
 * Robolectric tests of the Perfil tab, opened like a person would: PrincipalActivity, the "Perfil"
 * tab spec's intent into TabGroupPerfilActivity, then PerfilActivity's buttons into its
 * sub-screens. Each sub-screen is built from the intent the profile screen started, and most save
 * the profile when Back is pressed; guardado then reads it from DbAdapterPerfil and asserts that
 * exactly one profile row exists, so every save must update the same row. The spinner selection
 * property is switched on for the class and off after it.
 */
package es.velvanex.recetas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.bd.RecetasHelper;
import es.velvanex.recetas.datos.Perfil;
import es.velvanex.recetas.ws.FiltrosParametrosWS.EnfermedadesValores;

/**
 * The Perfil tab and its sub-screens, opened as a person does: PrincipalActivity, the "Perfil"
 * tab, then the buttons of PerfilActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfilTest {

	/**
	 * The controller of the tab group opened last, kept so a test can pause and resume it; every
	 * call to abrirPestañaPerfil replaces it.
	 */
	private ActivityController<TabGroupPerfilActivity> grupo;

	// Spinners tell their listener on layout, as on a device: Robolectric's own shortcut calls it at
	// once even for the negative position a stored 0 (age, height, weight not set) gives.
	@BeforeClass
	public static void selecciónReal() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void selecciónRobolectric() {
		// Cleared so other test classes in the same JVM get Robolectric's default spinner
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private PerfilActivity abrirPestañaPerfil() {
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		TabHost tabHost = principal.getTabHost();
		// The tab content is an intent, so the group is built from it instead of through the
		// TabHost.
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("Perfil")).getContentAsIntent();
		grupo = Robolectric.buildActivity(TabGroupPerfilActivity.class, intent);
		// The group is given PrincipalActivity as its parent so calls that go through getParent
		// reach it.
		shadowOf(grupo.get()).setParent(principal);
		// not made visible: a top-level window would ask the group for its options menu, which it
		// passes to PerfilActivity, which (having none) asks its parent again
		grupo.create().start().postCreate(null).resume();
		PerfilActivity perfil = (PerfilActivity) grupo.get().getLocalActivityManager().getCurrentActivity();
		// the child started by the group's LocalActivityManager has no parent under Robolectric
		shadowOf(perfil).setParent(grupo.get());
		return perfil;
	}

	/** Clicks a button of the profile screen and builds the sub-screen it starts. */
	private <T extends Activity> T abrir(PerfilActivity perfil, int boton, Class<T> clase) {
		perfil.findViewById(boton).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		T pantalla = Robolectric.buildActivity(clase, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return pantalla;
	}

	private static Perfil guardado() {
		DbAdapterPerfil adapter = new DbAdapterPerfil(RuntimeEnvironment.getApplication());
		adapter.open();
		// Reading a profile and then counting the rows makes every check also fail if a save
		// inserted a second row.
		Perfil perfil = adapter.findPerfilModel(-1);
		assertEquals(1, adapter.findPerfil().getCount());
		adapter.close();
		return perfil;
	}

	private static String texto(int id, Object... args) {
		// Formats a string resource with the given arguments, as the screens do for their
		// messages.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	@Test
	public void guardaNombreYEmailYElInterruptorAlPulsarlo() {
		PerfilActivity perfil = abrirPestañaPerfil();
		((EditText) perfil.findViewById(R.id.perfilNombre)).setText("Ana");
		((EditText) perfil.findViewById(R.id.perfilEmail)).setText("ana@correo.example");
		perfil.findViewById(R.id.btnGuardarPerfil).performClick();
		assertEquals(texto(R.string.ok_guardado_perfil), ShadowToast.getTextOfLatestToast());

		// the switch is stored at once, in the row just created
		perfil.findViewById(R.id.onOffPerfilNutricional).performClick();
		assertTrue(guardado().activado);

		((EditText) perfil.findViewById(R.id.perfilNombre)).setText("Ana María");
		perfil.findViewById(R.id.btnGuardarPerfil).performClick();
		assertEquals(texto(R.string.ok_guardado_perfil), ShadowToast.getTextOfLatestToast());

		// Opening the tab again reads the stored profile, shows the ok_recuperado_perfil toast and
		// fills the fields and switch from it.
		PerfilActivity otra = abrirPestañaPerfil();
		assertEquals(texto(R.string.ok_recuperado_perfil), ShadowToast.getTextOfLatestToast());
		assertEquals("Ana María", ((TextView) otra.findViewById(R.id.perfilNombre)).getText().toString());
		assertEquals("ana@correo.example", ((TextView) otra.findViewById(R.id.perfilEmail)).getText().toString());
		assertTrue(((ToggleButton) otra.findViewById(R.id.onOffPerfilNutricional)).isChecked());
	}

	@Test
	public void unaSubpantallaCreaElPerfilYLaPestañaSigueEnEsaFila() {
		PerfilActivity perfil = abrirPestañaPerfil();
		// Backing out of a sub-screen before any save creates the profile row; saving after pause
		// and resume must update that row, not add one.
		abrir(perfil, R.id.buttonEnfermedades, PerfilEnfermedadesActivity.class).onBackPressed();
		grupo.pause().resume();
		((EditText) perfil.findViewById(R.id.perfilNombre)).setText("Luis");
		perfil.findViewById(R.id.btnGuardarPerfil).performClick();
		assertEquals("Luis", guardado().nombre);
	}

	@Test
	public void enfermedadesMarcadasSeGuardanYSeVuelvenAMarcar() {
		PerfilEnfermedadesActivity enfermedades = abrir(abrirPestañaPerfil(), R.id.buttonEnfermedades, PerfilEnfermedadesActivity.class);
		ListView lista = (ListView) enfermedades.findViewById(R.id.listPerfilEnfermedades);
		assertEquals(EnfermedadesValores.values().length, lista.getCount());
		lista.setItemChecked(0, true);
		lista.setItemChecked(2, true);
		enfermedades.onBackPressed();
		// Names are joined with a trailing ", " and ids as "&" plus each parameter, e.g. "A, C, "
		// and "&a&c" for items 0 and 2.
		EnfermedadesValores a = EnfermedadesValores.values()[0], c = EnfermedadesValores.values()[2];
		Perfil perfil = guardado();
		assertEquals(a + ", " + c + ", ", perfil.enfermedadesSelectNombre);
		assertEquals("&" + a.getParametro() + "&" + c.getParametro(), perfil.enfermedadesSelectIds);

		enfermedades = abrir(abrirPestañaPerfil(), R.id.buttonEnfermedades, PerfilEnfermedadesActivity.class);
		lista = (ListView) enfermedades.findViewById(R.id.listPerfilEnfermedades);
		// Reopened, the list checks exactly the stored items; unchecking item 0 leaves only C's
		// name.
		assertEquals(2, lista.getCheckedItemCount());
		assertTrue(lista.isItemChecked(0) && lista.isItemChecked(2));
		lista.setItemChecked(0, false);
		enfermedades.onBackPressed();
		assertEquals(c + ", ", guardado().enfermedadesSelectNombre);
	}

	private static int fondo(View vista) {
		// The resource id the background drawable was created from tells which icon a toggle
		// shows.
		return shadowOf(vista.getBackground()).getCreatedFromResId();
	}

	@Test
	public void gustosDelCatalogoSeMarcanSeFiltranYSeGuardan() throws InterruptedException {
		PerfilGustosActivity gustos = abrir(abrirPestañaPerfil(), R.id.buttonGustos, PerfilGustosActivity.class);
		ListView lista = (ListView) gustos.findViewById(R.id.listPerfilGustos);
		// The whole catalogue has 40 entries.
		assertEquals(40, lista.getAdapter().getCount());

		// like, then dislike on the same row: the marks exclude each other
		View fila = lista.getAdapter().getView(0, null, lista);
		ToggleButton meGusta = (ToggleButton) fila.findViewById(R.id.meGusta);
		ToggleButton noMeGusta = (ToggleButton) fila.findViewById(R.id.noMeGusta);
		meGusta.performClick();
		assertEquals(R.drawable.ico_checkon, fondo(meGusta));
		// Disliking a liked row unchecks the like and swaps both icons, so a row holds at most one
		// mark.
		noMeGusta.performClick();
		assertFalse(meGusta.isChecked());
		assertEquals(R.drawable.ico_checkoff, fondo(meGusta));
		assertEquals(R.drawable.ico_aspaon, fondo(noMeGusta));
		((ToggleButton) lista.getAdapter().getView(1, null, lista).findViewById(R.id.meGusta)).performClick();

		// "Míos" shows the marked ones, "Todos" the whole catalogue again
		ToggleButton mios = (ToggleButton) gustos.findViewById(R.id.buttonMios);
		ToggleButton todos = (ToggleButton) gustos.findViewById(R.id.buttonTodos);
		mios.performClick();
		// "Míos" leaves the two marked rows and keeps their marks.
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals(R.drawable.miosoff, fondo(mios));
		assertEquals(R.drawable.todoson, fondo(todos));
		assertTrue(((ToggleButton) lista.getAdapter().getView(1, null, lista).findViewById(R.id.meGusta)).isChecked());
		todos.performClick();
		assertEquals(40, lista.getAdapter().getCount());

		// the search button keeps the names that hold the text (stubs/datos: Cerdo, Cebolla)
		AutoCompleteTextView buscar = (AutoCompleteTextView) gustos.findViewById(R.id.buscarGustos);
		// The search keeps names containing the text; "Ce" matches two, with Cebolla second.
		buscar.setText("Ce");
		gustos.findViewById(R.id.buttonBuscar).performClick();
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Cebolla", lista.getAdapter().getItem(1).toString());
		// picking a suggestion leaves just that one
		buscar.setText("Ceb");
		// Suggestions are filtered away from the main thread, so this polls for up to 2 s until
		// only one is left.
		for (int i = 0; i < 200 && buscar.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		buscar.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		// Committing completion 0 picks the first suggestion and leaves just that name in the
		// list.
		buscar.onCommitCompletion(new CompletionInfo(0, 0, null));
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Cebolla", lista.getAdapter().getItem(0).toString());

		gustos.onBackPressed();
		Perfil perfil = guardado();
		assertEquals("2", perfil.ids_gusto_ok);	// Ternera
		assertEquals("1", perfil.ids_gusto_ko);	// Pollo
		// the screen hands back the profile it created
		assertEquals(perfil.id, shadowOf(gustos).getResultIntent().getLongExtra("idPerfil", -1));
	}

	@Test
	public void alSubirDeVersionLaBaseConservaLasRecetasYLosPerfilesEmpiezanDeNuevo() {
		MenusPestanaTest.receta("Gazpacho", 101, 1, 4);
		DbAdapterPerfil perfiles = new DbAdapterPerfil(RuntimeEnvironment.getApplication()).open();
		perfiles.createPerfil("Ana", "ana@correo.example", false, "", "", "", "", "", 0, 0, 0, "", "");
		perfiles.close();

		RecetasHelper helper = new RecetasHelper(RuntimeEnvironment.getApplication());
		// Upgrading from version 1 to 2 must keep recipes and drop the profiles table's rows.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();

		assertEquals("[101:Gazpacho:4]", MenusPestanaTest.recetasDe(1));
		perfiles.open();
		assertEquals(0, perfiles.findPerfil().getCount());
		// A profile created after the upgrade is the single stored row.
		perfiles.createPerfil("Eva", "", false, "", "", "", "", "", 0, 0, 0, "", "");
		perfiles.close();
		assertEquals("Eva", guardado().nombre);
	}

	/**
	 * Picks the entry whose text equals valor and idles so the selection listener runs; an unknown
	 * value fails with that value as the message.
	 */
	private static void elegir(Activity pantalla, int spinner, String valor) {
		Spinner vista = (Spinner) pantalla.findViewById(spinner);
		for (int i = 0; i < vista.getCount(); i++) {
			if (valor.equals(vista.getItemAtPosition(i))) {
				vista.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(valor);
	}

	private static Object elegido(Activity pantalla, int spinner) {
		return ((Spinner) pantalla.findViewById(spinner)).getSelectedItem();
	}

	@Test
	public void perfilNutricionalCalculaLasCaloriasYLasGuarda() {
		PerfilActivity pestaña = abrirPestañaPerfil();
		((EditText) pestaña.findViewById(R.id.perfilNombre)).setText("Eva");
		pestaña.findViewById(R.id.btnGuardarPerfil).performClick();
		PerfilNutricionalActivity nutricional = abrir(pestaña, R.id.buttonPerfil, PerfilNutricionalActivity.class);
		// With no age stored the spinner shows its "Selecciona" placeholder.
		assertEquals("Selecciona", elegido(nutricional, R.id.selectEdad));
		elegir(nutricional, R.id.selectSexo, "Mujer");
		elegir(nutricional, R.id.selectEdad, "30 años");
		elegir(nutricional, R.id.selectEstatura, "165 cm");
		elegir(nutricional, R.id.selectPeso, "60 kg");
		elegir(nutricional, R.id.selectActividad, "Actividad moderada");
		elegir(nutricional, R.id.selectEmbarazo, "Embarazada");
		// This button computes the calories, shows them and stores all chosen values.
		nutricional.findViewById(R.id.buttonActividadMasInfo).performClick();

		Perfil perfil = guardado();
		assertEquals("Eva", perfil.nombre);
		assertEquals("Mujer", perfil.sexo);
		assertEquals(Integer.valueOf(30), perfil.edad);
		assertEquals(Integer.valueOf(165), perfil.estatura);
		assertEquals(Integer.valueOf(60), perfil.peso);
		assertEquals("Actividad moderada", perfil.actividad);
		assertEquals("Embarazada", perfil.embarazo);
		// the server's formula for these values: round(basal * 1.55) + 300
		assertEquals(Integer.valueOf(2460), perfil.calorias);
		TextView resultado = (TextView) nutricional.findViewById(R.id.resultadoCalculoCalorias);
		assertEquals(View.VISIBLE, resultado.getVisibility());
		assertEquals(texto(R.string.consumo_aconsejable, perfil.calorias), resultado.getText().toString());

		// "más información" opens the screen on the activity levels
		nutricional.findViewById(R.id.actividadMasInfo).performClick();
		Intent intent = shadowOf(nutricional).getNextStartedActivity();
		assertEquals(MasInformacionActividad.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(MasInformacionActividad.class, intent).setup();

		// opened again, the spinners show the stored values; back stores a change
		nutricional = abrir(abrirPestañaPerfil(), R.id.buttonPerfil, PerfilNutricionalActivity.class);
		assertEquals("Mujer", elegido(nutricional, R.id.selectSexo));
		assertEquals("30 años", elegido(nutricional, R.id.selectEdad));
		assertEquals("165 cm", elegido(nutricional, R.id.selectEstatura));
		assertEquals("60 kg", elegido(nutricional, R.id.selectPeso));
		assertEquals("Actividad moderada", elegido(nutricional, R.id.selectActividad));
		assertEquals("Embarazada", elegido(nutricional, R.id.selectEmbarazo));
		elegir(nutricional, R.id.selectPeso, "62 kg");
		nutricional.onBackPressed();
		assertEquals(Integer.valueOf(62), guardado().peso);
	}

	@Test
	public void sinElegirEmbarazoSeCalculaSinSuplemento() {
		PerfilNutricionalActivity nutricional = abrir(abrirPestañaPerfil(), R.id.buttonPerfil, PerfilNutricionalActivity.class);
		elegir(nutricional, R.id.selectSexo, "Hombre");
		elegir(nutricional, R.id.selectEdad, "40 años");
		elegir(nutricional, R.id.selectEstatura, "180 cm");
		elegir(nutricional, R.id.selectPeso, "80 kg");
		elegir(nutricional, R.id.selectActividad, "Actividad sedentaria");
		// Without a pregnancy choice the stored total is 2156 for these values.
		nutricional.findViewById(R.id.buttonActividadMasInfo).performClick();
		assertEquals(Integer.valueOf(2156), guardado().calorias);
	}

	@Test
	public void irAPerfilAbreLaPestañaPerfil() {
		// The redirect screen gets a recipe title and id as extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedireccionToPerfilActivity.class)
				.putExtra("tituloReceta", "Tortilla").putExtra("idReceta", "1");
		RedireccionToPerfilActivity redireccion = Robolectric.buildActivity(RedireccionToPerfilActivity.class, intent).setup().get();
		// Its button finishes it and starts PrincipalActivity, which opens on the "Perfil" tab.
		redireccion.findViewById(R.id.btnIrAPerfil).performClick();
		assertTrue(redireccion.isFinishing());
		Intent siguiente = shadowOf(redireccion).getNextStartedActivity();
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class, siguiente).setup().get();
		assertEquals("Perfil", principal.getTabHost().getCurrentTabTag());
	}
}
