package com.valvalio.GP.HML.installer.securitypolicy;

/**
 * A function group of the security policy: a name ("net_access") and the permissions that an
 * "alias" section lists under it.
 */
public class FunctionGroup {

	private String mName;
	private String[] mPermissions;

	public FunctionGroup(String name, String[] permissions) {
		mName = name;
		mPermissions = permissions;
	}

	public String getName() {
		return mName;
	}
}
