/*
 * Logs an exception, with its message, at SEVERE to the java.util.logging logger named by the
 * plug-in id.
 */
package com.st.stm32cube.common.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MCULoggerPlugin {

	public static void logException(String pluginId, Exception e) {
		Logger.getLogger(pluginId).log(Level.SEVERE, e.getMessage(), e);
	}
}
