/*
 * Tab group whose first child is BuscadorActivity, started under the id "BuscadorActivity" that
 * finishFromChild treats as a return to PrincipalActivity.
 */
package es.velvanex.recetas;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupBusquedasActivity extends TabGroupActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try{
			Intent intent = new Intent(TabGroupBusquedasActivity.this, 
					BuscadorActivity.class);
			startChildActivity("BuscadorActivity", intent);
		}catch(Exception e){
			
		}
	}
}
