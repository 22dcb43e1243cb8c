// Stand-in for CDT's C project.
package org.eclipse.cdt.core.model;

public interface ICProject {
}
