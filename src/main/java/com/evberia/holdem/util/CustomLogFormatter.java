package com.evberia.holdem.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per log record: time, level, logger name and message, then the stack of a thrown
 * exception if the record carries one.
 */
public class CustomLogFormatter extends Formatter {
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		sb.append(dateFormat.format(new Date(record.getMillis()))).append(" ");
		sb.append(record.getLevel().getName()).append(" ");
		sb.append(record.getLoggerName()).append(": ");
		sb.append(formatMessage(record)).append("\n");
		if (record.getThrown() != null) {
			sb.append(Utils.stackToString(record.getThrown()));
		}
		return sb.toString();
	}
}
