/*
 * Stand-in for the maker's logging library (com.ai.ipu.basic.log), which can't be had here:
 * creates an ILogger that hands on to java.util.logging.
 */
package com.ai.ipu.basic.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IpuLoggerFactory {

	private IpuLoggerFactory() {
	}

	public static ILogger createLogger(Class<?> clazz) {
		Logger logger = Logger.getLogger(clazz.getName());
		return new ILogger() {
			@Override
			public void debug(String message) {
				logger.fine(message);
			}

			@Override
			public void info(String message) {
				logger.info(message);
			}

			@Override
			public void error(String message) {
				logger.severe(message);
			}

			@Override
			public void error(String message, Throwable throwable) {
				logger.log(Level.SEVERE, message, throwable);
			}
		};
	}

}
