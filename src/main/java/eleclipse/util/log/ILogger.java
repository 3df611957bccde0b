package eleclipse.util.log;

/**
 * Log levels shared by the helpers and the agents.
 */
public interface ILogger {
	int DEBUG = 0;
	int INFO = 1;
	int ERROR = 2;
	int LOG = 3;
}
