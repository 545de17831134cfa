/*
 * Lets the user get a recipe photo from either the gallery or the camera and hands it on to
 * SubirFotoFormularioActivity. onCreate keeps the recipe title and id and the profile name and
 * email from the extras. Each button starts a picker with its own request code. onActivityResult
 * turns the returned image into a URI string, forwards it with those four values and finishes, so
 * this screen only sits between the choice and the form.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ObtenerFotoActivity extends Activity {
  
	/**
	 * The two request codes tell onActivityResult which picker answered, so they must differ.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int RESULT_LOAD_IMAGE = 2;
	protected Uri mImageCaptureUri;
	private String tituloReceta;
	private String idReceta;
	private String nombrePerfil;
	private String emailPerfil;
	 
	@Override
	public void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_subir_fotos);
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras, since the bundle is read without a null check.
        // These four values are only carried through to the form.
        this.tituloReceta = bundle.getString("tituloReceta");
		this.idReceta = bundle.getString("idReceta");
		this.nombrePerfil = bundle.getString("nombrePerfil");
		this.emailPerfil = bundle.getString("emailPerfil");
        Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                // Closes the screen without setting a result.
                ObtenerFotoActivity.this.finish();
            }
        });    
        
        Button btnDesdeGaleria=(Button) findViewById(R.id.btnDesdeGaleria);
	    btnDesdeGaleria.setOnClickListener(new View.OnClickListener() {
	    	
			public void onClick(View view) {
				// ACTION_PICK on the external images URI asks a gallery app for one image, whose
				// content URI comes back in data.getData().
				Intent i = new Intent(
		                Intent.ACTION_PICK,
		                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		        startActivityForResult(i, RESULT_LOAD_IMAGE);
		    	}
		});
	    
	    Button btnDesdeCamara=(Button) findViewById(R.id.btnDesdeCamara);
	    btnDesdeCamara.setOnClickListener(new View.OnClickListener() {
	    	
			public void onClick(View view) {
		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        // No output URI is set, so whatever the camera returns arrives in the result
		        // intent that onActivityResult handles.
		        intent.putExtra("return-data", true);
		    	startActivityForResult(intent, PICK_FROM_CAMERA);
	    	}
		});
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,   Intent data) {      
	        // If a picker is cancelled, this screen stays open, so the user can try again or press
	        // Cancel.
	        if (resultCode == Activity.RESULT_OK) {
		    	Uri selectedImage = null;
	            switch (requestCode) {	
	            	case PICK_FROM_CAMERA:
		    				   selectedImage = data.getData();
		    				   // Asked for no output file, the camera hands back only a thumbnail, in
		    				   // the "data" extra: it goes to a file, read by the form as any picture.
		    				   if (selectedImage == null) {
		    					   // The cache file name never changes, so each new thumbnail
		    					   // overwrites the previous one.
		    					   File miniatura = new File(getCacheDir(), "foto.jpg");
		    					   try {
		    						   FileOutputStream salida = new FileOutputStream(miniatura);
		    						   ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, salida);
		    						   salida.close();
		    					   } catch (IOException e) {
		    						   // If writing fails, the stack trace is printed and the URI
		    						   // below still points at the file as it stands.
		    						   e.printStackTrace();
		    					   }
		    					   selectedImage = Uri.fromFile(miniatura);
		    				   }
		    				   Intent intentTakeImage = new Intent(getBaseContext(), SubirFotoFormularioActivity.class);
		    				   // The form gets a file URI for a camera thumbnail, or the camera's
		    				   // own URI when it gave one, along with the same four extras as the
		    				   // gallery path.
		    				   intentTakeImage.putExtra("photo", selectedImage.toString());
		    				   intentTakeImage.putExtra("tituloReceta", tituloReceta);
		    				   intentTakeImage.putExtra("idReceta", idReceta);
		    				   intentTakeImage.putExtra("nombrePerfil", nombrePerfil);
		    				   intentTakeImage.putExtra("emailPerfil", emailPerfil);
		    				   startActivity(intentTakeImage);
		    				   // Finishing here means that pressing Back from the form skips this
		    				   // chooser.
		    				   this.finish();		    				   
		    			break;    						    		
	            	case RESULT_LOAD_IMAGE:
	            			// A gallery result needs no copy: its content URI is passed on as is.
	            			selectedImage = data.getData();
	                        Intent intentLoadImage = new Intent(getBaseContext(), SubirFotoFormularioActivity.class);
	                        intentLoadImage.putExtra("photo", selectedImage.toString());
	                        intentLoadImage.putExtra("tituloReceta", tituloReceta);
	                        intentLoadImage.putExtra("idReceta", idReceta);            
	                        intentLoadImage.putExtra("nombrePerfil", nombrePerfil);
	                        intentLoadImage.putExtra("emailPerfil", emailPerfil);            
	                        startActivity(intentLoadImage);
	                        this.finish();
	                    break;
	              	}   
	            }
	      
	 }
}
