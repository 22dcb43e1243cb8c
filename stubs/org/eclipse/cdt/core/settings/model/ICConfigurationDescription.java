// Stand-in for CDT's description of a build configuration.
package org.eclipse.cdt.core.settings.model;

public interface ICConfigurationDescription {
}
