package app.ui;

import android.view.View;

public final class ViewTagHelper {
	
	public static void setSavedStateOwner(View view, SavedStateOwner savedStateOwner) {
		// Stores the owner under a fixed tag id so it can be looked up from this view.
		view.setTag(ViewTagIds.view_tree_saved_state_registry_owner, savedStateOwner);
	}
	
}
