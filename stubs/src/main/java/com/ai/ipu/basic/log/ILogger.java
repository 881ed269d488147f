/*
 * Stand-in for the maker's logging library (com.ai.ipu.basic.log), which can't be had here:
 * only the members this driver calls, handed on to java.util.logging.
 */
package com.ai.ipu.basic.log;

public interface ILogger {

	void debug(String message);

	void info(String message);

	void error(String message);

	void error(String message, Throwable throwable);

}
