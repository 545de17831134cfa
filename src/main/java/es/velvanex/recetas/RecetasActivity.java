/*
 * Shows a paged list of recipes fetched through ProxyWS, either unfiltered or as the result of a
 * simple or advanced search chosen by the launching intent's extras. onCreate loads page 0 on the
 * main thread and wraps it in RecetasAdapter. As the user scrolls to the end, the adapter fetches
 * the next page off the UI thread using the shared fields tipoBusqueda, textoBusqueda, filtro,
 * pagina and perfil, so these must describe the current query while scrolling goes on. Tapping a
 * row opens RecetaFichaActivity for that recipe, and the close-search image resets the shared
 * state to the unfiltered listing. The banner ad and page tracking follow the activity lifecycle.
 */
package es.velvanex.recetas;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import es.velvanex.recetas.adapter.RecetaListAdapter;
import es.velvanex.recetas.bd.DbAdapterPerfil;
import es.velvanex.recetas.datos.Perfil;
import es.velvanex.recetas.datos.Receta;
import es.velvanex.recetas.utils.GestionConexion;
import es.velvanex.recetas.utils.WebtrekkConstants;
import es.velvanex.recetas.ws.ProxyWS;

import java.util.ArrayList;

public class RecetasActivity extends ListActivity implements AdapterView.OnItemClickListener {

