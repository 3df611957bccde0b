/*
 * Carries the program name and error description of one error-log entry, which ErrorLogHelper
 * writes as a tblerrorlog row.
 */
package jisp.base;

public class ErrorLogInfo {
	private String errorDescription;
	private String programeName;

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getProgrameName() {
		return programeName;
	}

	public void setProgrameName(String programeName) {
		this.programeName = programeName;
	}
}
