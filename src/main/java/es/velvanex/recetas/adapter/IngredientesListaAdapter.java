/*
 * Adapter for the ingredients of a shopping list, idLista. Each row shows the name and the
 * quantity with its unit, as returned by ConversionCantidades. Tapping a row toggles its
 * struck-out state in the database. Editing the quantity and pressing Done saves the new amount.
 * The shared editando flag, set when a quantity field is touched, makes the next row tap only
 * close the keyboard. Bulk methods clear, delete struck-out items or unstrike all, in memory and
 * in the database.
 */
package es.velvanex.recetas.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import es.velvanex.recetas.R;
import es.velvanex.recetas.bd.DbAdapterIngredientes;
import es.velvanex.recetas.datos.Ingrediente;
import es.velvanex.recetas.utils.ConversionCantidades;

import java.util.ArrayList;

public class IngredientesListaAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Ingrediente> items;
	private long idLista;
	/**
	 * True from a touch on a quantity field until Done or the next row tap.
	 */
	boolean editando=false;


	public IngredientesListaAdapter(Context c, 
			ArrayList<Ingrediente> r, long idLista) {
		context = c;
		items= r;
		this.idLista=idLista;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.ingrediente_item, null);           
		TextView tvTitulo = (TextView) view.findViewById(R.id.titulo);
		TextView tvCantidad = (TextView) view.findViewById(R.id.tvCantidad);
		final EditText etCantidad = (EditText) view.findViewById(R.id.cantidad);
		TextView tvUnidad = (TextView) view.findViewById(R.id.unidad);  
		


		final Ingrediente item = ConversionCantidades.obtenerIngredienteConvertido(items.get(position));
		tvTitulo.setText(item.nombre);
		// A quantity of 0 hides the field but keeps its space (INVISIBLE).
		if (item.cantidad!=0){
			etCantidad.setText(ConversionCantidades.cadenaCantidad(item.cantidad));			
			tvCantidad.setText(ConversionCantidades.cadenaCantidad(item.cantidad));	  				
			tvUnidad.setText(item.unidad);  
		}else{
			etCantidad.setVisibility(View.INVISIBLE);
		}
		// A struck-out row shows the quantity as plain text and removes the edit field.
		if(item.tachado==1){
			view.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.bg_strikethrough));
			view.setPadding(0, 0, 0, 0);
			tvCantidad.setVisibility(View.VISIBLE);
			etCantidad.setVisibility(View.GONE);
		}

		etCantidad.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editando=true;
				// Returning false leaves the touch to the EditText, which still takes focus.
				return false;
			}
		});
		
		etCantidad.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				  boolean handled = false;
			         if (actionId == EditorInfo.IME_ACTION_DONE) {
			        	 InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			        	imm.hideSoftInputFromWindow(etCantidad.getWindowToken(), 0);
			        	editando=false;
			        	DbAdapterIngredientes adapter = new DbAdapterIngredientes(v.getContext()); 
						adapter.open();			        	
						float cantidad;
						if(v.getText()!=null){
							try {
								// Commas become points, so "1,5" parses as 1.5. Text that does not
								// parse saves nothing, but the keyboard still closes and the list
								// still redraws.
								cantidad=(float)Double.parseDouble(v.getText().toString().replace(',', '.'));
								item.cantidad=cantidad;
								final Ingrediente ingrediente=ConversionCantidades.obtenerIngredienteConvertido(item);
								// The database and items receive the converted ingredient, not the
								// raw typed amount.
								adapter.updateIngredienteCantidad(ingrediente.id, ingrediente.unidad, ingrediente.cantidad);	
								items.set(position, ingrediente);
							} catch (NumberFormatException e) {

							}
			        	}
						adapter.close();
						etCantidad.clearFocus();
						IngredientesListaAdapter.this.notifyDataSetChanged();
			        	handled = true;
			         }
			        return handled;
				}
			});
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While editing, a row tap only closes the keyboard and does not toggle the
				// strike.
				if(editando){
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(etCantidad.getWindowToken(), 0);
		        	etCantidad.clearFocus();
		        	editando=false;
				}else{
					// The toggle uses the stored item from items, not the converted copy shown in
					// the row.
					Ingrediente ing =(Ingrediente)getItem(position);
					DbAdapterIngredientes adapter = new DbAdapterIngredientes(v.getContext()); 
					adapter.open();  
					if(ing.tachado==0){
						ing.tachado=1;
						adapter.updateIngredienteTachado(ing.id, true);
					}else{
						ing.tachado=0;
						adapter.updateIngredienteTachado(ing.id, false);
					}
					adapter.close();
					items.set(position, ing);
					IngredientesListaAdapter.this.notifyDataSetChanged();
				}
			}
		});
		return view;
	}

	protected void borrarIngrediente(int position, View v) {
		try{
			Ingrediente ingrediente= (Ingrediente)getItem(position);
			if(Ingrediente.eliminarIngrediente(ingrediente.id, v.getContext())){
				items.remove(position);
				notifyDataSetChanged();
				if(items.size()<1){
					// The empty-state text is looked up inside the view passed in.
					TextView tvIngredientes = (TextView)v.findViewById(R.id.noHayIngredientes); 
					tvIngredientes.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception er){

		}
	}
	
	 
	public void BorrarTodosIngredientes() {
		// Memory is cleared first, then every ingredient of idLista is deleted from the database.
		items.clear();
		DbAdapterIngredientes adapter= new DbAdapterIngredientes(context);
		adapter.open();
		adapter.deleteIngredientesLista(idLista);
		adapter.close();
		notifyDataSetChanged();
	}
	
	
	public void borrarIngredientesMarcados() {
		DbAdapterIngredientes adapter = new DbAdapterIngredientes(context); 
		adapter.open();
		for(int i=0;i<items.size();i++) {
			if(items.get(i).tachado>0){							
				adapter.deleteIngrediente(items.get(i).id);
				items.remove(i);
				// Stepping back after a removal checks the element that moved into slot i. For
				// example, with [a*, b*, c] and stars marking struck-out items, removing a leaves
				// i at 0, so b is checked next.
				i--;
			}			
		}
		adapter.close();
		notifyDataSetChanged();
	}	
		
	public void DesmarcarTodosIngredientes() {
		DbAdapterIngredientes adapter = new DbAdapterIngredientes(context); 
		adapter.open();
		for(int i=0;i<items.size();i++) {
	      // The item is changed in place, and only struck-out items touch the database.
	      Ingrediente ing =(Ingrediente)getItem(i);
	      if(items.get(i).tachado>0){      
	         adapter.updateIngredienteTachado(items.get(i).id, false);
	         ing.tachado=0;
	         items.set(i, ing);
	         }
	      }
	      adapter.close();
	      notifyDataSetChanged();
	}
}
