/*
 * Edits the nutritional part of one stored profile: it reads the profile id from the launching
 * intent, loads that row, and prefills six spinners from it. One shared selection listener copies
 * each spinner's choice into the matching field. Pressing the calculate button saves those fields
 * to the database, inserting a new row or updating the existing one. It then reloads the row, asks
 * ProxyWS for a calorie figure, stores that figure and shows it. Going back saves again and
 * returns the row id as the result; the database adapter is opened and closed around every access.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.Perfil;
import es.velvanex.recetas.utils.SpinnersValues;
import es.velvanex.recetas.utils.WebtrekkConstants;
import es.velvanex.recetas.ws.ProxyWS;

public class PerfilNutricionalActivity extends Activity{
	
	/**
	 * -1 means no row exists yet; toBD replaces it with the new row id after the first insert, so
	 * later saves update that row instead of inserting again.
	 */
	private long idPerfil = -1;
	private String sexo;
	// "" as the other screens store it: left unchosen (a man), the calories go without it
	private String embarazo = "";
	private String actividad;
	private Perfil perfil = null;
	private Integer calorias = null;
	private TextView resultForCalorias;
	private DbAdapterPerfil adapterPerfil;
	private Integer edad;
	private Integer estatura;
	private Integer peso;
	
	private Spinner selectSexo;
	private Spinner selectEdad;
	private Spinner selectEstatura;
	private Spinner selectActividad;
	private Spinner selectPeso;
	private Spinner selectEmbarazo;

	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfil_perfilnutricional);
        
		adapterPerfil = new DbAdapterPerfil(getBaseContext());
        
		//Edicion/Nuevo perfil nutricional?
		Bundle extras = getIntent().getExtras();
		// A value of -1 makes fromDB return null, so no spinner is prefilled and the first save
		// creates a row.
		idPerfil = extras.getLong("idPerfil");
		perfil = fromDB(idPerfil);
		
		selectSexo = (Spinner) findViewById(R.id.selectSexo);
    	ArrayAdapter<String> adapterSexo = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, SpinnersValues.sexo_array);
    	adapterSexo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	selectSexo.setAdapter(adapterSexo);
		// Every spinner gets the same kind of listener, which tells them apart by their resource
		// entry name, so these ids must match the names checked there.
		addSelectUtilityForSpinner(selectSexo);
		
		selectEdad = (Spinner) findViewById(R.id.selectEdad);
    	ArrayAdapter<String> adapterEdad = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, SpinnersValues.edad_array);
    	adapterEdad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	selectEdad.setAdapter(adapterEdad);
		addSelectUtilityForSpinner(selectEdad);
		
		selectEstatura = (Spinner) findViewById(R.id.selectEstatura);
    	ArrayAdapter<String> adapterEstatura = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, SpinnersValues.estatura_array);
    	adapterEstatura.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	selectEstatura.setAdapter(adapterEstatura);
		addSelectUtilityForSpinner(selectEstatura);
		
		selectActividad = (Spinner) findViewById(R.id.selectActividad);
    	ArrayAdapter<String> adapterActividad = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, SpinnersValues.actividad_array);
    	adapterActividad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	selectActividad.setAdapter(adapterActividad);
		addSelectUtilityForSpinner(selectActividad);
		
		selectPeso = (Spinner) findViewById(R.id.selectPeso);
    	ArrayAdapter<String> adapterPeso = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, SpinnersValues.peso_array);
    	adapterPeso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	selectPeso.setAdapter(adapterPeso);
		addSelectUtilityForSpinner(selectPeso);
		
		selectEmbarazo = (Spinner) findViewById(R.id.selectEmbarazo);
    	ArrayAdapter<String> adapterEmbarazo = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, SpinnersValues.embarazo_array);
    	adapterEmbarazo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	selectEmbarazo.setAdapter(adapterEmbarazo);
		addSelectUtilityForSpinner(selectEmbarazo);
		
        // Must run after all six spinners have adapters, because it calls setSelection on each of
        // them.
        addDefaultSelectWithPerfilDB();
        
        //listener para el boton calcular
        resultForCalorias = (TextView) findViewById(R.id.resultadoCalculoCalorias);
        Button masInfoActividad = (Button)findViewById(R.id.buttonActividadMasInfo);
        masInfoActividad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//calculamos las calorias trabajando con la bd
				long idInDb = toBD();
				perfil = fromDB(idInDb);
				// The figure is kept in the field, copied into the reloaded profile, and persisted
				// through updateCalorias, so reopening the screen shows it again.
				calorias = ProxyWS.getNumeroDeCalorias(perfil);
				perfil.calorias = calorias;
				updateCalorias(perfil);
				//pintado del resultado
				resultForCalorias.setText(getResources().getString(R.string.consumo_aconsejable,calorias));
				resultForCalorias.setVisibility(View.VISIBLE);
			}
		});
        TextView textMasInfoActividad = (TextView)findViewById(R.id.actividadMasInfo);
        textMasInfoActividad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), MasInformacionActividad.class);
				startActivity(intent);
			}
		});
    }
	
	/* Inicio webtrekk */
	@Override
	public void onStart() {
		super.onStart();
		// Starts page tracking under a fixed page name; onStop ends it, so the two calls stay
		// paired with the activity's visible lifetime.
		WebtrekkConstants.startTrackPage("perfil-nutricional",this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		WebtrekkConstants.stopTrackPage(this);
	}
	/* Fin webtrekk */
	
	private Perfil fromDB(long idPerfilFromDb){
		Perfil interno = null;
		if(idPerfilFromDb != -1){
			adapterPerfil.open();
			interno = adapterPerfil.findPerfilModel(idPerfilFromDb);
			adapterPerfil.close();
		}
		return interno;
	}

	
	private void addDefaultSelectWithPerfilDB(){
		if(perfil!=null){
			sexo = perfil.sexo;
			edad = perfil.edad;
			estatura = perfil.estatura;
			actividad = perfil.actividad;
			peso = perfil.peso;
			embarazo = perfil.embarazo;
			calorias = perfil.calorias;
			
			// A spinner position is the stored number minus a fixed offset; with an offset of 10,
			// a stored age of 35 selects position 25.
			selectEdad.setSelection(perfil.edad - SpinnersValues.edadRestaForPosition);
			selectEstatura.setSelection(perfil.estatura - SpinnersValues.estaturaRestaForPosition);
			selectPeso.setSelection(perfil.peso - SpinnersValues.pesoRestaForPosition);

			// A null or empty value is skipped, so the spinner stays at position 0; other values
			// are mapped to positions through SpinnersValues lookup tables.
			if(perfil.sexo != null && !"".equals(perfil.sexo)){
				//ponemos el valor guardado del sexo
				selectSexo.setSelection(SpinnersValues.positionOfSexo.get(perfil.sexo));
			}
			if(perfil.embarazo != null && !"".equals(perfil.embarazo)){
				//ponemos el valor guardado del embarazo
				selectEmbarazo.setSelection(SpinnersValues.positionOfEmbarazo.get(perfil.embarazo));
			}
			if(perfil.actividad != null && !"".equals(perfil.actividad)){
				//ponemos el valor guardado de la actividad
				selectActividad.setSelection(SpinnersValues.positionOfActividad.get(perfil.actividad));
			}
			
			// Null or 0 counts as not yet calculated, so the result text stays as the layout
			// defines it.
			if(calorias != null && calorias != 0){
				resultForCalorias = (TextView) findViewById(R.id.resultadoCalculoCalorias);
				resultForCalorias.setText(getResources().getString(R.string.consumo_aconsejable,calorias));
				resultForCalorias.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void addSelectUtilityForSpinner(Spinner spinner){
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,	int position, long id) {
				// Position 0 is ignored, so picking the first entry leaves the field at its
				// previous value.
				if (position != 0) {
					
					if ("selectSexo".equals(getResources().getResourceEntryName(parent.getId()))){
						// For an ArrayAdapter the item id equals the position, so it indexes the
						// same array the adapter was built from.
						sexo = SpinnersValues.sexo_array[(int) id];
					}else if ("selectEdad".equals(getResources().getResourceEntryName(parent.getId()))) {
				        edad = adaptIntegerValues(SpinnersValues.edad_array[(int) id]);
			        }else if ("selectEstatura".equals(getResources().getResourceEntryName(parent.getId()))) {
				        estatura = adaptIntegerValues(SpinnersValues.estatura_array[(int) id]);
			        }else if ("selectPeso".equals(getResources().getResourceEntryName(parent.getId()))) {
			        	peso = adaptIntegerValues(SpinnersValues.peso_array[(int) id]);
			        }else if ("selectEmbarazo".equals(getResources().getResourceEntryName(parent.getId()))) {
			        	embarazo = SpinnersValues.embarazo_array[(int) id];
			        }else if ("selectActividad".equals(getResources().getResourceEntryName(parent.getId()))) {
				        actividad = SpinnersValues.actividad_array[(int) id];
			        }
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	protected Integer adaptIntegerValues(String value) {
		// Keeps the text before the first space, so "70 kg" gives 70; Integer.valueOf throws
		// NumberFormatException if that part is not a number.
		return Integer.valueOf(value.split(" ")[0]);
	}
    
   /**
    * Saves on every back press, even with no changes, and hands the row id back with RESULT_OK so
    * the caller can find a newly created profile.
    */
   public void onBackPressed(){
		long creadoActualizado = toBD();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("idPerfil", creadoActualizado);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
   
   	/**
   	 * For an existing row, the name, email, activation flag, illness and taste columns are read
   	 * first and written back unchanged, so only the nutritional fields change. A new row gets
   	 * empty strings and false for those columns.
   	 */
   	private long toBD(){
		adapterPerfil.open();
		long creadoActualizado;
		//Editado o grabado nuevo
		if(idPerfil != -1){
			Perfil perfilEnBd = adapterPerfil.findPerfilModel(idPerfil);
			adapterPerfil.updatePerfil(perfilEnBd.id, perfilEnBd.nombre, perfilEnBd.email, perfilEnBd.activado, 
				perfilEnBd.enfermedadesSelectNombre, perfilEnBd.enfermedadesSelectIds, perfilEnBd.ids_gusto_ok, perfilEnBd.ids_gusto_ko,
				sexo, edad, estatura, peso, embarazo, actividad);
			creadoActualizado = idPerfil;
		}else{
			creadoActualizado = adapterPerfil.createPerfil("", "", false, "", "", "", "",
					sexo, edad, estatura, peso, embarazo, actividad);
			//a partir de ahora se actualiza el perfil creado
			idPerfil = creadoActualizado;
		}
		adapterPerfil.close();
		return creadoActualizado;
	}
   	 
	/**
	 * Writes only what updatePerfilWithCalorias stores from the given profile; the caller must
	 * already hold a profile reloaded from the database, so its id is valid.
	 */
	private long updateCalorias(Perfil perfil){
		long creadoActualizado = -1;
		adapterPerfil.open();
		adapterPerfil.updatePerfilWithCalorias(perfil);
		adapterPerfil.close();
		return creadoActualizado;
	}
    
    
}
