/*
 * Empty activity that adds nothing to the Activity base class.
 */
package es.velvanex.recetas;

import android.app.Activity;

public class CompartirEnTwitterActivity extends Activity {
}