	private AdView adView;
	String textoBusqueda;
	String filtro;
	ArrayList<Receta> items;
	/**
	 * Last page requested. onCreate and the close-search handler load page 0, and each background
	 * load pre-increments it, so batches are requested as 0, 1, 2 and so on.
	 */
	int pagina = 0;
	//Indica el tipo de busqueda. 0 busqueda simple, 1 busqueda avanzada, -1 no procede busqueda.
	int tipoBusqueda = -1; 
	/**
	 * Profile sent with every ProxyWS request; it is read from the database in onCreate and again
	 * in onResume.
	 */
	Perfil perfil = null;
	/**
	 * Page name given to tracking in onStart; it stays null when onCreate takes neither the search
	 * branch nor the listing branch, for example without a connection.
	 */
	String webtrekkPageId  = null;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.recetas);
        if (Build.VERSION.SDK_INT > 9) {
    		// permitAll lifts StrictMode's thread checks, so the blocking ProxyWS calls made below
    		// on the main thread are not flagged.
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		StrictMode.setThreadPolicy(policy);
    	}
        
        // The profile must be loaded before the first ProxyWS call, which takes it as an argument.
        findPerfilForThisApp();
        
        adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		getCountDownTimerForPubliBanner();
        
        if(GestionConexion.checkConex(RecetasActivity.this)){
	        Bundle extras = getIntent().getExtras(); 
	        if (extras != null) {
	        	// Only extras with a busqueda key start a search; other extras leave the list
	        	// without an adapter but still wire the close-search image.
	        	if(extras.containsKey("busqueda")){
	        		
	        		webtrekkPageId = "recetas-resultados";
	        		
		            // Local list, separate from the items field; it holds the first search page
		            // only for the empty-results check below.
		            ArrayList<Receta> items = null;
		            
		            tipoBusqueda = extras.getInt("busqueda");
		
		            if(tipoBusqueda  == 0){
		            	textoBusqueda = extras.getString("texto_buscar");
		                items = ProxyWS.getRecetasPorBusquedaSimple(textoBusqueda, pagina, perfil);            
		                setListAdapter(new RecetasAdapter(items));
		                
		                //Cojo y escribo en el titulo de la barra de busqueda el texto a buscar
		        		TextView tvBusqueda = (TextView) this.findViewById(R.id.tvBusqueda);
		        		tvBusqueda.setText(textoBusqueda);
		        		findViewById(R.id.rlBusqueda).setVisibility(View.VISIBLE);
		        		
		            }else if(tipoBusqueda  == 1){
		            	textoBusqueda = extras.getString("texto_buscar");
		            	
		            	// An advanced search needs a non-empty filtro; without one, the first page
		            	// comes from the simple search with the same text.
		            	if(extras.containsKey("filtro") && !extras.getString("filtro").equals("")){
		                	filtro = extras.getString("filtro");
		                	items = ProxyWS.getRecetasPorBusquedaAvanzada(textoBusqueda, filtro, pagina, perfil);
		                }else{
		                	items = ProxyWS.getRecetasPorBusquedaSimple(textoBusqueda, pagina, perfil);
		                }
		                setListAdapter(new RecetasAdapter(items));
		                
		                //Cojo y escribo en el titulo de la barra de busqueda el texto  a buscar y las opciones marcadas.
		                TextView tvBusqueda = (TextView) this.findViewById(R.id.tvBusqueda);
		                if(extras.containsKey("filtrosEnTexto")){
		                	tvBusqueda.setText(textoBusqueda+" "+extras.getString("filtrosEnTexto"));
		                }else{
		                	tvBusqueda.setText(textoBusqueda);
		                }
		                findViewById(R.id.rlBusqueda).setVisibility(View.VISIBLE);
		            }
		            
		            // Shows the no-results message when page 0 came back empty.
		            if(items.size()==0){
		            	findViewById(R.id.noHayResultados).setVisibility(View.VISIBLE);
		            }else{
		            	findViewById(R.id.noHayResultados).setVisibility(View.GONE);
		            }
		
		            getListView().setOnItemClickListener(this);
	        	}
	        	
	        	ImageView v = (ImageView) this.findViewById(R.id.imgCerrarBusqueda);
				// Fires on each touch event the image receives, and every one clears the search
				// bar, hides the messages and reloads page 0 of the unfiltered listing. Resetting
				// tipoBusqueda to -1 and pagina to 0 makes later background loads continue that
				// listing instead of the old search.
				v.setOnTouchListener(new View.OnTouchListener() {
	            	@Override
					public boolean onTouch(View view, MotionEvent event) {
	            		((TextView)findViewById(R.id.tvBusqueda)).setText("");
	            		
	                	RelativeLayout rlBusqueda = (RelativeLayout)findViewById(R.id.rlBusqueda);
	            		rlBusqueda.setVisibility(View.GONE);
	            		TextView tvCeroResultados = (TextView) findViewById(R.id.noHayResultados);
	            		tvCeroResultados.setVisibility(View.GONE);
	            		
	            		items = ProxyWS.getRecetasPorBusquedaSimple("", 0, perfil);
	                	tipoBusqueda = -1;
	                	pagina = 0;

	               		setListAdapter(new RecetasAdapter(items));
	               		return true;
					}
				});
				
	        }else{
	        	webtrekkPageId = "recetas-listado";
	        	
	        	findViewById(R.id.rlBusqueda).setVisibility(View.GONE);
	        	// The unfiltered listing is an empty search text at page 0.
	        	items = ProxyWS.getRecetasPorBusquedaSimple("", pagina, perfil);
	
	            setListAdapter(new RecetasAdapter(items));
	            getListView().setOnItemClickListener(this);
	        }
        }else{
        	String msgError = getBaseContext().getString(R.string.error_conexion);
            Toast.makeText(getBaseContext(), msgError, 2000).show();
        }
    }
	
	@Override
    public void onStart() {
        super.onStart();
        WebtrekkConstants.startTrackPage(this.webtrekkPageId, RecetasActivity.this);
    }
	
	@Override
	public void onStop(){
		// Activity no visible
		super.onStop();
		WebtrekkConstants.stopTrackPage(RecetasActivity.this);
	}
	
	/**
	 * Opens the profile database only for this lookup and closes it again; the result replaces the
	 * perfil field.
	 */
	private void findPerfilForThisApp() {
		DbAdapterPerfil adapterPerfil = new DbAdapterPerfil(
				getBaseContext());
		adapterPerfil.open();
		perfil = adapterPerfil.findPerfilModel(-1L);
		adapterPerfil.close();
	}
	
	private void getCountDownTimerForPubliBanner() {
		// Temporizador de 14 segundos sin acciones asociadas
        new CountDownTimer(14000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				
			}

			@Override
			public void onFinish() {
				
			}

        }.start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception thrown while building or starting the intent is caught and ignored, so the
		// tap then does nothing.
		try{
            Intent i = new Intent(RecetasActivity.this, RecetaFichaActivity.class);
            // The position indexes the adapter's rows, so the Receta at that position supplies the
            // id and title passed to RecetaFichaActivity.
            i.putExtra("receta",((Receta)getListAdapter().getItem(position)).id);
            i.putExtra("tituloReceta",((Receta)getListAdapter().getItem(position)).titulo);
            startActivity(i);
		}catch(Exception e){
			
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.recetas_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_recetas_actualizar:
				// Refresh only scrolls back to the first row; it fetches nothing.
				getListView().setSelection(0);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Endless wrapper around RecetaListAdapter. When the last row is reached it shows a spinning
	 * row, calls cacheInBackground off the UI thread, then calls appendCachedData on it, and it
	 * stops asking once a batch comes back empty.
	 */
	class RecetasAdapter extends EndlessAdapter {
	    /**
	     * Batch fetched by cacheInBackground and handed to appendCachedData, which empties and
	     * drops it.
	     */
	    private ArrayList<Receta> newitems;
	    private RotateAnimation rotate=null;
	  
	    RecetasAdapter(ArrayList<Receta> list) {
	      super(new RecetaListAdapter(RecetasActivity.this, InicioActivity.imageLoader, R.layout.principal_receta, list));
	
	      // Gives the loading row's throbber a full turn around its centre every 600 ms, repeated
	      // without end.
	      rotate=new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
	                                   0.5f, RotateAnimation.RELATIVE_TO_SELF,
	                                   0.5f);
	      rotate.setDuration(600);
	      rotate.setRepeatMode(RotateAnimation.RESTART);
	      rotate.setRepeatCount(RotateAnimation.INFINITE);
	      notifyDataSetChanged();
	    }
	    
	    @Override
	    protected View getPendingView(ViewGroup parent) {
	      View row=getLayoutInflater().inflate(R.layout.principal_receta2, null);
	      // The loading row hides its text and shows only the rotating throbber.
	      row.findViewById(android.R.id.text1).setVisibility(View.GONE);
	      
	      View child=row.findViewById(R.id.throbber);
	      child.setVisibility(View.VISIBLE);
	      child.startAnimation(rotate);
	    
	      
	      return(row);
	    }
	    
	    @Override
	    protected boolean cacheInBackground() {
	    	if(GestionConexion.checkConex(RecetasActivity.this.getBaseContext())){
	    		// Repeats the current query with the next page. The -1 and 0 cases use the simple
	    		// search, and any other value uses the advanced search with the stored filtro.
	    		// After page 0, the first call asks for page 1.
	    		if(tipoBusqueda == -1){
		        	newitems = ProxyWS.getRecetasPorBusquedaSimple("", ++pagina, perfil);	        	
		        }else if(tipoBusqueda == 0){
		        	newitems = ProxyWS.getRecetasPorBusquedaSimple(textoBusqueda, ++pagina, perfil);
		        }else{
		        	newitems = ProxyWS.getRecetasPorBusquedaAvanzada(textoBusqueda, filtro, ++pagina, perfil);
		        }
	    	}else{
	    		// No batch without a connection: the list ends, and the toast is shown on the UI
	    		// thread, since this runs off it.
	    		newitems = new ArrayList<Receta>();
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				String msgError = getBaseContext().getString(R.string.error_conexion);
	    				Toast.makeText(getBaseContext(), msgError, 2000).show();
	    			}
	    		});
	    	}
	    	// True makes the adapter ask for more later; an empty batch, including the offline
	    	// case, ends the list.
	    	return(newitems.size()>0);
	    }
	  
	    @Override
	    @SuppressWarnings("unchecked")
	    protected void appendCachedData() {
	    	// The wrapped adapter must be an ArrayAdapter of Receta for this cast to hold; adding
	    	// to it appends the batch below the current rows.
	    	ArrayAdapter<Receta> a=(ArrayAdapter<Receta>)getWrappedAdapter();
	
	      	for (Receta r : newitems) {
	        	a.add(r);
	      	}
	      	
	      	newitems.clear();
	      	// Cleared and dropped so that the next cacheInBackground starts from a new list.
	      	newitems = null;
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the profile so that later page requests use any change made while the activity
		// was hidden.
		findPerfilForThisApp();
		adView.resume();
	}
	
	public void openBrowser(View rl){
		// The tapped view's tag holds the URL, which is opened in a browsable ACTION_VIEW
		// activity.
		String url = (String) rl.getTag();
		
		Intent intent = new Intent(); 
		intent.setAction(Intent.ACTION_VIEW); 
		intent.addCategory(Intent.CATEGORY_BROWSABLE); 
		intent.setData(Uri.parse(url)); 
		startActivity(intent);
	}
	
	@Override
	public void onPause () {
		super.onPause();
		// Pause, resume and destroy of the banner follow the activity's own lifecycle calls.
		adView.pause();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    adView.destroy();
	}
}
