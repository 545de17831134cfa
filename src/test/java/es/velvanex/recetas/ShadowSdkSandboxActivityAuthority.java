/*
 * Replaces one static check with a constant false, so every intent the tab groups start takes the
 * normal activity path instead of failing.
 */
package es.velvanex.recetas;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, LocalActivityManager.startActivity throws inside this class, and
 * TabGroupActivity swallows it: no child screen would open. No intent here is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
