package es.velvanex.recetas.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Crea la vista que se muestra como indicador de cada pestaña.
 */
public class CustomTabs {

	/**
	 * Devuelve el indicador de una pestaña: el icono encima del texto, sobre el fondo indicado.
	 */
	public static View crearMiTab(Context context, int fondo, String texto, Drawable icono) {
		LinearLayout tab = new LinearLayout(context);
		tab.setOrientation(LinearLayout.VERTICAL);
		tab.setGravity(Gravity.CENTER);
		tab.setBackgroundResource(fondo);

		TextView tvTexto = new TextView(context);
		tvTexto.setText(texto);
		tvTexto.setGravity(Gravity.CENTER);
		tvTexto.setTextColor(Color.BLACK);
		tvTexto.setCompoundDrawablesWithIntrinsicBounds(null, icono, null, null);
		tab.addView(tvTexto);
		return tab;
	}
}
