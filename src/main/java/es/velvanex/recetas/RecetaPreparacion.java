/*
 * Shows a recipe's preparation tab: its method text, a formatted preparation summary, a
 * gastronomic comment and an ingredient table whose quantities follow a chosen number of diners.
 * All data comes from the static recipe and ingredient list held by RecetaFichaActivity. onResume
 * fills the views and builds the table with bindTabla. The diners button opens a dialog whose
 * confirmation calls actualizarTabla, which rewrites only the quantity cells of the rows bindTabla
 * created. The ConversionCantidades instance records the diner count the table currently shows, so
 * each rescale is relative to the previous one.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.ConversionCantidades;
import es.velvanex.recetas.utils.WebtrekkConstants;
import es.velvanex.recetas.widgets.NumberPicker;

import java.util.ArrayList;

public class RecetaPreparacion extends Activity {

	/**
	 * Dialog id that the button passes to showDialog and that onCreateDialog matches to build the
	 * diner picker.
	 */
	protected static final int DIALOG_COMENSALES = 0;
	/**
	 * Holds in comensalesIniciales the diner count the visible quantities correspond to; bindTabla
	 * and actualizarTabla both update it.
	 */
	ConversionCantidades data= new ConversionCantidades();
	
	
	/**
	 * Runs on every return to the tab, so the views and the table are rebuilt each time. Any diner
	 * count picked earlier is reset to the recipe's own count.
	 */
	@Override
	protected void onResume() {

		// Ocultar teclado
		findViewById(R.id.dummyfocus).setFocusableInTouchMode(true);
		findViewById(R.id.dummyfocus).requestFocus();
		
		Button btn = (Button) findViewById(R.id.btnComensales);
		// The dialog is managed by the activity through showDialog, so onCreateDialog builds it on
		// the first press and later presses reuse that dialog.
		btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_COMENSALES);
			}
		});
		
		
		// With no recipe loaded the text views and table stay as the layout defines them, and only
		// the button listener is set.
		if (RecetaFichaActivity.receta != null) {

			TextView tvCuerpo = (TextView) findViewById(R.id.tvCuerpo);
			TextView tvElaboracion = (TextView) findViewById(R.id.tvComoSeElabora);

			tvElaboracion.setText(RecetaFichaActivity.receta.cuerpo);
			tvCuerpo.setText(Receta.getSpannableStringPreparacion(this.getResources(), RecetaFichaActivity.receta), TextView.BufferType.SPANNABLE);

			
			// Reset before bindTabla so a later rescale starts from the recipe's base diner count.
			data.comensalesIniciales= RecetaFichaActivity.receta.numeroComensales;
			bindTabla(RecetaFichaActivity.receta.numeroComensales);
			
			// The button label is the visible record of the current diner count; the dialog's
			// confirm handler updates it too.
			btn.setText(String.valueOf(RecetaFichaActivity.receta.numeroComensales));

			// An empty gastronomic comment clears the section title, so no heading appears without
			// text under it.
			if (!"".equals(RecetaFichaActivity.receta.comentarioGastronomico)) {
				TextView tvComentario = (TextView) findViewById(R.id.tvComentario);
				tvComentario.setText(RecetaFichaActivity.receta.comentarioGastronomico);
			} else {
				TextView tvComentario = (TextView) findViewById(R.id.tvComentarioTitulo);
				tvComentario.setText("");				
			}

		}
		super.onResume();
	}

	/**
	 * The layout must be set here, because onResume looks up its views by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receta_preparacion);

	}

	/**
	 * Tracking starts under the recipe title plus "-preparación" and is paired with stopTrackPage
	 * in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();

		WebtrekkConstants.startTrackPage(
				RecetaFichaActivity.receta.titulo + "-preparación",
				RecetaPreparacion.this);

	}

	@Override
	public void onStop() {
		super.onStop();

		WebtrekkConstants.stopTrackPage(RecetaPreparacion.this);

	}

	/*
	 * Este método crea la tabla de ingredientes
	 */
	private void bindTabla(int comensales) {

		//tabla de ingredientes
		ArrayList<Ingrediente> ingredientes = RecetaFichaActivity.arrIngredientes;
		// The ingredient list is the one loaded by RecetaFichaActivity, not one rescaled for the
		// diner count, so rows start at base quantities.
		int numIngredientes = ingredientes.size();

		TableLayout tl = (TableLayout) findViewById(R.id.tblIngredientes);
		// Clearing first keeps repeated onResume calls from stacking duplicate rows.
		tl.removeAllViewsInLayout();

		for (int current = 0; current < numIngredientes; current++) {
			// Se crea cada fila de la tabla
			TableRow tr = new TableRow(this);
			// The black row with a 1-pixel top padding behind white cells shows as a thin
			// separator line above each row.
			tr.setBackgroundColor(Color.BLACK);
			tr.setPadding(0, 1, 0, 0);
			
			// Parámetros para las celdas
			LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutParams llp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

			LinearLayout cell = new LinearLayout(this);
			cell.setBackgroundColor(Color.WHITE);
			cell.setLayoutParams(llp);
			
			LinearLayout cell2 = new LinearLayout(this);
			cell2.setBackgroundColor(Color.WHITE);
			cell2.setLayoutParams(llp2);
			
			TextView tvNombre = new TextView(this);
			tvNombre.setPadding(10, 0, 0, 3);
			tvNombre.setTextColor(getResources().getColor(R.color.rojo_oscuro));
			tvNombre.setText(ingredientes.get(current).nombre);
			Display display = getWindowManager().getDefaultDisplay();
			// The name is capped at 60% of the screen width so long names wrap and leave room for
			// the quantity column.
			tvNombre.setMaxWidth((int) (display.getWidth() * 0.6));
			
			cell.addView(tvNombre);

			TextView tvCantidad = new TextView(this);
			tvCantidad.setPadding(0, 0, 10, 3);
			tvCantidad.setTextColor(getResources().getColor(R.color.black));
			// A zero quantity leaves the quantity cell empty, showing only the ingredient name.
			if (ingredientes.get(current).cantidad != 0) {
				tvCantidad.setText(String.valueOf(ingredientes.get(current).cantidad)
								+ " " + ingredientes.get(current).unidad);
				// A whole number is printed without decimals: 2.0 with unit "g" becomes "2 g",
				// while 2.5 stays "2.5 g".
				if (ingredientes.get(current).cantidad
						- Math.floor(ingredientes.get(current).cantidad) == 0) {
					tvCantidad.setText(String
							.valueOf((int) ingredientes.get(current).cantidad)
							+ " " + ingredientes.get(current).unidad);
				} else {
					tvCantidad.setText(String
							.valueOf(ingredientes.get(current).cantidad)
							+ " " + ingredientes.get(current).unidad);
				}
			}

			cell2.addView(tvCantidad); 
									
			tr.addView(cell);
			tr.addView(cell2);
			tl.addView(tr);
		}
		// Stores the count the freshly built table reflects.
		data.comensalesIniciales = comensales;
	}

	/*
	 * Este método actualiza los valores de la tabla
	 */
	private void actualizarTabla(int comensales) {

		// Vector de ingredientes de Receta Fichas Activity

		ArrayList<Ingrediente> ingredientes = RecetaFichaActivity.receta.obtenerIngredientes(comensales, data.comensalesIniciales);
				
		// The list is rescaled from the last shown count to the new one; for example, 4 to 6 and
		// then 6 to 2 passes (6, 4) and then (2, 6).
		int numIngredientes = ingredientes.size();

		// Para cada ingrediente se recorre la lista y se recalculan sus cantidades
		TableLayout tl = (TableLayout) findViewById(R.id.tblIngredientes);
		for (int current = 0; current < numIngredientes; current++) {
			// Row i is assumed to hold ingredient i, which holds when the list has the same order
			// and size as the one bindTabla used.
			TableRow row = (TableRow) tl.getChildAt(current);

			// Each quantity goes through conversion and string formatting, and the result replaces
			// the text in the second cell (the quantity TextView).
			Ingrediente ingrediente = ConversionCantidades.obtenerIngredienteConvertido(ingredientes.get(current));
			String cadenaUnidadCantidad = ConversionCantidades.obtenerCadenaIngrediente(ingrediente);
			
			((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).setText(cadenaUnidadCantidad);
		}
		// Makes the next rescale start from the count now on screen.
		data.comensalesIniciales = comensales;
	}

	/**
	 * The picker starts at the recipe's base count, not at the last confirmed value.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_COMENSALES:
			final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			final View layout = inflater .inflate(R.layout.num_comensales_dialog, null);

			final NumberPicker np = (NumberPicker) layout .findViewById(R.id.SpinRate);
			np.setValue(RecetaFichaActivity.receta.numeroComensales);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ico_flecha_ir);
			builder.setTitle(R.string.comensales);
			builder.setView(layout);

			/*
			 * *********** BOTONES DEL DIALOG *********************
			 */
			builder.setPositiveButton(R.string.num_comensales_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Zero diners is rejected: the picker is reset to the recipe's count,
							// a long toast explains the rule, and the dialog is cancelled with the
							// table unchanged.
							if (np.getValue() != 0) {
								Button btn = (Button) findViewById(R.id.btnComensales);
								btn.setText(String.valueOf(np.getValue()));

								actualizarTabla(np.getValue());

							} else {
								np.setValue(RecetaFichaActivity.receta.numeroComensales);

								Context appContext = getApplicationContext();

								Toast toast = Toast.makeText(appContext,
										appContext.getResources()
												.getString(R.string.num_comensales_mas_cero),
										Toast.LENGTH_LONG);
								toast.show();
								dialog.cancel();
							}
						}
					});
			// Cancelling leaves both the button label and the table as they were.
			builder.setNegativeButton(R.string.num_comensales_nok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});

			dialog = builder.create();
			break;
		// Any other id yields no dialog.
		default:
			dialog = null;
			break;
		}

		return dialog;
	}
}
