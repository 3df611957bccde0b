/*
 * Bean nested in LoginResponseInfo, holding the session ID string.
 */
package jisp.cvms.webservice;

public class SessionInfo {
	private String sessionID;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
