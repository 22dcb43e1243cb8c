// Stand-in for CDT's core plug-in: its build-variable manager takes ${NAME} from the process environment.
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.variables.VariablesPlugin;

public class CCorePlugin {

	public static CCorePlugin getDefault() {
		return new CCorePlugin();
	}

	public CCorePlugin getCdtVariableManager() {
		return this;
	}

	public String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, ICConfigurationDescription cfg) {
		return VariablesPlugin.substitute(value, name -> System.getenv().getOrDefault(name, nonexistentMacrosValue));
	}
}
