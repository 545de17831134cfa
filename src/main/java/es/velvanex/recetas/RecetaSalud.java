/*
 * Shows a recipe's health tab: the dietary comment, the life stages the recipe suits, and two
 * tables of diseases for which it is or is not recommended. onCreate fills each section in turn,
 * and any section that has content sets the shared flag mostrar. If no section sets it, the
 * comment area is replaced with a "no health information" string. Disease rows carry their
 * EnfermedadesValores as a tag, and clicking one opens that entry's URL in a viewer through this
 * activity's onClick.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.WebtrekkConstants;
import es.velvanex.recetas.ws.FiltrosParametrosWS.EnfermedadesValores;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class RecetaSalud extends Activity implements View.OnClickListener{
	
	/**
	 * Life-stage labels compared one by one with the recipe's stage list; only these eight are
	 * added to the displayed text.
	 */
	private static final String SEIS_DOCE_MESES = "6-12 meses";
	private static final String UNO_TRES_ANNOS = "1-3 años";
	private static final String CUATRO_ONCE_ANNOS = "4-11 años";
	private static final String ADOLESCENCIA = "Adolescencia";
	private static final String EMBARAZO = "Embarazo";
	private static final String LACTANCIA = "Lactancia";
	private static final String VEJEZ = "Vejez";
	private static final String DEPORTISTA = "Deportista";
	/**
	 * Set by cargarEnfermedades so the disease split into two lists runs only once.
	 */
	private boolean keysCargadas = false;
	/**
	 * Becomes true when the dietary comment, life stages or either disease table has content;
	 * onCreate checks it last to decide on the placeholder text.
	 */
	boolean mostrar = false;
	 
	private ArrayList<EnfermedadesValores> keysEnfermedadesNoRecomendadas;
	private ArrayList<EnfermedadesValores> keysEnfermedadesRecomendadas; 

	/**
	 * Only moves focus to a dummy view; the tab's content is built once in onCreate.
	 */
	@Override
	protected void onResume() {
		
		// Ocultar teclado
		findViewById(R.id.dummyfocus).setFocusableInTouchMode(true);
		findViewById(R.id.dummyfocus).requestFocus();

		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receta_salud);

		// The summary set just below stays on screen only when the dietary comment is empty and
		// another section has content. A non-empty comment replaces it, and the placeholder
		// replaces it when nothing sets mostrar.
		if (RecetaFichaActivity.receta != null) {

			//Se escribe el texto saludable definido en Receta
			TextView tvComentarioDietetico = (TextView) findViewById(R.id.tvComentarioDietetico);
			tvComentarioDietetico.setText(Receta.getSpannableStringSalud(this.getResources(), RecetaFichaActivity.receta), TextView.BufferType.SPANNABLE);
			
			if (!"".equals(RecetaFichaActivity.receta.comentarioDietetico)) {
				//si hay comentario Dietetico se muestra la pestaña
				mostrar = true;				
				TextView tvComentario = (TextView) findViewById(R.id.tvComentarioDietetico);
				tvComentario.setText(RecetaFichaActivity.receta.comentarioDietetico);
			} else {
				//si no hay comentario, se oculta el icono
				ImageView imgIconoComentarioDietetico = (ImageView) findViewById(R.id.imgIcoComentario);
				// Alpha 0 hides the icon but keeps its space in the layout.
				imgIconoComentarioDietetico.setAlpha(0);
				TextView tvComentario = (TextView) findViewById(R.id.tvComentarioDieteticoTitulo);
				tvComentario.setText("");
			}
			
			// Both sections must run before the mostrar check below, since each can set the flag.
			MostrarListadoEtapasVida();
			MostrarEnfermedades(false);
			
		}
		if (mostrar==false){
			//si no hay información de salud se muestra un texto que lo indica
			TextView tvComentario = (TextView) findViewById(R.id.tvComentarioDietetico);
			tvComentario.setText(getResources().getString(R.string.salud_vacio));
			}
		
	}

	@Override
	public void onStart() {
		super.onStart();

		// Without a recipe, as in onCreate, there is no page to track.
		if (RecetaFichaActivity.receta != null)
			WebtrekkConstants.startTrackPage(
					RecetaFichaActivity.receta.titulo + "-salud",
					RecetaSalud.this);
	}

	/**
	 * Pairs with startTrackPage in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();

		WebtrekkConstants.stopTrackPage(RecetaSalud.this);
	}

	private void MostrarListadoEtapasVida() {
		String EtapaVida;
		ArrayList<String> ListaEtapas = Receta.getListaEtapasVidaSalud(RecetaFichaActivity.receta);
		LinearLayout tvLayoutEtapas = (LinearLayout) findViewById(R.id.linearLayout3);
		TextView tvEtapas = (TextView) findViewById(R.id.etapas);
		
		// Any stage in the list counts as health content, even one not matching the eight labels.
		if (ListaEtapas.size()>0){mostrar = true;}
		
		// Each match appends ", label". For ["Embarazo", "Vejez"] this builds ", Embarazo, Vejez",
		// and substring(1) then shows " Embarazo, Vejez".
		String cadenaEtapas ="";
		for (Iterator<String> iterator = ListaEtapas.iterator(); iterator
				.hasNext();) {
			
			EtapaVida = iterator.next();
			
			
			 if (EtapaVida.contentEquals(SEIS_DOCE_MESES) ){ 
				 cadenaEtapas = cadenaEtapas + ", " + SEIS_DOCE_MESES;
				 tvLayoutEtapas.setVisibility(LinearLayout.VISIBLE);
			 }else if (EtapaVida.contentEquals(UNO_TRES_ANNOS) ){
				 cadenaEtapas = cadenaEtapas + ", " + UNO_TRES_ANNOS;
				 tvLayoutEtapas.setVisibility(LinearLayout.VISIBLE);
			 }else if (EtapaVida.contentEquals(CUATRO_ONCE_ANNOS) ){
				 cadenaEtapas = cadenaEtapas + ", " + CUATRO_ONCE_ANNOS;
				 tvLayoutEtapas.setVisibility(LinearLayout.VISIBLE);
			 }else if (EtapaVida.contentEquals(ADOLESCENCIA)  ){
				 cadenaEtapas = cadenaEtapas + ", " + ADOLESCENCIA;
				 tvLayoutEtapas.setVisibility(LinearLayout.VISIBLE);
			 }else if (EtapaVida.contentEquals(EMBARAZO) ){
				 cadenaEtapas = cadenaEtapas + ", " + EMBARAZO;
				 tvLayoutEtapas.setVisibility(LinearLayout.VISIBLE);
			 }else if (EtapaVida.contentEquals(LACTANCIA) ){
				 cadenaEtapas = cadenaEtapas + ", " + LACTANCIA;
				 tvLayoutEtapas.setVisibility(LinearLayout.VISIBLE);
			 }else if (EtapaVida.contentEquals(VEJEZ) ){
				 cadenaEtapas = cadenaEtapas + ", " + VEJEZ;
				 tvLayoutEtapas.setVisibility(LinearLayout.VISIBLE);
			 }else if (EtapaVida.contentEquals(DEPORTISTA) ){
				 cadenaEtapas = cadenaEtapas + ", " + DEPORTISTA;
				 tvLayoutEtapas.setVisibility(LinearLayout.VISIBLE);
			 }
			 
			// The text is rewritten on every pass, so the last iteration's value is the one shown.
			tvEtapas.setText(cadenaEtapas.substring(1));
						
		}
	}

	private void cargarEnfermedades() {
		// A TreeMap iterates in key order, so both lists come out sorted by key.
		TreeMap<String, EnfermedadesValores> map = Receta.getListaEnfermedades(RecetaFichaActivity.receta);
		
		keysEnfermedadesRecomendadas = new ArrayList<EnfermedadesValores>();
		keysEnfermedadesNoRecomendadas = new ArrayList<EnfermedadesValores>();
		EnfermedadesValores ev;
		for (String key : map.keySet()) {
			ev = map.get(key);
			// Keys beginning with "A-" mark recommended diseases; every other key goes to the
			// not-recommended list.
			if (key.startsWith("A-"))
				keysEnfermedadesRecomendadas.add(ev);
			else
				keysEnfermedadesNoRecomendadas.add(ev);
		}
		keysCargadas = true;

	}

	/**
	 * The parameter is not read; the call always builds the tables.
	 */
	private void MostrarEnfermedades(boolean conListas) {
		MostrarTablaEnfermedades();
	}

	private void MostrarTablaEnfermedades() {
		LinearLayout lvRecomendadas = (TableLayout) findViewById(R.id.tlEnfermedadesA);
		LinearLayout lvNoRecomendadas = (TableLayout) findViewById(R.id.tlEnfermedadesN);
		rellenarTablaEnfermedades(lvRecomendadas, lvNoRecomendadas);
		// keysCargadas is already true here because rellenarTablaEnfermedades loads the lists
		// first. An empty list hides its table; a non-empty one marks health content as present.
		if (keysCargadas & keysEnfermedadesRecomendadas.isEmpty())
			lvRecomendadas.setVisibility(View.GONE);
			else
			{mostrar = true;}
		if (keysCargadas & keysEnfermedadesNoRecomendadas.isEmpty()){
			lvNoRecomendadas.setVisibility(View.GONE);
		}
			else
		{mostrar = true;}


	}

	/**
	 * Rows are appended to the tables without clearing them, so the method is meant to run once,
	 * as it does from onCreate.
	 */
	private void rellenarTablaEnfermedades(LinearLayout lvRecomendadas,LinearLayout lvNoRecomendadas) {
		if (!keysCargadas)
			cargarEnfermedades();
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView txtLabel;
		for (EnfermedadesValores key : keysEnfermedadesRecomendadas) {
			// The two lists use different row layouts, so the two groups can look different.
			View v = li.inflate(R.layout.listado_enfermedades_tr_2, null);
			txtLabel = (TextView) v.findViewById(R.id.txtEnfermedad);
			txtLabel.setText(key.toString());
			// The tag carries the disease entry so the click handler can read its URL without a
			// lookup.
			v.setTag(key);
	        v.setOnClickListener(this);
	        lvRecomendadas.addView(v);

		}
		for (EnfermedadesValores key : keysEnfermedadesNoRecomendadas) {
			View v = li.inflate(R.layout.listado_enfermedades_tr, null);
			txtLabel = (TextView) v.findViewById(R.id.txtEnfermedad);
			txtLabel.setText(key.toString());
			v.setTag(key);
	        v.setOnClickListener(this);
	        lvNoRecomendadas.addView(v);
		}
	}

	private void irAEnfermedad(View view) {
		// The URL is shown in a short toast and then opened with ACTION_VIEW, which passes it to
		// whatever app handles the link.
		Toast.makeText(getApplicationContext(), ((EnfermedadesValores) view.getTag()).getURL(), Toast.LENGTH_SHORT).show();
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(((EnfermedadesValores) view.getTag()).getURL()));
	    startActivity(i);
	}

	// Manejador del evento click en una enfermedad para abrir su URL
	public void onClick(View v) {
		irAEnfermedad(v);
	}
	
	
}
