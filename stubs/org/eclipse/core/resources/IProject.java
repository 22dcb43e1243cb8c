// Stand-in for an Eclipse workspace project.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IProject {

	String getName();

	boolean isOpen();

	boolean isNatureEnabled(String natureId) throws CoreException;
}
