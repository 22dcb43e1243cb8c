/*
 * Describes one registered toolchain: its ids, name, version, default flag and the build settings
 * it refers to.
 */
package com.st.stm32cube.ide.mcu.toolchain;

public interface IToolChainInfo {

	String getId();

	String getName();

	String getVersion();

	boolean isDefault();

	String getBaseId();

	String getDynamicVariableName();

	String getBuildOptionPathId();

	String getFullQualifiedId();
}
