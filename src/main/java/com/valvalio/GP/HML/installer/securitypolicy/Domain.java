package com.valvalio.GP.HML.installer.securitypolicy;

import java.util.Hashtable;

/**
 * A protection domain of the security policy: its name and the level it gives each function
 * group, keyed by the group's name.
 */
public class Domain {

	private String mName;
	private Hashtable<String, Level> mLevels;

	public Domain(String name, Hashtable<String, Level> levels) {
		mName = name;
		mLevels = levels;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * Null for a group that the domain does not name.
	 */
	public Level getLevel(String functionGroupName) {
		return mLevels.get(functionGroupName);
	}
}
