/*
 * Hosts a stack of child activities inside one window, each child known by a string id kept in
 * mIdList in the order it was started. startChildActivity runs a child through the
 * LocalActivityManager and shows its decor view. When a child finishes, finishFromChild removes
 * the top child and shows the one below it again. If the top child was "RecetasActivity", its
 * extras are carried down to that child. The back key and the options menu are passed to the child
 * currently on top, and some activity results send the user back to PrincipalActivity.
 */
package es.velvanex.recetas;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public class TabGroupActivity extends ActivityGroup{
	/**
	 * Ids of the started children, oldest first; the last entry is taken as the child on screen.
	 */
	private ArrayList<String> mIdList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A list that already exists is kept.
		if (mIdList == null)
			mIdList = new ArrayList<String>();
	}

	@Override
	public void finishFromChild(Activity child) {
		try{
			LocalActivityManager manager = getLocalActivityManager();
			Intent intentBuscador = null;
			
			// Index of the top child. An empty list makes get throw, which the outer catch
			// swallows.
			int index = mIdList.size()-1;
			// Keeps the intent of a finishing RecetasActivity so its extras can be copied to the
			// child underneath.
			if(mIdList.get(index).equals("RecetasActivity")){
				intentBuscador = manager.getCurrentActivity().getIntent();
			}
			
			// A finishing BuscadorActivity does not pop the stack; the whole group is left for
			// PrincipalActivity.
			if(mIdList.get(index).equals("BuscadorActivity")){
				startActivity(new Intent(this, PrincipalActivity.class));
				finish();
			}
			else{
				// With only one child left there is nothing to show below it, so the group itself
				// finishes.
				if (index < 1) { 
					finish();
					return;
				}else{
					// The child is destroyed and removed first, then the new top is read. For
					// example, [A, B] gives index 1: B goes, index becomes 0, and A is shown
					// again.
					manager.destroyActivity(mIdList.get(index), true);
					mIdList.remove(index);
					index--;
					String lastId = mIdList.get(index);
					Intent lastIntent = manager.getActivity(lastId).getIntent();
					if (intentBuscador != null) {
						// replaceExtras swaps all of the lower child's extras for those of the
						// finished RecetasActivity.
						lastIntent.replaceExtras(intentBuscador.getExtras());
					}
					Window newWindow = manager.startActivity(lastId,lastIntent);
					View decorView = newWindow.getDecorView();
					// The restored child slides in with leftorightin before it becomes the content
					// view.
					Animation animOut = AnimationUtils.loadAnimation(this, 
						R.anim.leftorightin);
					decorView.startAnimation(animOut);				
					setContentView(decorView);
			}
			}
		}catch(Exception er){
			
		}
	}

	public void startChildActivity(String Id, Intent intent){
		try{            
			// FLAG_ACTIVITY_CLEAR_TOP is added to the caller's own intent object.
			Window window = getLocalActivityManager().startActivity(Id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// The id is recorded only when a window came back, so mIdList holds only children that
			// were shown.
			if (window != null){
				mIdList.add(Id);
				View decorView= window.getDecorView();
				// The first child appears without animation; each later one slides in from the
				// right.
				if(mIdList.size()>1){
					Animation animIn = AnimationUtils.loadAnimation(this, 
		R.anim.slide_in_right);
					decorView.startAnimation(animIn);
				}					
				setContentView(decorView);
			}
		}
		catch(Exception e){
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is swallowed on key down and handled on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK){
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed(){
		// With a single child, back does nothing. Otherwise the top child is finished, and the
		// framework then calls finishFromChild on this group.
		int length = mIdList.size();
		if ( length > 1) { 
			Activity current = getLocalActivityManager().getActivity(
					mIdList.get(length-1));
			current.finish();
		}         
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The options menu is built, opened and handled by whichever child is current.
		return  getLocalActivityManager().
			getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
		return getLocalActivityManager().getCurrentActivity().onMenuOpened(featureId,menu);
	}

	@Override
	public boolean onMenuItemSelected (int featureId, MenuItem item){
		return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId,item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// successful results for request codes 1 and 2 need no handling here
		if (resultCode ==  RESULT_OK 
				&& 	requestCode == 1) 
		{
		}         
		else if (resultCode ==  RESULT_OK 
				&& 	requestCode == 2) 
		{
		}  
		else if (resultCode ==  RESULT_OK 
				&& requestCode == 10){
			// A successful result for request 10 opens BuscadorActivity as a child, with the
			// extras returned in data.
			Intent intent = new Intent(this, BuscadorActivity.class);
			if (data.getExtras() != null){
				intent.replaceExtras(data.getExtras());
			}
			startChildActivity("BuscadorActivity", intent);
		}         
		// This chain is separate from the one above, so canceled results for requests 1 and 10
		// both go back to PrincipalActivity.
		if (resultCode == RESULT_CANCELED 
				&& requestCode == 1) 
		{

			startActivity(new Intent(this, PrincipalActivity.class));
			finish();
		}
		else if (resultCode == RESULT_CANCELED 
				&& requestCode == 10){
			startActivity(new Intent(this, PrincipalActivity.class));
			finish();
		}
	}
}
