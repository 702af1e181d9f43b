/*
 * Stand-in for com.adwhirl.obj.Ration of the AdWhirl SDK: one network's turn, with the network
 * (type) and the keys that its adapter passes to the network.
 */
package com.adwhirl.obj;

public class Ration {
	public String type = "";
	public String key = "";
	public String key2 = "";
}
