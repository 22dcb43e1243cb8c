// Stand-in for CDT's C model: every project is a C project.
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;

public class CoreModel {

	public static CoreModel getDefault() {
		return new CoreModel();
	}

	public ICProject create(IProject project) {
		return new ICProject() {};
	}
}
