package com.lorrovex.tuning.agent.logfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Vector;

/**
 * Follows a log file as it grows: every complete line appended to it is handed to each listener.
 * The file is read from its start, or from its end when only new lines matter, and checked for new
 * lines every sample interval until stopTailing is called.
 */
public class LogFileTailer extends Thread
{
    private File file;
    private long sampleInterval;
    private boolean startAtBeginning;
    private boolean tailing = true;
    private List listeners = new Vector();

    public LogFileTailer(File file, long sampleInterval, boolean startAtBeginning)
    {
        this.file = file;
        this.sampleInterval = sampleInterval;
        this.startAtBeginning = startAtBeginning;
    }

    public void addLogFileTailerListener(LogFileTailerListener listener)
    {
        listeners.add(listener);
    }

    /**
     * A new interval takes effect at once, also for a wait already begun.
     */
    public synchronized void setSampleInterval(long sampleInterval)
    {
        this.sampleInterval = sampleInterval;
        notifyAll();
    }

    public synchronized void stopTailing()
    {
        tailing = false;
        notifyAll();
    }

    private synchronized boolean waitForNextSample()
    {
        if (tailing)
        {
            try
            {
                wait(Math.max(sampleInterval, 1));
            }
            catch (InterruptedException e)
            {
                tailing = false;
            }
        }
        return tailing;
    }

    public void run()
    {
        long position = (startAtBeginning || !file.exists()) ? 0 : file.length();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        do
        {
            // A file that shrank was started anew, so it is read again from its start.
            if (file.length() < position)
            {
                position = 0;
                line.reset();
            }
            if (file.length() > position)
            {
                try (RandomAccessFile in = new RandomAccessFile(file, "r"))
                {
                    in.seek(position);
                    byte[] buffer = new byte[8192];
                    int n;
                    while (tailing && (n = in.read(buffer)) > 0)
                    {
                        for (int i = 0; i < n; i++)
                        {
                            // Only complete lines are handed on; the rest waits for its end.
                            if (buffer[i] == '\n')
                            {
                                fireNewLogFileLine(line.toString().replace("\r", ""));
                                line.reset();
                            }
                            else
                            {
                                line.write(buffer[i]);
                            }
                        }
                        position += n;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        while (waitForNextSample());
    }

    private void fireNewLogFileLine(String text)
    {
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
        {
            ((LogFileTailerListener) all[i]).newLogFileLine(text);
        }
    }
}
