// Stand-in for CDT's build exception.
package org.eclipse.cdt.managedbuilder.core;

public class BuildException extends Exception {

	public BuildException(String message) {
		super(message);
	}
}
