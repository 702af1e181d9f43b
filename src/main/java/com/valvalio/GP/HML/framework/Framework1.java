package com.valvalio.GP.HML.framework;

import android.os.Build;

public class Framework1 extends AbstractFramework{
	
	static {
		// Runs once when the class loads, before any native method can be called. SDK 14 and above
		// loads nemoGO_ICS, lower levels nemoGO_GB. If loading fails, class initialization throws
		// and no native method here is reachable.
		if (Build.VERSION.SDK_INT >= 14) {
			System.loadLibrary("nemoGO_ICS");
		} else {
			System.loadLibrary("nemoGO_GB");
		}
	}

	/**
	 * Native level
	 * Starts the native framework.
	 */
    protected native int startFramework(int sdkVer,int width,int height,String[] startupArgs,int backLightTime,int mode,String sdcardPath);


    /**
     * @param type
     * @param xPos
     * @param yPos
     */
    protected native void postInteger(int type,int xPos,int yPos);
    /**
     * Float counterpart of postInteger, with the same type and position arguments.
     */
    protected native void postFloat(int type,float xPos,float yPos);

    /**
     * this method will clean canvas and surface.
     */
    protected native void closeCanvas();

    /**
     * Unlike closeCanvas, this takes an isPause flag, passed straight to native code.
     */
    protected native void closeFramework(boolean isPause);

    /**
     * Whether the native framework is ready for use.
     */
    public native boolean isUsable();

    /**
     *  Post a double event to native(C-layer) job.
     *  @param type Special constant.these value present event type.
     *  @param xPos Current touch x cooridnate.
     *  @param yPos Current touch y coordinate.
     */
    public native void postDouble(int type,double xPos,double yPos);
    /**
     *  Post a empty event to native(C-layer) job.
     *  @param type Special constant
     */
    public native void postNone(int type);

   /**
    * Notify native MMIEditor Done.(finished operation and free the editor resource)
    * @param editType
    * @param dataLen
    * @param reserved
    */
	public native void notifyMMIEditorDone(int editType,int dataLen,String reserved);

   /**
    * Notify native that an alarm was triggered.
    */
   public native void nativetriggerAlarmPush(int alarmId);
   
   /**
    * Notify native current Operation done.
    */
   public native void notifyErrBoxDone();
   
   /**
    * 
    * @param isFail fail or success flag.
    * @param recordId Current record uuid
    */
   protected native void nativetriggerRecordStopped(int isFail,int recordId);
   
   
   /**
    * 
    * @param playerId
    * @param isFail fail or success flag.
    * @param playedbytes the length of data that played.
    */
   protected native void nativetriggerAudioPlayerComplete(int playerId,int isFail,int playedbytes);
   
}
