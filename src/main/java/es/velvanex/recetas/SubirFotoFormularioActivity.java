/*
 * Lets the user send a photo for a recipe. The screen shows the recipe title, fills name and email
 * from the stored profile, and shows a reduced thumbnail of the image whose URI arrived in the
 * photo extra. When the upload button is pressed, name and email must both be filled; the profile
 * is then updated, or created if none existed, and uploadImageToServer runs in an AsyncTask. That
 * method decodes the full image again, scales it, and posts it with the form fields as a multipart
 * request to urlToSend, reporting failures through avisar toasts.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.Perfil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class SubirFotoFormularioActivity extends Activity {
	/**
	 * Target of the upload; the recetas.subida.url system property overrides the built-in address.
	 */
	private static final String urlToSend = System.getProperty("recetas.subida.url", "https://www.recetas.example/alimentacion/recetas/enviar-version/?test=1");
	/**
	 * Full-size image decoded by uploadImageToServer; it is recycled and set back to null after a
	 * send that gets a response.
	 */
	private Bitmap bitmap;
	private Uri myUri;
	private String photo;
	 
	private String emailPerfil = "";
	private String nombrePerfil = "";
	/**
	 * Id of the stored profile, or -1 when none was found. The create call on the first upload
	 * sets it, so later taps update the profile instead of creating another.
	 */
	private long idPerfil = -1;
	private String idReceta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subir_foto);
		
		Bundle bundle = getIntent().getExtras();
		idReceta = bundle.getString("idReceta");
		
		String tituloReceta = bundle.getString("tituloReceta");
		TextView tituloRecetaTextView = (TextView) findViewById(R.id.titulo_receta);
		tituloRecetaTextView.setText(tituloReceta);
		
		
		DbAdapterPerfil adapterPerfil = new DbAdapterPerfil(
				getBaseContext());
		adapterPerfil.open();
		Cursor perfil = adapterPerfil.findPerfil();
		// Column 0 is taken as the profile id, 1 as the name and 2 as the email; name and email
		// are shown only when both are non-empty.
		if (perfil != null && perfil.getCount() > 0){
			idPerfil = perfil.getLong(0);
			
			if(perfil.getString(1) != null && !"".equals(perfil.getString(1))
					&& perfil.getString(2) != null && !"".equals(perfil.getString(2))){
				TextView nombrePerfilView = (TextView) findViewById(R.id.perfilNombre);
				TextView emailPerfilView = (TextView) findViewById(R.id.perfilEmail);
				
				nombrePerfilView.setText(perfil.getString(1));
				emailPerfilView.setText(perfil.getString(2));
			}
		}
		if (perfil != null) perfil.close();
		adapterPerfil.close();

		photo = bundle.getString("photo");
		myUri = Uri.parse(photo);

		// Set thumb of selected image
		ImageView uploadImage = (ImageView) findViewById(R.id.upload_image);
		
		/*
		 * Porque si no hay una foto.......da error sino
		 */
		Drawable toRecycle = uploadImage.getDrawable();

		// Recycles the bitmap of an earlier image before a new one is set; the cast requires that
		// drawable to be a BitmapDrawable.
		if (toRecycle != null) {
		   ((BitmapDrawable) uploadImage.getDrawable()).getBitmap().recycle();
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes every fourth pixel in each direction, so a 4000 by 3000 photo becomes a 1000 by
		// 750 thumbnail.
		options.inSampleSize = 4;

		InputStream input = null;
		try {
			input = getContentResolver().openInputStream(myUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Local thumbnail, separate from the bitmap field that the upload fills.
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
		try {
			if (input != null) input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		uploadImage.setImageBitmap(bitmap);
		uploadImage.setScaleType(ImageView.ScaleType.FIT_XY);
		uploadImage.invalidate();
		
		Button btnUploadImage = (Button)this.findViewById(R.id.btnnUploadImage);
		btnUploadImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TextView nombrePerfilView = (TextView) findViewById(R.id.perfilNombre);
				TextView emailPerfilView = (TextView) findViewById(R.id.perfilEmail);
				nombrePerfil = nombrePerfilView.getText().toString();
				emailPerfil = emailPerfilView.getText().toString();
				
				// Name and email come from the text views, so values typed there replace the
				// stored profile's values.
				if(nombrePerfil != null && !"".equals(nombrePerfil)
						&& emailPerfil != null && !"".equals(emailPerfil)){
					
						//Primero, por si hay que crearlo, actualizamos/creamos el perfil
						DbAdapterPerfil adapterPerfil = new DbAdapterPerfil(getBaseContext());
						adapterPerfil.open();
						//Sacamos Perfil a crear/actualizar
						if(idPerfil != -1){
							Perfil perfilActualizar = adapterPerfil.findPerfilModel(idPerfil); 
							
							adapterPerfil.updatePerfil(idPerfil, nombrePerfil, emailPerfil, perfilActualizar.activado, perfilActualizar.enfermedadesSelectNombre, perfilActualizar.enfermedadesSelectIds,
									perfilActualizar.ids_gusto_ok, perfilActualizar.ids_gusto_ko, perfilActualizar.sexo, perfilActualizar.edad,
									perfilActualizar.estatura, perfilActualizar.peso, perfilActualizar.embarazo, perfilActualizar.actividad);
						}else{
							// A new profile gets default values for everything except name and
							// email, and its id is kept so that the next upload updates it.
							idPerfil = adapterPerfil.createPerfil(nombrePerfil, emailPerfil, false, "", "",
									"", "", "", 0, 0, 0, "", "");
						}
						adapterPerfil.close();
						
						// The upload runs off the UI thread, so the screen does not wait for the server.
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								uploadImageToServer();
								return null;
							}
						}.execute();
				}else{
					Toast.makeText(getBaseContext(), "Debes escribir tu nombre y tu email para poder subir la foto", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void uploadImageToServer(){
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(
					urlToSend);

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			try {
				// Decodes the image at full size here, unlike the thumbnail, before scaling it
				// down.
				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), myUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap == null) {
				avisar("No se ha podido leer la foto");
				return;
			}

			// Bitmap that can be uploaded
			Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 640, 480,
					true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 100 keeps the most detail but gives the largest JPEG.
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();

			
			// The title field is read when the upload runs, so it holds whatever the user had
			// typed by then.
			EditText tituloSubida = (EditText) findViewById(R.id.titulo_autor);
			entity.addPart("titulo", new StringBody(tituloSubida.getText().toString(), Charset.forName("UTF-8")));
			entity.addPart("nombre-autor", new StringBody(nombrePerfil, Charset.forName("UTF-8")));
			entity.addPart("email", new StringBody(emailPerfil, Charset.forName("UTF-8")));
			entity.addPart("id", new StringBody(idReceta, Charset.forName("UTF-8")));
			entity.addPart("version", new StringBody("Versión enviada desde App Recetas de Android.", Charset.forName("UTF-8")));

			// The JPEG bytes go under the part name filename, with the file name temp.jpg.
			entity.addPart("filename", new ByteArrayBody(data,
					"temp.jpg"));
			
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost,
					localContext);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(),
							"UTF-8"));

			// Only the first line of the reply is read, and its content is not checked.
			reader.readLine();
			
			// Both bitmaps are recycled and the field is cleared, freeing their memory before the
			// next upload decodes the image again.
			bmpCompressed.recycle();
			bitmap.recycle();
			bitmap = null; 

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
			avisar("No se ha podido enviar la foto");
		} catch (IllegalArgumentException e){
			// Told to the user as the failed read and send are. The others are just printed.
			avisar("Algunos datos no son correctos. Por favor reviselos!");
		}finally{
			Log.d("[RecetasAndroidApp]", "Subida de foto realizada con EXITO!");
		}
	}

	/** A short toast, shown on the UI thread: the upload runs off it. */
	private void avisar(final String texto) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getBaseContext(), texto, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
