/*
 * Keeps Robolectric's answer when setParent was used. Otherwise it returns the framework's own
 * mParent field, which is set when the group starts the child.
 */
package es.velvanex.recetas;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() only with what setParent gave it; here a
 * screen started by an ActivityGroup (the tab groups) gets that group, as on a device.
 */
@Implements(Activity.class)
public class ShadowActivityEnGrupo extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		Activity padre = super.getParent();
		return padre != null ? padre : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
