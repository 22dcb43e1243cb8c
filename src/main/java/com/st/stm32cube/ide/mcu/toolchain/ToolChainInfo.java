package com.st.stm32cube.ide.mcu.toolchain;

import org.eclipse.core.runtime.IConfigurationElement;

// A toolchain registered as a toolchain element of ToolChainHelper.TOOLCHAINS
public class ToolChainInfo implements IToolChainInfo, IToolChainInfoProvider {

	private final IConfigurationElement element;

	public ToolChainInfo(IConfigurationElement element) {
		this.element = element;
	}

	@Override
	public IToolChainInfo getToolChainInfo() {
		return this;
	}

	@Override
	public String getId() {
		return element.getAttribute("id");
	}

	@Override
	public String getName() {
		return element.getAttribute("name");
	}

	@Override
	public String getVersion() {
		return element.getAttribute("version");
	}

	@Override
	public boolean isDefault() {
		return Boolean.parseBoolean(element.getAttribute("default"));
	}

	@Override
	public String getBaseId() {
		return element.getAttribute("baseId");
	}

	@Override
	public String getDynamicVariableName() {
		return element.getAttribute("variable");
	}

	@Override
	public String getBuildOptionPathId() {
		return element.getAttribute("pathOption");
	}

	@Override
	public String getFullQualifiedId() {
		return element.getAttribute("tool");
	}
}
