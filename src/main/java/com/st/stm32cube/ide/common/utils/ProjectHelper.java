package com.st.stm32cube.ide.common.utils;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class ProjectHelper {

	public static IConfiguration getConfigFromProject(IProject project) {
		return ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
	}
}
