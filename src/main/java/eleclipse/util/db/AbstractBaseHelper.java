/*
 * Formats each message as one line with a timestamp, a level name and the concrete class's simple
 * name. ERROR lines go to standard error and every other level to standard output.
 */
package eleclipse.util.db;

import java.text.SimpleDateFormat;
import java.util.Date;

import eleclipse.util.log.ILogger;

/**
 * Root of the helpers: the log levels and the console log they write to.
 */
public abstract class AbstractBaseHelper implements ILogger {
	private static final String[] LEVELS = {"DEBUG", "INFO", "ERROR", "LOG"};

	public void println(String message) {
		println(message, INFO);
	}

	public void println(String message, int level) {
		// A level outside 0..3, say 7, is printed as "[7]" instead of overrunning the array.
		String name = level >= 0 && level < LEVELS.length ? LEVELS[level] : String.valueOf(level);
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + name + "] "
				+ getClass().getSimpleName() + ": " + message;
		(level == ERROR ? System.err : System.out).println(line);
	}

	public void printStackTrace(Throwable t, int level) {
		println(String.valueOf(t), level);
		t.printStackTrace();
	}
}
