/*
 * Looks up the compiler attribute of a tool by its id among the elements contributed to the tools
 * extension point of the Eclipse registry.
 */
package com.st.stm32cube.ide.mcu.externaltools;

import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class MCUExternalToolsPlugin {

	// IllegalArgumentException for an unknown id
	public static String getCompilerLocation(String id) throws InterruptedException, URISyntaxException, IOException {
		// Elements are scanned in registry order and the first match wins; its compiler attribute
		// is null when the element has none.
		for( IConfigurationElement tool : Platform.getExtensionRegistry().getConfigurationElementsFor("com.st.stm32cube.ide.mcu.toolchain.ui.tools") ) {
			if( tool.getAttribute("id").equals(id) ) return tool.getAttribute("compiler");
		}
		throw new IllegalArgumentException("Unknown tool: " + id);
	}
}
