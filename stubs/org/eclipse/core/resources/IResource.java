// Stand-in for an Eclipse workspace resource.
package org.eclipse.core.resources;

public interface IResource {

	IProject getProject();
}
