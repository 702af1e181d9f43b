/*
 * Stand-in for com.adwhirl.AdWhirlTargeting of the AdWhirl SDK: the targeting the adapters pass
 * on. Nothing sets it here, so it keeps AdWhirl's defaults (no test mode, age and gender unknown).
 */
package com.adwhirl;

public class AdWhirlTargeting {
	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}

	private static boolean testMode = false;
	private static int age = -1;
	private static Gender gender = Gender.UNKNOWN;

	public static boolean getTestMode() {
		return testMode;
	}

	public static int getAge() {
		return age;
	}

	public static Gender getGender() {
		return gender;
	}
}
