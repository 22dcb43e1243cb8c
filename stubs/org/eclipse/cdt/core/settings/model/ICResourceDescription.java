// Stand-in for CDT's settings of a resource in a configuration.
package org.eclipse.cdt.core.settings.model;

public interface ICResourceDescription {

	ICConfigurationDescription getConfiguration();
}
