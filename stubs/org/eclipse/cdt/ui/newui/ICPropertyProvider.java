// Stand-in for CDT's property page as its tabs see it.
package org.eclipse.cdt.ui.newui;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.core.resources.IProject;

public interface ICPropertyProvider {

	IProject getProject();

	ICResourceDescription getResDesc();
}
