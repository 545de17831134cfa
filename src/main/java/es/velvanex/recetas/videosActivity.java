/*
 * Plays a video in a WebView. The page is an HTML string that embeds the mobile watch URL built
 * from the idVideo extra.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class videosActivity extends Activity {
		
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.video);
			Intent intent = getIntent();
		    Bundle b = intent.getExtras();
		    
			// idVideo is the video's id (text), appended to the watch URL.
			String idVideo = b.getString("idVideo");
			
			WebView webview = (WebView) findViewById(R.id.webview);
			// The page is one embed element sized 640 by 385, pointing at the watch URL for
			// idVideo.
			String theVideo = "<html>"
				+" <body>"
				+ " <embed src=\"http://m.youtube.com/watch?v="+idVideo+"\";"
				+" type=application/x-shockwave-flash width=\"640\" " 
				+"height=\"385\" > </embed> "
				+"</body>" 
				+" </html>";			
			
			// loadData takes the page as a string, with MIME type text/html and UTF-8 encoding.
			webview.loadData(theVideo, "text/html","UTF-8");
		}
	}
