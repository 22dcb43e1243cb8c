// Stand-in for CDT's toolchain of a configuration.
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain {

	/** The option, or null when the toolchain lacks it. */
	IOption getOptionBySuperClassId(String id);
}
