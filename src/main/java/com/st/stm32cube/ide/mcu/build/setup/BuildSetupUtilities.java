/*
 * Reads a configuration's toolchain default flag from its internal toolchain option, going through
 * the managed build configuration behind the CDT description.
 */
package com.st.stm32cube.ide.mcu.build.setup;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.CoreException;

public class BuildSetupUtilities {

	// True when the configuration follows the default toolchain
	public static boolean isFixedDefaultToolchain(ICConfigurationDescription cfg) throws BuildException, CoreException {
		// getBooleanValue throws BuildException when the option does not hold a boolean, and the
		// caller must handle it.
		return ManagedBuildManager.getConfigurationForDescription(cfg).getToolChain()
				.getOptionBySuperClassId("com.st.stm32cube.ide.mcu.option.internal.toolchain.default").getBooleanValue();
	}
}
