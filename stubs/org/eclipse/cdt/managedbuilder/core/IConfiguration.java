// Stand-in for CDT's managed build configuration.
package org.eclipse.cdt.managedbuilder.core;

public interface IConfiguration {

	String getName();

	IToolChain getToolChain();

	IBuilder getBuilder();
}
