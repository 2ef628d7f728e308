/*
 * Static facade over one lazily built Logger instance that writes to Android's log under the
 * "Foko" tag unless another tag is given. The constructor fixes the debug flag at false, so info
 * and debug return without output. error reports the throwable to Crashlytics and then writes it
 * to the error log.
 */
package co.eldador.app.utilities;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Logger
{
    private static final String TAG = "Foko";
    private static Logger singleton = null;
    private static final Object lock = new Object();
    private final boolean mIsDebugOn;

    private Logger()
    {
        mIsDebugOn = false;
    }

    private static Logger getInstance()
    {
        if(null == singleton)
        {
            synchronized (lock)
            {
                singleton = new Logger();
            }
        }

        return singleton;
    }

    private void info(String message)
    {
        this.info(TAG, message);
    }

    private void info(String tag, String message)
    {
        if(!mIsDebugOn)
        {
            return;
        }

        // A null message is replaced so that Log.i always receives a string.
        if(null == message)
        {
            message = "Message was null.";
        }

        Log.i(tag, message);
    }

    private void debug(String message)
    {
        this.debug(TAG, message);
    }

    private void debug(String tag, String message)
    {
        if(!mIsDebugOn)
        {
            return;
        }

        Log.d(tag, message);
    }

    private void error(String message, Throwable t)
    {
        this.error(TAG, message, t);
    }

    private void error(String tag, String message, Throwable t)
    {
        // Crash reporting runs only while debug is off; the error log entry is written either way.
        if(!mIsDebugOn)
        {
            Crashlytics.logException(t);
        }
        Log.e(tag, message, t);
    }

    public static void i(String message)
    {
        Logger.getInstance().info(message);
    }

    public static void i(String tag, String message)
    {
        Logger.getInstance().info(tag, message);
    }

    public static void d(String message)
    {
        Logger.getInstance().debug(message);
    }

    public static void d(String tag, String message)
    {
        Logger.getInstance().debug(tag, message);
    }

    public static void e(String message, Throwable t)
    {
        Logger.getInstance().error(message, t);
    }
}
