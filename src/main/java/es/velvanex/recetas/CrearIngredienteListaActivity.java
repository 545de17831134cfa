package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import es.velvanex.recetas.datos.Ingrediente;

/**
 * Form that adds an ingredient to list idLista. If an ingredient with the same name and unit is
 * already there, it is updated instead.
 */
public class CrearIngredienteListaActivity extends Activity {
	Spinner spinner;
	ArrayAdapter<CharSequence> unidades;
	ArrayAdapter<CharSequence> unidades_reducidas;
	long idLista;

	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        setContentView(R.layout.crearingrediente);
        // The spinner shows the full unit names. The stored unit comes from unidades_reducidas at
        // the same position, so both arrays must match in length and order.
        unidades = ArrayAdapter.createFromResource(this, R.array.unidades,R.layout.spinner_item);
        // Specify the layout to use when the list of choices appears
        unidades.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unidades_reducidas = ArrayAdapter.createFromResource(this, R.array.unidades_reducidas,android.R.layout.simple_spinner_item);
        
        Button btnCrearIngrediente = (Button) findViewById(R.id.btnCrear);
        btnCrearIngrediente.setOnClickListener(crearIngrediente);
        
        spinner = (Spinner) findViewById(R.id.spinnerUnidad);
        spinner.setAdapter(unidades);
        
        Bundle extras = getIntent().getExtras();
        // Without extras, idLista keeps its default of 0.
        if (extras != null) 
        	this.idLista= extras.getLong("idLista");
	}
	
	private View.OnClickListener crearIngrediente = new View.OnClickListener() {
		public void onClick(View v) {
			Intent data = new Intent();
		    data.putExtra("returnKey1", "Swinging on a star. ");
		    data.putExtra("returnKey2", "You could be better then you are. ");

		    /**
		     * Leemos el contenido de los campos insertados
		     */
		    EditText etNombre = (EditText) findViewById(R.id.etNombre);
		    etNombre.setMaxWidth(etNombre.getWidth());
		    
		    //comprobamos que al menos el nombre tiene efectivamente algún valor
		    if(etNombre.getText().length()>0) {
		    
		    
			    Ingrediente ingrediente = new Ingrediente();
			    ingrediente.nombre = etNombre.getText().toString();
			    
			    if(((EditText) findViewById(R.id.etCantidad)).getText().length()>0)
			    	try {
			    		ingrediente.cantidad = (float) Double.parseDouble(((EditText) findViewById(R.id.etCantidad)).getText().toString().replace(',', '.'));
			    	} catch (NumberFormatException e) {
			    		// A quantity that is not a number keeps the form open, as an empty name does.
			    		Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.error_cantidad_producto), Toast.LENGTH_SHORT).show();
			    		return;
			    	}
			    
			    ingrediente.unidad = unidades_reducidas.getItem((int) spinner.getSelectedItemId()).toString();
		
			    /**
			     * Primero llamamos al modelo para comprobar que no exista ya el ingrediente
			     * Si el ingrediente ya existe, lo actualizamos
			     * Si no existe lo insertamos con la cantidad y unidades seleccionadas
			     */
			    if(Ingrediente.existeIngredientePorNombreUnidad(ingrediente, idLista, v.getContext())<1){
			    	/**
			    	 * creamos el ingrediente
			    	 */
			    	if(Ingrediente.CrearIngrediente(ingrediente, idLista, 0 , 4, getBaseContext())>0)
			    		setResult(RESULT_OK,data);
			    	else
			    		setResult(RESULT_CANCELED,data);
			    	
			    }else{
			    	if(Ingrediente.actualizarIngrediente(ingrediente, idLista, getBaseContext()))
	    				setResult(RESULT_OK,data); //se ha actualizado el ingrediente
	    			else
	    				setResult(RESULT_CANCELED,data); //no se ha actualizado el ingrediente
			    			    	
			    }
			    //cerramos
			    finish() ;
		    }else{
		    	// An empty name keeps the form open and shows an error instead of returning.
		    	String msgError = getBaseContext().getString(R.string.error_nombre_producto);
			    Toast.makeText(getBaseContext(),
		                msgError, 2000).show();
		    }
		    
    	}
	};
	
	/**
	 * The view's tag must hold the URL as a String, or the cast fails.
	 */
	public void openBrowser(View view){
		String url = (String) view.getTag();
	
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
}
