/*
 * Shows one recipe version's picture full size. The recipe title comes from the intent extras. The
 * image, chef name and chef title come from RecetaFichaActivity.receta.versiones at
 * positionOfImage.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import es.velvanex.recetas.utils.BitmapManager;

public class VerImagenActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ver_imagen);
		
		Bundle b = this.getIntent().getExtras();
		// positionOfImage indexes versiones, so it must be within that list.
		int positionOfImage = b.getInt("positionOfImage");
		String tituloReceta= b.getString("tituloReceta");
		TextView tituloRecetaView = (TextView)findViewById(R.id.titulo_receta);
		tituloRecetaView.setText(tituloReceta);		
		
		ImageView imageView = (ImageView)findViewById(R.id.imagen_usuario_full_size);
		// A bitmap already in the view is recycled before the new one loads; the cast assumes a
		// BitmapDrawable.
		Drawable toRecycle = imageView.getDrawable();
		if (toRecycle != null){
			((BitmapDrawable)imageView.getDrawable()).getBitmap().recycle();
		}
			// The image is requested at 400 by 400.
			BitmapManager.INSTANCE.loadBitmap(RecetaFichaActivity.receta.versiones.get(positionOfImage).imagen, imageView,400, 400);
			imageView.invalidate();
		
		TextView chefNombre = (TextView)findViewById(R.id.chefNombre);
		chefNombre.setText(RecetaFichaActivity.receta.versiones.get(positionOfImage).nombreAutor);
		
		TextView chefTitulo = (TextView)findViewById(R.id.chefTitulo);
		chefTitulo.setText(RecetaFichaActivity.receta.versiones.get(positionOfImage).titulo);		
		
	}
}
