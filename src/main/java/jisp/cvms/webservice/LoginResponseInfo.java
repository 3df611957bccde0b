/*
 * Reply of beginSession: an int response code and a nested SessionInfo bean, which the stub also
 * registers so Axis can deserialize it.
 */
package jisp.cvms.webservice;

public class LoginResponseInfo {
	private int responseCode;
	private SessionInfo sessionInfo;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public void setSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}
}
