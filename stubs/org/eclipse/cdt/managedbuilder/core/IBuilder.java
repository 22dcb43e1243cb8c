// Stand-in for CDT's builder of a configuration.
package org.eclipse.cdt.managedbuilder.core;

public interface IBuilder {

	String getBuildPath();
}
