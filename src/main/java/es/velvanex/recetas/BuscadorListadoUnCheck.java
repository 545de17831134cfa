/*
 * Shows a single-choice list of the values for one search filter and returns the chosen value to
 * the calling activity. onCreate reads the filter type and a title from the intent, fills the list
 * from the shared FiltrosParametrosWS.parametros map and pre-checks the earlier choice. Clicking a
 * new row closes the screen, and clicking the checked row clears it. The overridden finish builds
 * the result, using getParametro to turn the row position into a request code.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import es.velvanex.recetas.ws.FiltrosParametrosWS;

import java.util.ArrayList;
import java.util.HashMap;


public class BuscadorListadoUnCheck extends Activity {

    Bundle extras;
    private ListView lView;

    private ArrayList<String> lv_items;
    String tipoOriginal;
    int idSeleccionado = -1;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.buscador_listado_multiple);


        lView = (ListView) findViewById(R.id.ListView01);

        extras = getIntent().getExtras();
        if(extras!=null){
            // The type must name a FiltrosParametrosWS.Parametros constant, or valueOf below
            // throws IllegalArgumentException. It is also the result key in finish and the
            // selector in getParametro.
            tipoOriginal = extras.getString("tipo");
            HashMap hash = FiltrosParametrosWS.parametros;
            FiltrosParametrosWS.Parametros parametro = FiltrosParametrosWS.Parametros.valueOf(tipoOriginal);
            String string, seleccionado=null;
            // Text after the first newline is the earlier choice. For "Title\nValue" the index is
            // 5, so the title is "Title" and seleccionado is "Value". A newline at position 0, or
            // no newline, leaves seleccionado null and shows the whole text.
            int index = extras.getString("texto").indexOf("\n");
            if(index>0){
                string = extras.getString("texto").substring(index+1);
                seleccionado = string;
                string = extras.getString("texto").substring(0, index);
                ((TextView)findViewById(R.id.titulo)).setText(string);
            }else{
                string = extras.getString("texto");
                ((TextView)findViewById(R.id.titulo)).setText(string);
            }

            if(hash.containsKey(parametro)){
                Object[] arr = FiltrosParametrosWS.parametros.get(parametro).toArray();
                lv_items = new ArrayList<String>();
                // Rows keep the collection's order, and getParametro depends on that order when it
                // maps a position to an enum constant.
                for (int i = 0; i < arr.length; i++) {
                    lv_items.add(arr[i].toString());
                    if(arr[i].toString().equals(seleccionado))
                        idSeleccionado = i;
                }			}

            ArrayAdapter<String> adapter=
                    new ArrayAdapter<String>(this,
                            R.layout.simple_list_item_check_white,
                            lv_items);

            lView.setAdapter(adapter);
            lView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lView.setItemChecked(idSeleccionado,true);
            lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                int nuevoIdSeleccionado = -1;

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // In single-choice mode the ListView has already moved the check to the
                    // clicked row, so this reads the new position.
                    nuevoIdSeleccionado = lView.getCheckedItemPosition();

                    // A repeat click on the chosen row unchecks it and keeps the screen open. Any
                    // other row becomes the choice and the screen closes, returning that row
                    // through finish.
                    if(idSeleccionado==nuevoIdSeleccionado){
                        lView.setItemChecked(position, false);
                        idSeleccionado = -1;
                    }else {
                        idSeleccionado = nuevoIdSeleccionado;
                        lView.setItemChecked(position, true);
                        BuscadorListadoUnCheck.this.finish();
                    }
                }
            });

        }

    }



    @Override
    public void finish() {
        String seleccion;
        String parametro;

        // Back presses also come through here, so the result holds whatever row is checked then,
        // or null values if no row is.
        int pos = lView.getCheckedItemPosition();
        seleccion = null;
        parametro = null;
        if(pos>-1){
            seleccion = lView.getItemAtPosition(pos).toString();
            parametro = getParametro(pos);
        }
        Intent data = new Intent();
        // The caller's own extras are copied back, so it gets tipo and texto along with the
        // choice.
        data.replaceExtras(extras);

        // For type TIEMPO, the label goes under TIEMPO and its code under parametro_TIEMPO.
        data.putExtra(tipoOriginal, seleccion);
        data.putExtra("parametro_"+tipoOriginal, parametro);
        setResult(RESULT_OK,data);
        super.finish();
    }

    /**
     * Position n picks the n-th declared constant of the matching enum. Any type not listed
     * returns null.
     */
    private String getParametro(int pos) {
        String parametro=null;
        if(tipoOriginal.equals("TIEMPO")){
            parametro = FiltrosParametrosWS.TiempoPreparacionValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("PRECIO")){
            parametro = FiltrosParametrosWS.PrecioAproximadoValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("TIPO_PLATO")){
            parametro = FiltrosParametrosWS.TipoPlatoValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("TEMPORADA")){
            parametro = FiltrosParametrosWS.TemporadaValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("TECNICA_CULINARIA")){
            parametro = FiltrosParametrosWS.TecnicaCulinariaValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("ALIMENTO")){
            parametro = FiltrosParametrosWS.AlimentoValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("COCINA_REGIONAL")){
            parametro = FiltrosParametrosWS.CocinaRegionalValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("COCINA_INTERNACIONAL")){
            parametro = FiltrosParametrosWS.CocinaInternacionalValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("CATEGORIA")){
            parametro = FiltrosParametrosWS.CategoriaValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("OCASIONES_ESPECIALES")){
            parametro = FiltrosParametrosWS.OcasionesEspecialesValores.values()[pos].getParametro();
        }else if(tipoOriginal.equals("DIFICULTAD")){
            parametro = FiltrosParametrosWS.DificultadValores.values()[pos].getParametro();
        }
        return parametro;
    }
}
