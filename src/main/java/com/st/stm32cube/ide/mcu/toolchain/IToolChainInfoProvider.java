/*
 * Supplies a toolchain description; ToolChainInfo returns itself.
 */
package com.st.stm32cube.ide.mcu.toolchain;

public interface IToolChainInfoProvider {

	IToolChainInfo getToolChainInfo();
}
