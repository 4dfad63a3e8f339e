package com.prirotor.abroad.manager.log;

import com.prirotor.abroad.manager.e.YinLog;

/**
 * The SDK glue's log under the name the Lua and pay code use; YinLog does the logging.
 */
public class YinLogger extends YinLog {
}
