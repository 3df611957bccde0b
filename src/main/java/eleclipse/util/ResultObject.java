package eleclipse.util;

/**
 * Outcome of an insert or update: the bean and whether it failed.
 */
public class ResultObject {
	private Object object;
	private boolean error;
	private String message;

	public ResultObject(Object object, boolean error, String message) {
		this.object = object;
		this.error = error;
		this.message = message;
	}

	public Object getObject() {
		return object;
	}

	public boolean isError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
