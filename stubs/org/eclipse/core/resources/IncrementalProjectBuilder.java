// Stand-in for Eclipse's project builder: its kinds of build.
package org.eclipse.core.resources;

public abstract class IncrementalProjectBuilder {

	public static final int FULL_BUILD = 6;
	public static final int CLEAN_BUILD = 15;
}
