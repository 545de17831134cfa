package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import es.velvanex.recetas.datos.Menus;
import es.velvanex.recetas.datos.MenusPadre;

/**
 * Form that creates a menu, a child menu under a parent, or a parent menu.
 */
public class CrearMenuActivity extends Activity {
	Intent intent;
    /**
     * -1 means no parent. The "idMenuPadre" extra sets a parent and hides the type choice.
     */
    long idMenuPadre=-1;
	private EditText etTexto;

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.crearmenu);
        
        Button btnCrearMenu = (Button) findViewById(R.id.btnCrear);
        etTexto=(EditText) findViewById(R.id.etTexto);
        btnCrearMenu.setOnClickListener(crearMenu);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

        	/*
        	 *si hemos llamado a la activity y no tiene menus debemos mostrar un aviso de que no hay menuspadre
        	 */
        	if(extras.containsKey("CeroMenus")){
        		boolean ceroMenus = extras.getBoolean("CeroMenus");
        		if(ceroMenus)
        			findViewById(R.id.tvNohayMenu).setVisibility(View.VISIBLE);
        		
        		/*
        		 * Comprobamos que no hay menus ni menus padre, y de haberlos, quitamos el aviso
        		 */
        		if(Menus.numeroMenus(this)+MenusPadre.numeroMenusPadre(this)>0)
        			findViewById(R.id.tvNohayMenu).setVisibility(View.GONE);
        	}        	
        	if(extras.containsKey("idMenuPadre")){
        		idMenuPadre=extras.getLong("idMenuPadre");
        		//no se muestran opciones al haber elegido el menu padre
        		findViewById(R.id.QueGroup1).setVisibility(View.GONE);
        		
        	}
        	
        }
	}

	private View.OnClickListener crearMenu = new View.OnClickListener() {
		public void onClick(View v) {
			Intent data = new Intent();
		    data.putExtra("returnKey1", "Swinging on a star. ");
		    data.putExtra("returnKey2", "You could be better then you are. ");

		    int resultado;
		    RadioButton rbReceta = (RadioButton) findViewById(R.id.opcion_receta);
		    
		    /**
		     * El formulario tiene dos datos, el nombre y si es padre o hijo
		     * los leemos, y segun estos valores creamos el menu
		     */
		    
		    if(etTexto.getText().length()>0){
        
		    
			    // When the recipe option is not checked, a parent menu is created and idMenuPadre
			    // is ignored.
			    if(rbReceta.isChecked()){
                //Comprobamos si va a ser menu padre o hijo
                if(idMenuPadre<0)
                	resultado=Menus.crearMenu(etTexto.getText().toString(), v.getContext());
                else
                	resultado= Menus.crearMenuHijo(etTexto.getText().toString(),idMenuPadre,v.getContext());

				}else{
	                resultado=MenusPadre.crearMenuPadre(etTexto.getText().toString(), v.getContext());
				}
                // The creation result is passed straight on as the result code. -1 equals
                // RESULT_OK, and it is also the value the success toast checks for.
                setResult(resultado,data);
                if(resultado==RESULT_OK)
                	Toast.makeText(v.getContext(),
              		  
              		  v.getContext().getResources().getString(R.string.ok_crear_menu), 4000).show();
                else
                	Toast.makeText(v.getContext(),
                				  v.getContext().getResources().getString(R.string.ko_crear_menu), 4000).show();
                

                //cerramos 
                finish() ;
		    }else{
               	// An empty name keeps the form open and shows a message instead of creating
               	// anything.
               	Toast.makeText(getBaseContext(),
              		  v.getContext().getResources().getString(R.string.nombre_menu_necesario)
              		  , 2000).show();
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
