package eleclipse.util.logininfo;

import java.io.Serializable;

/**
 * The staff member logged in to a remote service.
 */
public class LoggedInStaffInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String loginName;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
