/*
 * Command handler that, when run, walks every toolchain info provider known to ToolChainHelper and
 * prints one line per toolchain to standard output with its id, default flag, name, version and
 * base id; it returns null and changes no state.
 */
package com.st.stm32cube.ide.mcu.toolchain.ui.internal.test;

import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfo;
import com.st.stm32cube.ide.mcu.toolchain.IToolChainInfoProvider;
import com.st.stm32cube.ide.mcu.toolchain.ToolChainHelper;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

public class MCUTestHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {

		for(IToolChainInfoProvider p : ToolChainHelper.getToolChainInfoProviders()) {
			IToolChainInfo tcInf = p.getToolChainInfo();
			System.out.println(
					String.format("%s (int id); %b (default); %s (name); %s (version); %s (cdt id)",
							tcInf.getId(),tcInf.isDefault(),tcInf.getName(),tcInf.getVersion(),tcInf.getBaseId()));
		}

		return null;
	}
}
