/*
 * Search screen that loads the stored profile, fills the difficulty spinner and lets the user show
 * or hide the advanced search panel. The buscar listener picks its search from that panel: a
 * simple text search when the panel is hidden, a filter search when it is shown.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.Perfil;
import es.velvanex.recetas.ws.FiltrosParametrosWS;
import es.velvanex.recetas.ws.ProxyWS;

import java.util.ArrayList;
import java.util.List;

public class BuscarActivity extends Activity {
    private RelativeLayout rlMostrar;
    private ScrollView sv;
    private EditText etTexto;
    private Spinner spinDificultad;
	private Perfil perfil;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buscar);
		// The profile is loaded before the views are wired because the simple search passes it to
		// ProxyWS.
		findPerfilForThisApp();
		rlMostrar = (RelativeLayout) findViewById(R.id.rlMostrarAvanzada);
		sv = (ScrollView) findViewById(R.id.svAvanzada);
		etTexto = (EditText) findViewById(R.id.etTexto);
		spinDificultad = (Spinner) findViewById(R.id.spinDificultad);
		// The spinner lists every DificultadValores constant in declaration order, labelled by
		// each constant's toString.
		spinDificultad.setAdapter(new ArrayAdapter<FiltrosParametrosWS.DificultadValores>(this, android.R.layout.simple_spinner_item, FiltrosParametrosWS.DificultadValores.values()));
        rlMostrar.setOnClickListener(cambiarBusquedaAvanzada);
		
	}
	
    private View.OnClickListener cambiarBusquedaAvanzada = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            final RelativeLayout rlBuscar = (RelativeLayout) findViewById(R.id.root);
			if(sv.getVisibility()==View.GONE){
				sv.setVisibility(View.VISIBLE);
                //le quitamos 50dp de padding
                rlBuscar.setPadding(0, 0,0,0);
				v.invalidate();
			}else{
				sv.setVisibility(View.GONE);
                // Need padding 50dp
                final float scale = getResources().getDisplayMetrics().density;
                // 50dp is turned into pixels with the screen density. At density 2.0 this gives
                // 50*2+0.5 = 100.5, truncated to 100, so the 0.5 rounds to the nearest pixel.
                int pixels = (int) (50 * scale + 0.5f);
                rlBuscar.setPadding(0,pixels, 0, 0);
				v.invalidate();
			}
		}
	};
		
    /** El boton buscar puede invocarse con los datos de busqueda simple o con los datos de busqueda avanzada **/	
	private View.OnClickListener buscar = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(sv.getVisibility()==View.GONE){
				ProxyWS.getRecetasPorBusquedaSimple(etTexto.getText().toString(),1, perfil);
			}else{
				List<FiltrosParametrosWS.Valores> filtros = crearFiltros();
				ProxyWS.getRecetasPorFiltros(ProxyWS.CAMPOS_DEFECTO, 25,filtros);
			}
		}
	};
	
	/** Lista de filtros de búsqueda avanzada; por ahora siempre vacía **/
	protected List<FiltrosParametrosWS.Valores> crearFiltros() {
		List<FiltrosParametrosWS.Valores> filtros = new ArrayList<FiltrosParametrosWS.Valores>();

		return filtros;
	}


    private void findPerfilForThisApp() {
        // The database is opened only for this one lookup and closed right after, so no connection
        // stays open while the activity runs.
        DbAdapterPerfil dbAdapterPerfil = new DbAdapterPerfil(getBaseContext());
		dbAdapterPerfil.open();
		perfil = dbAdapterPerfil.findPerfilModel(-1L);
		dbAdapterPerfil.close();		
	}

}
