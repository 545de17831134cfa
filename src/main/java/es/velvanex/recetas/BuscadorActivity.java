/*
 * Shows a recipe search screen with a text box and a collapsible advanced panel, and builds the
 * intents that start either the result list or a filter-picking list. Collapsing and expanding go
 * through plegar and desplegar, which also set plegado; the buscar listener reads plegado to
 * choose between a plain text search and a filtered one. Tapping a filter row sends the other
 * rows' selections, the search text and the checked boxes to a picker started through the parent
 * activity. When this activity is created with those extras again, onCreate puts them back into
 * the text box, the filter rows and the checkboxes.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import es.velvanex.recetas.ws.FiltrosParametrosWS;

public class BuscadorActivity extends Activity {

	private EditText etTexto;
	TextView tvAvanzada;
	RelativeLayout rlAvanzada,rlTexto,rlBoton;
	ScrollView sv;
	/**
	 * True while the advanced panel is hidden; only plegar and desplegar change it, so it always
	 * matches the visibility of sv.
	 */
	boolean plegado = true;
	String cadenaAvanzada ="";
	Activity actividad;
	ImageView mostrarAvanzada;
	/**
	 * Last filter row tapped, set by seleccionarFila and seleccionarFilaMultiples.
	 */
	TableRow fila;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buscador);
		
		rlTexto = (RelativeLayout)findViewById(R.id.rlTexto);
		rlBoton = (RelativeLayout)findViewById(R.id.rlBoton);
		rlAvanzada = (RelativeLayout)findViewById(R.id.rlAvanzada);
		sv = (ScrollView)findViewById(R.id.sv);
		
		Button btnBuscar = (Button)findViewById(R.id.btnBuscar);
		etTexto = (EditText)findViewById(R.id.etTexto);
		tvAvanzada = (TextView)findViewById(R.id.textView1);
		btnBuscar.setOnClickListener(buscar);
		rlAvanzada.setOnClickListener(avanzada);
		
		
		
		actividad = this;
		
		mostrarAvanzada = (ImageView)findViewById(R.id.imgAvanzada);
		mostrarAvanzada.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_add));
		
		
		Bundle extras = getIntent().getExtras(); 
		// Extras arrive with the keys this class writes into its own intents, so each Rellenar
		// method reads back what intentAvanzadas or rellenarIntentCheck stored.
		if(extras!=null){
			if(extras.getInt("busqueda") == 1){
				desplegar();
			}
			RellenarTexto(getIntent().getExtras());
			RellenarOpcionesAvanzadas(getIntent().getExtras());
			RellenarCheckBox(getIntent().getExtras());
		}
	}

	/**
	 * Walks the first table inside the scroll view, where each row holds two checkboxes at
	 * children 0 and 1, and every cell must carry a tag because getTag().toString() is called on
	 * it.
	 */
	private void RellenarCheckBox(Bundle extras) {
		
		TableLayout tl = (TableLayout)((RelativeLayout)sv.getChildAt(0)).getChildAt(0);
		String tag;
		String tag1;
		
		TableRow celda;
		
		for(int i=0; i<tl.getChildCount();i++){
			celda = (TableRow)tl.getChildAt(i);
			
			tag = celda.getChildAt(0).getTag().toString();
			tag1 = celda.getChildAt(1).getTag().toString();
			
			// A tag sent with value 1 checks the box and any other value unchecks it; a tag that
			// was not sent leaves the box as the layout defines it.
			if(extras.containsKey(tag)){
				if(extras.getInt(tag) == 1){
					((CheckBox) celda.getChildAt(0)).setChecked(true);
				}else{
					((CheckBox) celda.getChildAt(0)).setChecked(false);
				}
			}
			if(extras.containsKey(tag1)){
				if(extras.getInt(tag1) == 1){
					((CheckBox) celda.getChildAt(1)).setChecked(true);
				}else{
					((CheckBox) celda.getChildAt(1)).setChecked(false);
				}					
			}
		}
	}
	
	
	private void RellenarTexto(Bundle extras) {
		if(extras.containsKey("texto_buscar")){
			if(extras.getString("texto_buscar") != null){
				etTexto.setText(extras.getString("texto_buscar"));
			}			
		}
	}
	
	/**
	 * Restores each filter row of the second table from extras keyed by the row's tag, with the
	 * matching "parametro_" extra going into the hidden third cell.
	 */
	private void RellenarOpcionesAvanzadas(Bundle extras) {

		// Runs whenever any extras exist, so the advanced panel is shown even when busqueda is not
		// 1.
		desplegar();
		
		TableLayout tl = (TableLayout)((RelativeLayout)sv.getChildAt(0)).getChildAt(1);
		String tag;
		String texto;
		TableRow celda;
		String texto_extra;
		String styledText;
		for(int i=0; i<tl.getChildCount();i++){
			celda = (TableRow)tl.getChildAt(i);
			tag = celda.getChildAt(0).getTag().toString();
			if(extras.containsKey(tag)){
				if(extras.getString(tag) != null){	
					celda.setBackgroundResource(R.color.amarillo_fondo);
					
					int indice;
										
					texto = ((TextView)celda.getChildAt(0)).getText().toString();
					texto_extra = extras.getString(tag);
					// A value taken from a label that was already styled has the form
					// "label\nselection", so only its first line is kept as the label, which stops
					// the label from being repeated on each return.
					if(texto_extra.indexOf("\n") > 0){
						indice =texto_extra.indexOf("\n") ;
						styledText = texto_extra.substring(0, indice)+"<br/>" + " <font color='red'>"+texto_extra.substring(indice+1)+"</font>";
						((TextView)celda.getChildAt(0)).setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
					}else{
						// For example, label "Enfermedades" and value "Diabetes, " give
						// "Enfermedades<br/> <font color='red'>Diabetes, </font>", shown as two
						// lines with the selection in red.
						styledText = texto+"<br/>" + " <font color='red'>"+extras.getString(tag)+"</font>";
						((TextView)celda.getChildAt(0)).setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);	
					}
					((TextView)celda.getChildAt(2)).setText(extras.getString("parametro_"+tag));					
				}else{
					// A tag present with a null value resets the row to white.
					celda.setBackgroundResource(R.color.blanco);
				}
			}
		}
	}
	
	public void seleccionarFila(View v) {
		 // Clearing the row's parameter first means intentAvanzadas skips this row, so the picker
		 // opens with only the other rows' filters carried along.
		 fila = ((TableRow)v); 
		((TextView)fila.getChildAt(2)).setText("");
		
		TableLayout tl = (TableLayout)fila.getParent();
		
		Intent intent = new Intent(actividad, BuscadorListadoUnCheck.class);
		
		intentAvanzadas(intent, tl);
		
		String tag = fila.getChildAt(0).getTag().toString();
		String texto = ((TextView)fila.getChildAt(0)).getText().toString();
		intent.putExtra("tipo",tag);
		intent.putExtra("texto",texto);
		
		// The search text is always sent, as an empty string when the box is empty, so the picker
		// can hand it back.
		if(etTexto.getText().length()>0){
			intent.putExtra("texto_buscar", etTexto.getText().toString());
		}else{
			intent.putExtra("texto_buscar", "");
		}
		
		rellenarIntentCheck(intent);
		
			// Needs the activity to be hosted in a parent, which receives the result under request
			// code 10.
			actividad.getParent().startActivityForResult(intent, 10);
			
				
	}
	
	/**
	 * Copies only rows whose third cell is not empty: the tag maps to the visible label text and
	 * "parametro_"+tag to the stored parameter.
	 */
	private void intentAvanzadas(Intent intent, TableLayout tl) {
				
		String tag;
		
		for(int i=0; i<tl.getChildCount();i++){
			TableRow celda = (TableRow)tl.getChildAt(i);
			
			if(!((TextView)celda.getChildAt(2)).getText().toString().equals("")){
				
				tag = celda.getChildAt(0).getTag().toString();
		
				intent.putExtra(tag, ((TextView)celda.getChildAt(0)).getText().toString());
				intent.putExtra("parametro_"+tag, ((TextView)celda.getChildAt(2)).getText().toString());
			} 
		}
	}
	
	/**
	 * Each checked box adds its tag with value 1, which RellenarCheckBox reads back, and
	 * "parametro_"+tag with the parameter of the first constant of the matching enum.
	 */
	private void rellenarIntentCheck(Intent intent){
		
		CheckBox vegetariano = (CheckBox)sv.findViewById(R.id.checkVegetariano);
		CheckBox picante = (CheckBox)sv.findViewById(R.id.checkPicante);
		CheckBox salsa = (CheckBox)sv.findViewById(R.id.checkSalsa);
		CheckBox foto = (CheckBox)sv.findViewById(R.id.checkFoto);
		CheckBox video = (CheckBox)sv.findViewById(R.id.checkVideo);
		CheckBox truco = (CheckBox)sv.findViewById(R.id.checkTruco);
			
		if(vegetariano.isChecked()){
			intent.putExtra(vegetariano.getTag().toString(), 1);
			intent.putExtra("parametro_"+vegetariano.getTag().toString(),FiltrosParametrosWS.VegetarianoValores.values()[0].getParametro());
		}
		
		if(picante.isChecked()){
			intent.putExtra(picante.getTag().toString(), 1);
			intent.putExtra("parametro_"+picante.getTag().toString(),FiltrosParametrosWS.PicanteValores.values()[0].getParametro());
		}
		
		if(salsa.isChecked()){
			intent.putExtra(salsa.getTag().toString(), 1);
			intent.putExtra("parametro_"+salsa.getTag().toString(),FiltrosParametrosWS.SalsaValores.values()[0].getParametro());
		}
		
		if(foto.isChecked()){
			intent.putExtra(foto.getTag().toString(), 1);
			intent.putExtra("parametro_"+foto.getTag().toString(),FiltrosParametrosWS.FotoValores.values()[0].getParametro());
		}
		
		if(video.isChecked()){
			intent.putExtra(video.getTag().toString(), 1);
			intent.putExtra("parametro_"+video.getTag().toString(),FiltrosParametrosWS.VideoValores.values()[0].getParametro());
		}
		
		if(truco.isChecked()){
			intent.putExtra(truco.getTag().toString(), 1);
			intent.putExtra("parametro_"+truco.getTag().toString(),FiltrosParametrosWS.TrucoTextoValores.values()[0].getParametro());
		}
		
	}
	
	
	
	/**
	 * Same flow as seleccionarFila, but it opens the multiple-choice picker.
	 */
	public void seleccionarFilaMultiples(View v) {
		 fila = ((TableRow)v); 
		((TextView)fila.getChildAt(2)).setText("");
		
		TableLayout tl = (TableLayout)fila.getParent();
		
		Intent intent = new Intent(actividad, BuscadorListadoMultipleCheck.class);
		
		intentAvanzadas(intent, tl);
		
		String tag = fila.getChildAt(0).getTag().toString();
		String texto = ((TextView)fila.getChildAt(0)).getText().toString();
		intent.putExtra("tipo",tag);
		intent.putExtra("texto",texto);
		
		if(etTexto.getText().length()>0){
			intent.putExtra("texto_buscar", etTexto.getText().toString());
		}else{
			intent.putExtra("texto_buscar", "");
		}
		
		rellenarIntentCheck(intent);
		
			actividad.getParent().startActivityForResult(intent, 10);
				
	}
	
	
	//Funcion onClick del layout Avanzada 
	private OnClickListener avanzada = new OnClickListener(){
		public void onClick(View v)
		{
			// Toggles the panel; the state comes only from plegado.
			if(plegado == true){
				desplegar();
			}else{
				plegar();
			}

		}	
	};
	//Funcion onClick del boton Buscar
	private OnClickListener buscar = new OnClickListener(){
		public void onClick(View v)
		{
			// With the panel hidden and any text typed, a plain search is started with busqueda 0
			// and no filters.
			if(plegado == true && etTexto.getText().toString().length() > 0){
				Intent i = new Intent(actividad.getParent(), RecetasActivity.class);
				i.putExtra("busqueda", 0);
				i.putExtra("texto_buscar", etTexto.getText().toString());
				((TabGroupActivity) actividad.getParent()).startChildActivity("RecetasActivity", i);
			}else{
				// The first branch has already taken a hidden panel with text, so this check only
				// matches a hidden panel with an empty box.
				if(plegado == true && etTexto.getText().toString().length() < 3){
					Toast.makeText(getBaseContext(), v.getResources().getString(R.string.error_buscar), Toast.LENGTH_LONG).show();
				}else
				{
				// Advanced search: it gathers row parameters and checkbox parameters into one
				// "&"-joined string, along with a readable list of the chosen values.
				Intent i = new Intent(actividad.getParent(), RecetasActivity.class);
				i.putExtra("busqueda", 1);
				String filtro = "";
				String filtrosEnTexto="";
				TableLayout tabla = (TableLayout) findViewById(R.id.tl_filtros);
				/*Se recorre la tabla de filtros para obtener los valores de los mismos*/
				for (int f = 0; f < tabla.getChildCount(); f++) {
					
					// Only labels styled by RellenarOpcionesAvanzadas contain a newline; the part
					// after it is the chosen value shown to the user.
					int index = ((TextView) ((TableRow) tabla.getChildAt(f)).getChildAt(0)).getText().toString().indexOf("\n");
					if(index>0){
						filtrosEnTexto+=", "+((TextView) ((TableRow) tabla.getChildAt(f)).getChildAt(0)).getText().toString().substring(index+1);
					}
					String filt = ((TextView) ((TableRow) tabla.getChildAt(f)).getChildAt(2)).getText().toString();
					if (filt != null && !filt.equals("")) {
						filtro += "&" + filt;
					}
				}
				/*Se comprueban si algún CheckBox ha sido seleccionado*/
				filtro += filtroCheckBox(v); 
				filtrosEnTexto += filtroTextoCheckBox(v);
				
				intentAvanzadas(i, tabla);
				
				
				// Rejects an advanced search with no filter and fewer than 3 characters; with at
				// least one filter, even 1 or 2 characters are accepted.
				if(filtro.length() < 1 && etTexto.getText().length() < 3){
					Toast.makeText(getBaseContext(), v.getResources().getString(R.string.error_buscar), Toast.LENGTH_LONG).show();
				}else{
					i.putExtra("filtro", filtro);
					if(filtrosEnTexto.length()>1){
						// Drops the leading comma added before the first entry, e.g. ", Picante"
						// becomes " Picante".
						i.putExtra("filtrosEnTexto", filtrosEnTexto.substring(1));
					}
					
					if(etTexto.getText().length()>0){
						i.putExtra("texto_buscar", etTexto.getText().toString());
					}else{
						i.putExtra("texto_buscar", "");
					}
					
					// The checkbox extras are added so the filter state can be restored when this
					// screen is shown again.
					rellenarIntentCheck(i);
					((TabGroupActivity) actividad.getParent()).startChildActivity("RecetasActivity", i);
				}
				}
			}
		}
		
		/**
		 * Método que devuelve los parametros de los CheckBox seleccionados.
		 * @param view Vista pulsada, cuyo abuelo contiene los CheckBox.
		 * @return Cadena con los parametros a filtrar por los checkbox seleccionados.
		 */
		private String filtroCheckBox(View view) {
			//Obtenemos la vista abuelo de la vista pulsada, que contiene los CheckBox.
			view = (View)view.getParent().getParent();	
			String filtro = "";
			
			CheckBox vegetariano = (CheckBox)view.findViewById(R.id.checkVegetariano);
			CheckBox picante = (CheckBox)view.findViewById(R.id.checkPicante);
			CheckBox salsa = (CheckBox)view.findViewById(R.id.checkSalsa);
			CheckBox foto = (CheckBox)view.findViewById(R.id.checkFoto);
			CheckBox video = (CheckBox)view.findViewById(R.id.checkVideo);
			CheckBox truco = (CheckBox)view.findViewById(R.id.checkTruco);
			
			// Example: if only vegetariano and foto are checked, the result is "&" + the
			// vegetariano parameter + "&" + the foto parameter.
			if(vegetariano.isChecked()){
				filtro += "&"+FiltrosParametrosWS.VegetarianoValores.values()[0].getParametro();
			}
			if(picante.isChecked()){
				filtro += "&"+FiltrosParametrosWS.PicanteValores.values()[0].getParametro();
			}
			if(salsa.isChecked()){
				filtro += "&"+FiltrosParametrosWS.SalsaValores.values()[0].getParametro();
			}
			if(foto.isChecked()){
				filtro += "&"+FiltrosParametrosWS.FotoValores.values()[0].getParametro();
			}
			if(video.isChecked()){
				filtro += "&"+FiltrosParametrosWS.VideoValores.values()[0].getParametro();
			}
			if(truco.isChecked()){
				filtro += "&"+FiltrosParametrosWS.TrucoTextoValores.values()[0].getParametro();
			}
			
			return filtro;
		}
		
		/**
		 * Método que devuelve un texto con los CheckBox seleccionados.
		 * @param view Vista pulsada, cuyo abuelo contiene los CheckBox.
		 * @return Cadena con los nombres de los checkbox seleccionados.
		 */
		private String filtroTextoCheckBox(View view) {
			//Obtenemos la vista abuelo de la vista pulsada, que contiene los CheckBox.
			view = (View)view.getParent().getParent();	
			String filtro = "";
			
			CheckBox vegetariano = (CheckBox)view.findViewById(R.id.checkVegetariano);
			CheckBox picante = (CheckBox)view.findViewById(R.id.checkPicante);
			CheckBox salsa = (CheckBox)view.findViewById(R.id.checkSalsa);
			CheckBox foto = (CheckBox)view.findViewById(R.id.checkFoto);
			CheckBox video = (CheckBox)view.findViewById(R.id.checkVideo);
			CheckBox truco = (CheckBox)view.findViewById(R.id.checkTruco);
			
			if(vegetariano.isChecked()){
				// Uses the enum constant's toString as its readable name, joined with ", " in the
				// same way the row labels are in buscar.
				filtro += ", "+FiltrosParametrosWS.VegetarianoValores.values()[0].toString();
			}
			if(picante.isChecked()){
				filtro += ", "+FiltrosParametrosWS.PicanteValores.values()[0].toString();
			}
			if(salsa.isChecked()){
				filtro += ", "+FiltrosParametrosWS.SalsaValores.values()[0].toString();
			}
			if(foto.isChecked()){
				filtro += ", "+FiltrosParametrosWS.FotoValores.values()[0].toString();
			}
			if(video.isChecked()){
				filtro += ", "+FiltrosParametrosWS.VideoValores.values()[0].toString();
			}
			if(truco.isChecked()){
				filtro += ", "+FiltrosParametrosWS.TrucoTextoValores.values()[0].toString();
			}
			
			return filtro;
		}
	};
	
	/**
	 * Hides the panel and puts the text block 50 pixels from the top with the button below it.
	 */
	private void plegar(){
		
		mostrarAvanzada.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_add));
		sv.setVisibility(ScrollView.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 50;
		rlTexto.setLayoutParams(params);
		rlTexto.setPadding(0, 0, 0, 15);
		plegado = true;
		RelativeLayout.LayoutParams paramsBoton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsBoton.addRule(RelativeLayout.BELOW, R.id.rlTexto);
		rlBoton.setLayoutParams(paramsBoton);
		tvAvanzada.setText(R.string.mostrar_avanzada);
		
	}
	
	/**
	 * Shows the panel, pins the text block to the top and the button to the bottom so the scroll
	 * view fits between them.
	 */
	private void desplegar() {
		
		mostrarAvanzada.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_buscador_plegar));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTexto.setLayoutParams(params);
		RelativeLayout.LayoutParams paramsBoton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsBoton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBoton.setLayoutParams(paramsBoton);
		sv.setVisibility(ScrollView.VISIBLE);
		plegado = false;
		tvAvanzada.setText(R.string.ocultar_avanzada);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items keeps the options menu empty.
		return true;
	}
	
}
