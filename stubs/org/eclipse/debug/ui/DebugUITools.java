// Stand-in for the workbench's selection as the debug UI sees it.
package org.eclipse.debug.ui;

import org.eclipse.core.resources.IResource;

public class DebugUITools {

	private static IResource selected;

	public static IResource getSelectedResource() {
		return selected;
	}

	public static void setSelectedResource(IResource resource) {
		selected = resource;
	}
}
