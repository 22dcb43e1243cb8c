/*
 * Record holding one toolchain element's attributes, acting both as the toolchain description and
 * as its own provider.
 */
package com.st.stm32cube.ide.mcu.toolchain;

import org.eclipse.core.runtime.IConfigurationElement;

// A toolchain registered as a toolchain element of ToolChainHelper.TOOLCHAINS
public record ToolChainInfo(String getId, String getName, String getVersion, boolean isDefault, String getBaseId,
		String getDynamicVariableName, String getBuildOptionPathId, String getFullQualifiedId)
		implements IToolChainInfo, IToolChainInfoProvider {

	public ToolChainInfo(IConfigurationElement e) {
		// Attribute names map to components: variable to the dynamic variable name, pathOption to
		// the build option path id and tool to the fully qualified id. An absent attribute gives
		// null, and default is true only for "true" in any letter case.
		this(e.getAttribute("id"), e.getAttribute("name"), e.getAttribute("version"), Boolean.parseBoolean(e.getAttribute("default")),
				e.getAttribute("baseId"), e.getAttribute("variable"), e.getAttribute("pathOption"), e.getAttribute("tool"));
	}

	@Override
	public IToolChainInfo getToolChainInfo() {
		return this;
	}
}
