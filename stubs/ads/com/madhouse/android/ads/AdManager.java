/*
 * Stand-in for com.madhouse.android.ads.AdManager of the SmartMad (Madhouse) SDK: the application
 * id and user targeting sent with requests. The placeholder ads are not targeted.
 */
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {
	static String applicationId;
	static String userAge;
	static String userGender;

	public static void setApplicationId(Context context, String id) {
		applicationId = id;
	}

	public static void setUserAge(String age) {
		userAge = age;
	}

	public static void setUserGender(String gender) {
		userGender = gender;
	}
}
