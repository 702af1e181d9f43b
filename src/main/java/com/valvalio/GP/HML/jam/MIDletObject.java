/*
 * Holds the state kept for one MIDlet: the name, storage name, emulator number and handler number
 * from the constructor, plus a running class name and saved Bundle set later. The class name and
 * the Bundle are null until their setters are called. Nothing is checked or copied, and
 * setInstanceStatus stores the given Bundle and always returns true.
 */
package com.valvalio.GP.HML.jam;

import android.os.Bundle;

public class MIDletObject {
	private String mName;                                                   
	private String mRunningClass;                                                   
	                                                   
	private int	mUseEmulator=0;                                               
	private int	mUseHandler=0;
	
	private String	mStorageName;
	                                                   
	private Bundle mStoreInstanceStatus;

	public MIDletObject(String midletName,String storageName,int emulatorNum,int handler) {

		mName = midletName; 
		mUseEmulator = emulatorNum; 
		mUseHandler = handler;
		this.mStorageName = storageName;
	}
	
	public void setClsName( String clsName ){
		mRunningClass = clsName;
	}
	
	public String getClsName(){
		return mRunningClass;
	}
	
	public int getUseHandler(){
		
		return mUseHandler;
	}
	
	public boolean setInstanceStatus(Bundle bun){
		mStoreInstanceStatus = bun;
		return true;
	}

	public Bundle getInstanceStatus(){
		
		return mStoreInstanceStatus;
	}
	
	public String	getMidletName(){
		return	mName;
	}
	
	
	public int 	getUseEmulator() {
		return	mUseEmulator;
	}
	
	public String getStorageName(){
		return mStorageName;
	}
}
