// Stand-in for CDT's managed build manager: option writes and builds print.
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

public class ManagedBuildManager {

	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription cfgDes) {
		return (IConfiguration) cfgDes;
	}

	public static ICConfigurationDescription getDescriptionForConfiguration(IConfiguration cfg) {
		return (ICConfigurationDescription) cfg;
	}

	public static void setOption(IConfiguration config, IToolChain holder, IOption option, Object value) throws BuildException {
		option.setValue(value);
		System.out.println(config.getName() + ": " + option.getId() + " = " + value);
	}

	public static void buildConfigurations(IConfiguration[] configs, IBuilder builder, IProgressMonitor monitor,
			boolean allBuilders, int buildKind) {
		for( IConfiguration config : configs ) {
			// Runs no build, unlike CDT; it only prints one line per configuration.
			System.out.println(config.getName() + (buildKind == IncrementalProjectBuilder.CLEAN_BUILD ? ": clean" : ": full build"));
		}
	}
}
