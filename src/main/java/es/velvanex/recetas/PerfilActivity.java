package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.Perfil;
import es.velvanex.recetas.utils.WebtrekkConstants;

/**
 * Shows and saves the single stored profile: name, email and the nutritional on/off toggle. It
 * also opens the disease, taste and nutritional sub-screens, passing idPerfil.
 */
public class PerfilActivity extends Activity {

	private ToggleButton activadoPerfil;
	private DbAdapterPerfil adapterPerfil;
	private TextView perfilNombre;
	private TextView perfilEmail;
	/**
	 * -1 means no profile is stored yet, so saving creates one instead of updating.
	 */
	private long idPerfil=-1;
	protected static final int ENFERMEDADES_SELECT = 1;
	protected boolean flag = false; //Variable para indicar si se entra en subpantalla de enfermedades o preferencias
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfil);

		// Loaded before the buttons are wired so idPerfil is set when a sub-screen receives it.
		getPerfilFromDataBaseToShowOnLayaout();
			
		Button buttonEnfermedades=(Button) findViewById(R.id.buttonEnfermedades);
	    buttonEnfermedades.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag = true;
				Intent i = new Intent(PerfilActivity.this, PerfilEnfermedadesActivity.class);
				i.putExtra("idPerfil", idPerfil);
				// Started through getParent(), so this activity must be embedded in a parent
				// activity, and the result goes to that parent, not here. The flag keeps onResume
				// from reloading.
				getParent().startActivityForResult(i,ENFERMEDADES_SELECT);	
			}
		});
	    
	    Button buttonGustos=(Button) findViewById(R.id.buttonGustos);
	    buttonGustos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				flag = true;
				Intent intentPreferencias = new Intent(PerfilActivity.this, PerfilGustosActivity.class);
				intentPreferencias.putExtra("idPerfil", idPerfil);
				// Request codes 2 and 3 sit next to ENFERMEDADES_SELECT (1) to tell the
				// sub-screens apart.
				getParent().startActivityForResult(intentPreferencias, 2);	
			}
		});
	    
	    Button buttonPerfilNutricional=(Button) findViewById(R.id.buttonPerfil);
	    buttonPerfilNutricional.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag = true;
				Intent intentPerfilNutricional = new Intent(PerfilActivity.this, PerfilNutricionalActivity.class);
				intentPerfilNutricional.putExtra("idPerfil", idPerfil);
				getParent().startActivityForResult(intentPerfilNutricional, 3);	
			}
		});
	    
	    ToggleButton onOffPerfil=(ToggleButton)findViewById(R.id.onOffPerfilNutricional);
	    onOffPerfil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				adapterPerfil.open();
				// idPerfil takes whatever id the adapter returns, and later saves and sub-screens
				// use that id.
				idPerfil = adapterPerfil.updatePerfilWithOnOffSettingCalorias(idPerfil, onOffPerfil.isChecked());
				adapterPerfil.close();
			}
		});
			
	    Button btnGuardarPerfil=(Button)findViewById(R.id.btnGuardarPerfil); 	   
	    btnGuardarPerfil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				// Looked up again because loading assigns these fields only when a profile exists;
				// otherwise they would still be null here.
				perfilNombre = (TextView) findViewById(R.id.perfilNombre);
				perfilEmail = (TextView) findViewById(R.id.perfilEmail);
				activadoPerfil=(ToggleButton)findViewById(R.id.onOffPerfilNutricional); //Сохраняем состояние Перфил Нутрисьонал
				long volatilIdPerfil=-1;
				boolean updated=false;
				adapterPerfil.open();
				if (idPerfil!=-1) {
					// The stored diseases, tastes and body data are read back and passed
					// unchanged, so an update only changes name, email and the toggle.
					Perfil perfil = adapterPerfil.findPerfilModel(idPerfil);
					updated=adapterPerfil.updatePerfil(idPerfil, perfilNombre.getText().toString(), 
							perfilEmail.getText().toString(), activadoPerfil.isChecked(), //Сохраняем состояние Перфил Нутрисьонал  
							perfil.enfermedadesSelectNombre, 
							perfil.enfermedadesSelectIds, 
							perfil.ids_gusto_ok, 
							perfil.ids_gusto_ko,
							perfil.sexo, 
							perfil.edad, 
							perfil.estatura, 
							perfil.peso, 
							perfil.embarazo,
							perfil.actividad);
					}
				else { 
					// A new profile starts with empty lists and zero numbers; the diseases, tastes
					// and nutritional screens fill them later.
					volatilIdPerfil=adapterPerfil.createPerfil(perfilNombre.getText().toString(),perfilEmail.getText().toString(), activadoPerfil.isChecked(), //Сохраняем состояние Перфил Нутрисьонал 
							"", //String lista de nombres del perfil separado por coma de las enfermedades seleccionadas. 
							"", //String lista de ids del perfil separado por & de las enfermedades seleccionadas. 
							"", //String id separado por & de los tipos de comida seleccionadas (GUSTOS). 
							"", //String con lista de id separado por & de los tipos de comida excluidos (NO GUSTOS). 
							"", //String con sexo (M/F). 
							0, //integer edad(+18) 
							0, //estatura en cm. 
							0, //peso en gramos. 
							"", 
							"");
					// Later saves, the switch and the sub-screens use the created row.
					idPerfil=volatilIdPerfil;
				}         		         								
				adapterPerfil.close();
				// Success is a created id above -1 or a true from the update.
				if (volatilIdPerfil>-1||updated) {
					Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ok_guardado_perfil), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
				}
				else {
					Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ko_guardado_perfil), Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
				}
			}
		});
	}
	
	/**
	* Obtiene los datos del perfil almacenados en la base de datos y los muestra en la pantalla
	* */
	private void getPerfilFromDataBaseToShowOnLayaout() {
		adapterPerfil = new DbAdapterPerfil(getBaseContext());
		adapterPerfil.open();
		Cursor perfil=adapterPerfil.findPerfil();
		// Columns 0 to 3 are id, name, email and the toggle flag, where a value above 0 means on.
		if (perfil!=null&&perfil.getCount()>0) {
			idPerfil=perfil.getLong(0);
			perfilNombre = (TextView) findViewById(R.id.perfilNombre);
			perfilNombre.setText(perfil.getString(1));
			perfilEmail = (TextView) findViewById(R.id.perfilEmail);
			perfilEmail.setText(perfil.getString(2));
			activadoPerfil = (ToggleButton) findViewById(R.id.onOffPerfilNutricional); //Загружаем состояние Перфил Нутрисьонал
			activadoPerfil.setChecked(perfil.getInt(3) > 0); //Загружаем состояние Перфил Нутрисьонал
			Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.ok_recuperado_perfil), 2000).show();		
			setResult(RESULT_OK);
		}
		if (perfil!=null) perfil.close();
		adapterPerfil.close();
	}
	
	//Location of static WebTrekk method call
	@Override
    public void onStart() {
    	// Starts tracking the "perfil" page; onStop ends it.
    	super.onStart();
    	//Track de entrada A la pantalla perfil
    	WebtrekkConstants.startTrackPage("perfil",this);
    }
	
	//Location of static WebTrekk method call
	@Override
    public void onStop() {
    	super.onStop();
    	WebtrekkConstants.stopTrackPage(this);
    }
	
	//Al volver de una subpantalla abierta con startActivityForResult no se recargan los datos
	 @Override  
	 protected void onResume(){
		 super.onResume();
		 // Returning from a sub-screen clears the flag and keeps the fields as they are. Any other
		 // resume reloads from the database and replaces unsaved edits.
		 if (flag) {
			 flag = false;
			 // A sub-screen creates the profile when none is stored yet: take its id.
			 if (idPerfil==-1) {
				 adapterPerfil.open();
				 Perfil creado = adapterPerfil.findPerfilModel(-1);
				 if (creado!=null) idPerfil=creado.id;
				 adapterPerfil.close();
			 }
			 return;
		 }
		 else {
			 getPerfilFromDataBaseToShowOnLayaout();
		 }
	 }	
}
