/*
 * Declares a single callback that receives text one line at a time.
 */
package com.lorrovex.tuning.agent.logfile;

public interface LogFileTailerListener
{
    public void newLogFileLine(String line);
}
