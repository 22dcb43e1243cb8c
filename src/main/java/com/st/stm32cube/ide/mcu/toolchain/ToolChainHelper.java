/*
 * Turns each element of the toolchains extension point into a ToolChainInfo and selects among
 * them: the one flagged default, or the one matching a build configuration's type and version
 * options. Every lookup reads the registry again in registry order, so nothing is cached between
 * calls.
 */
package com.st.stm32cube.ide.mcu.toolchain;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ToolChainHelper {

	/**
	 * Extension point id; the test's registry adds its extra toolchains under this same id.
	 */
	public static final String TOOLCHAINS = "com.st.stm32cube.ide.mcu.toolchain.ui.toolchains";

	public static List<IToolChainInfoProvider> getToolChainInfoProviders() {
		List<IToolChainInfoProvider> providers = new ArrayList<>();
		for( IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(TOOLCHAINS) ) {
			providers.add(new ToolChainInfo(element));
		}
		return providers;
	}

	/**
	 * The first toolchain flagged default wins, with the first registered as fallback and null
	 * only when none is registered: with A, B (default), C the result is B, and with A, C it is A.
	 */
	public static IToolChainInfo getDefaultToolChain() {
		IToolChainInfo first = null;
		for( IToolChainInfoProvider provider : getToolChainInfoProviders() ) {
			IToolChainInfo tcInfo = provider.getToolChainInfo();
			if( tcInfo.isDefault() ) return tcInfo;
			if( first == null ) first = tcInfo;
		}
		return first;
	}

	// The toolchain named by the configuration's type and version options, or null
	public static IToolChainInfo getToolChainInfo(IConfiguration cfg) throws BuildException {
		IToolChain tc = cfg.getToolChain();
		// getStringValue throws BuildException when the option holds no String; the exception
		// reaches the caller.
		String type = tc.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.type").getStringValue();
		String version = tc.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.version").getStringValue();
		for( IToolChainInfoProvider provider : getToolChainInfoProviders() ) {
			IToolChainInfo tcInfo = provider.getToolChainInfo();
			// Id and version must both match exactly: type "home" with version "1" finds Home,
			// while the same id with another version finds nothing.
			if( tcInfo.getId().equals(type) && tcInfo.getVersion().equals(version) ) return tcInfo;
		}
		return null;
	}

	public static IToolChainInfo getToolChainInfo(ICConfigurationDescription cfg) throws BuildException {
		return getToolChainInfo(ManagedBuildManager.getConfigurationForDescription(cfg));
	}
}
