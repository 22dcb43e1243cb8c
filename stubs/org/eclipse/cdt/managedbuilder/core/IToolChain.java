// Stand-in for CDT's toolchain of a configuration.
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain {

	IOption getOptionBySuperClassId(String id);
}
