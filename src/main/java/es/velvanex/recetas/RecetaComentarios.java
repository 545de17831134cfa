/*
 * Shows the comments for one recipe: a title taken from the intent extras and a web view with
 * JavaScript enabled. The view loads a page whose id parameter is read from the static
 * RecetaFichaActivity.receta, not from the intent.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import es.velvanex.recetas.utils.WebtrekkConstants;

public class RecetaComentarios extends Activity {

	 //Webview to show the comments
	private WebView mWebView;
	String tituloReceta;
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	

    	setContentView(R.layout.receta_comentarios);
    	
    	// Stored in a field because onStart also uses it to name the tracked page; onCreate runs
    	// before onStart, so it is set by then.
    	tituloReceta = this.getIntent().getExtras().getString("tituloReceta");
    	
    	//Add title to the comments screen
    	TextView tituloRecetaView = (TextView)findViewById(R.id.titulo_receta);
		tituloRecetaView.setText(tituloReceta);
    	
    	//Add webview with the comments of the recipe
    	mWebView = (WebView) findViewById(R.id.webview);
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	Log.w("URL for coments :: ", "https://www.comentarios.example/web-services/disqus/disqus.php?id="+RecetaFichaActivity.receta.id);
    	// RecetaFichaActivity.receta must already be set before this activity starts, otherwise
    	// reading its id fails.
    	mWebView.loadUrl("https://www.comentarios.example/web-services/disqus/disqus.php?id="+RecetaFichaActivity.receta.id);
    
    }
    
  //Webtrekk code
  	@Override
  	public void onStart() {
  		super.onStart();
  		WebtrekkConstants.startTrackPage(tituloReceta+"-comentarios",this);
  	}
  	
  	@Override
  	public void onStop() {
  		super.onStop();
  		WebtrekkConstants.stopTrackPage(this);
  	}
}
