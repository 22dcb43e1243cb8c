package com.st.stm32cube.ide.mcu.debug;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.ui.DebugUITools;

public class MCUDebugPlugin {

	public static IProject getProjectRef() {
		IResource resource = DebugUITools.getSelectedResource();
		return resource == null ? null : resource.getProject();
	}
}
