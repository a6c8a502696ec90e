/*
 * Attaches a saved-state registry owner to a view as a tag under the AndroidX saved-state owner
 * key.
 */
package app.ui;

import android.view.View;

import androidx.savedstate.R;
import androidx.savedstate.SavedStateRegistryOwner;

public final class ViewTagHelper {
	
	public static void setSavedStateOwner(View view, SavedStateRegistryOwner savedStateOwner) {
		view.setTag(R.id.view_tree_saved_state_registry_owner, savedStateOwner);
	}
	
}
