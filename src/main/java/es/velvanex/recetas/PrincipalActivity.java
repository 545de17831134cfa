/*
 * Builds the app's main screen as a tab host with six tabs, each showing one activity inside its
 * tab content. Each tab has a custom indicator built by CustomTabs from a shared background, a
 * text resource and an icon. The screen opens on the first tab unless the launching intent carries
 * a "redireccionPerfil" extra, which selects the profile tab instead.
 */
package es.velvanex.recetas;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import es.velvanex.recetas.utils.CustomTabs;

public class PrincipalActivity extends TabActivity {
	
	/**
	 * Método que se llama cuando se crea la actividad.<br>
	 * Para presentar los tabs de navegación principales en la parte inferior
	 * de la pantalla.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.principal);
        
        Resources res = getResources(); // Resource object to get Drawables
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	    
	    intent = new Intent();
	    intent.setClass(this, RecetasActivity.class);
	    spec = tabHost.newTabSpec("Recetas").setIndicator(CustomTabs.crearMiTab(this,R.drawable.tab_bg_principal, res.getString(R.string.recetas), res.getDrawable(R.drawable.ic_tab_receta))).setContent(intent);
	    tabHost.addTab(spec);
	    
	    // FLAG_ACTIVITY_CLEAR_TOP is set only on the Menus and Buscar intents, not on the other
	    // four.
	    intent = new Intent().setClass(this, TabGroupMenusActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    spec = tabHost.newTabSpec("Menus").setIndicator(CustomTabs.crearMiTab(this,R.drawable.tab_bg_principal, res.getString(R.string.menus), res.getDrawable(R.drawable.ic_tab_menu))).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, TabGroupListasActivity.class);
	    spec = tabHost.newTabSpec("Listas").setIndicator(CustomTabs.crearMiTab(this,R.drawable.tab_bg_principal, res.getString(R.string.listas), res.getDrawable(R.drawable.ic_tab_lista))).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, TabGroupFavoritasActivity.class);
	    spec = tabHost.newTabSpec("Favoritas").setIndicator(CustomTabs.crearMiTab(this,R.drawable.tab_bg_principal, res.getString(R.string.favoritas), res.getDrawable(R.drawable.ic_tab_favoritas))).setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, TabGroupPerfilActivity.class);
	    spec = tabHost.newTabSpec("Perfil").setIndicator(CustomTabs.crearMiTab(this,R.drawable.tab_bg_principal, res.getString(R.string.perfil), res.getDrawable(R.drawable.ic_tab_perfil))).setContent(intent);
	    tabHost.addTab(spec);
				
	    intent = new Intent().setClass(this, TabGroupBusquedasActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    spec = tabHost.newTabSpec("Buscar").setIndicator(CustomTabs.crearMiTab(this,R.drawable.tab_bg_principal, res.getString(R.string.buscar), res.getDrawable(R.drawable.ic_tab_buscar))).setContent(intent);
	    tabHost.addTab(spec);
	    
	    //Si el parametro está informado, nos vamos directamente al tab Perfil
	    Bundle bundle = getIntent().getExtras();
	    // Only the key's presence is checked; its value is ignored.
	    if (bundle!=null && bundle.containsKey("redireccionPerfil")){
	    	// Index 4 is Perfil because tabs are numbered in the order addTab is called: Recetas
	    	// 0, Menus 1, Listas 2, Favoritas 3, Perfil 4, Buscar 5. Reordering the calls above
	    	// changes which tab this opens.
	    	tabHost.setCurrentTab(4);
	    }else{
	    	tabHost.setCurrentTab(0);
	    }
	}
}
