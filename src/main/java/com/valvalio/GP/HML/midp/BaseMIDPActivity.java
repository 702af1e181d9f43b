/*
 * Runs one numbered slot of up to VM_AGENT_SIZE virtual-machine instances inside an Android
 * activity. A static array holds one VMService per slot, with its framework and media players, so
 * a slot outlives the activity instances that show it. constructJAM must run before any slot
 * access, and init must set the slot ID before onCreate reads it. onCreate picks its work from the
 * intent extras "startup", "resume" or "finish". After that, touch, key and lifecycle callbacks
 * turn into integer events posted to the slot's IFramework, and the activity manages the soft-key
 * bar, command menu, virtual keyboard and ad areas.
 */
package com.valvalio.GP.HML.midp;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.framework.IFramework;
import com.valvalio.GP.HML.jam.JAM;
import com.valvalio.GP.HML.jsr120.SmsEngine;
import com.valvalio.GP.HML.jsr135.J2METone;
import com.valvalio.GP.HML.jsr135.JAMAudioPlayer;
import com.valvalio.GP.HML.jsr135.JAMCameraPlayer;
import com.valvalio.GP.HML.jsr135.JAMMicphonePlayer;
import com.valvalio.GP.HML.jsr135.JAMVideoPlayer;
import com.valvalio.GP.HML.utility.Logger;
import com.valvalio.GP.HML.view.CameraView;
import com.valvalio.GP.HML.view.CommandButton;
import com.valvalio.GP.HML.view.FrameworkView;
import com.valvalio.GP.HML.view.MenuList;
import com.valvalio.GP.HML.view.TextEditor;
import com.valvalio.GP.HML.view.VirtualKeyboardView;
import com.valvalio.ad.AdHolder;
import com.valvalio.customize.ad.AdGenerator;

import java.util.HashMap;

public class BaseMIDPActivity extends Activity implements AdHolder {
	
	/**
	 * Sizes both the static slot array and the saved-button map; slot IDs passed to most static
	 * and instance methods run from 1 to this value.
	 */
	public static final int VM_AGENT_SIZE = 5;
	/**
	 * Set in onCreate, so getActivity returns the most recently created instance, or null before
	 * any was created.
	 */
	private static BaseMIDPActivity sMidpActivity = null;
	/**
	 * Taken from this slot's VMService in onCreate; every input and lifecycle handler posts
	 * through it, so they rely on an onCreate branch having assigned it.
	 */
	private IFramework mCoreService;
	/**
	 * One-based slot number from init; slot accessors read mVmService[mActivityID-1], while
	 * sCommandButtonMap is keyed by the ID unchanged.
	 */
	private int mActivityID = 0;
	private RelativeLayout mainLayout;
	private FrameworkView mFrameworkView;
	private MenuList mMenuListView = null;
	/**
	 * Last set by addCommandButtons or restored on reactivation; element 0 always goes to the left
	 * soft key.
	 */
	private CommandButton[] mCommandButtons;
	/**
	 * Holds the commands after the first, only when there are more than two; the right soft key
	 * opens them as a MenuList, and it is null otherwise.
	 */
	private CommandButton[] mMenuButtons;
	private String mMIDletSuiteName;
	private AlarmManager alarmManager = null;
	/**
	 * Static so a slot's framework and players survive activity recreation; constructJAM creates
	 * it, destoryOneJAM empties one entry and destoryJAM drops the whole array.
	 */
	private static VMService[] mVmService;
	/**
	 * Keeps each slot's command buttons from onSaveInstanceState until onCreate restores them on
	 * reactivation.
	 */
	private static HashMap<Integer,CommandButton[]> sCommandButtonMap = null;
	private Button mLeftSoftKeyButton;
	private Button mRightSoftKeyButton;
	private ImageButton mKeyboardButton;
	/**
	 * Read from the window attributes in onCreate before anything changes them;
	 * getDefaultBrightness returns it.
	 */
	private float DefaultBrightness = 1.0F;	
	/**
	 * Selects which captured screen dimension setContainnerWidth and setContainnerHeight subtract
	 * from.
	 */
	public boolean isScreenRotate=false;
	
	private CameraView mCameraView = null;
	private SurfaceView mVideoView = null; 
	
	private VirtualKeyboardView mKeyboardView = null;
	private boolean mIsKeyboardVisible = false;	
	private boolean mIsMenuVisible = false;
	/**
	 * moveX and moveY keep the last drag position actually posted, so repeated or tiny moves can
	 * be dropped.
	 */
	private int moveX = 0;
	private int moveY = 0;
	/**
	 * Drawing-area size reported by setContainnerWidth and setContainnerHeight; touches are passed
	 * to super while either is zero or when they fall outside it.
	 */
	private int containnerWidth = 0;
	private int containnerHeight = 0;
	/**
	 * Space left between the screen and the container, computed in the container setters.
	 */
	private int divWidth = 0;
	private int divHeight = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
    /**
     * Time of the last posted drag, used by the 350 ms drag throttle in onTouchEvent.
     */
    private long lastPointerTime = 0;
    
	private String containerName;
	
	/**
	 * Extras kept from an alarm push resume; sendRequestAndBack returns them as the activity
	 * result and then clears the field.
	 */
	private Bundle pushBundle;
	
	/**
	 * Closed in onPause and onSaveInstanceState; createMMIEditor replaces it and editorDone clears
	 * it.
	 */
	private TextEditor mTextEditor = null;
	/**
	 * Per-slot holder; EmulatorUse marks a slot as started, and onCreate builds the players and
	 * framework only while it is false.
	 */
	private static class VMService {
		public IFramework CoreService;
		public SmsEngine SmsEngine;
		public JAMAudioPlayer MediaPlay;
		public J2METone TonePlayer;
		public JAMVideoPlayer videoMediaPlay;
		public JAMCameraPlayer cameraMediaPlay;
		public JAMMicphonePlayer micphonePlay;
		public boolean multipartFlags[];
		public int stateCode;
		public boolean EmulatorUse;
		
		/**
		 * Clears references and EmulatorUse without closing anything, so callers close the tone
		 * player first; multipartFlags and stateCode keep their values.
		 */
		public void reset() {
			CoreService = null;
			SmsEngine = null;
			MediaPlay = null;
			TonePlayer = null;
			EmulatorUse = false;
			videoMediaPlay = null;
			cameraMediaPlay = null;
			micphonePlay = null;
		}
	}
	
	
	/**
	 * Static access for code that has no reference to the activity, such as the soft-key
	 * listeners.
	 */
	public static synchronized BaseMIDPActivity getActivity() {
		return sMidpActivity;
	}
	
	
	public RelativeLayout getRootLayout() {
		return mainLayout;
	}
	
	public CameraView getCameraView(){
		return mCameraView;
	}
	
	public SurfaceView getVideoView() {
		return mVideoView;
	}
	
	public JAMVideoPlayer getVideoPlay() {
		// This and the other slot getters need init to have set an ID from 1 to VM_AGENT_SIZE and
		// the slot to be filled; an empty slot throws a NullPointerException.
		return mVmService[mActivityID-1].videoMediaPlay;
	}
	
	public JAMCameraPlayer getCameraPlay() {
		return mVmService[mActivityID-1].cameraMediaPlay;
	}
	
	public JAMMicphonePlayer getMicphonePlay() {
		return mVmService[mActivityID-1].micphonePlay;
	}
	
	public MenuList getMenuList() {
		return mMenuListView;
	}
	
	public static void constructJAM() {
		// Discards every slot and saved button set if called again, so it belongs before the first
		// activity of the class is created.
		mVmService = new VMService[VM_AGENT_SIZE];
		sCommandButtonMap = new HashMap<Integer, CommandButton[]>(VM_AGENT_SIZE);
	}
	
	public static SmsEngine.SmsConfirm getSmsConfirm(int emulatorID) {
        SmsEngine.SmsConfirm confirm = null;
        
        Logger.setDebugLog("BaseMIDPActivity","Get Confirm control object.");
        // Range check against 1..length, so for example ID 6 with five slots, or an empty slot,
        // gives null instead of throwing.
        if (emulatorID <= mVmService.length && emulatorID >= 1 && mVmService[emulatorID-1] != null) {
	        IFramework framework = mVmService[emulatorID-1].CoreService;
	        if (framework != null) {
	            confirm = framework.getSmsConfirm();
	        }
        }
        
        return confirm;
    }
	
	/**
	 * Takes a one-based ID; only the tone player is closed, the other players just lose this
	 * reference, and the nulled slot makes the next startup build a new VMService.
	 */
	public static void destoryOneJAM(int id) {
		Logger.setDebugLog("BaseMIDPActivity", "Clean up static memory.");
		
		VMService service = mVmService[id-1];
		if (service != null) {
			if (service.SmsEngine!= null) {
				service.SmsEngine = null;
			}
			
			if (service.MediaPlay !=null) {
				service.MediaPlay = null;
			}
			
			if (service.TonePlayer != null) {
				service.TonePlayer.close();
				service.TonePlayer = null;
			}
			
			if (service.videoMediaPlay != null) {
				service.videoMediaPlay = null;
			}
			
			if (service.cameraMediaPlay != null) {
				service.cameraMediaPlay = null;
			}
			
			if (service.micphonePlay != null) {
				service.micphonePlay = null;
			}
			
			service.CoreService = null;
		}
		
		mVmService[id-1] = null;
	}
	
	
	/**
	 * After this, mVmService is null, so constructJAM must run again before any slot method or
	 * onCreate.
	 */
	public static void destoryJAM() {
		for (int counter = 0; counter < VM_AGENT_SIZE; counter++) {
			if (mVmService[counter] != null) {
				if (mVmService[counter].TonePlayer != null)
					mVmService[counter].TonePlayer.close();
				mVmService[counter].reset();
				mVmService[counter] = null;
			}
		}
		
		mVmService = null;
	}
	
	public SmsEngine getSmsEngine() {
		return mVmService[mActivityID-1].SmsEngine;
	}
	
	public JAMAudioPlayer getAudioPlayer() {
		return mVmService[mActivityID-1].MediaPlay;
	}
	
	public J2METone getTonePlayer() {
		return mVmService[mActivityID-1].TonePlayer;
	}
	
	/**
	 * Unlike the other slot methods, this takes a zero-based index. An empty slot is not running.
	 */
	public static boolean checkRunning(int VmID){
		return mVmService[VmID] != null && mVmService[VmID].EmulatorUse;
	}
	
	public String getMIDletSuiteName()
	{
		return mMIDletSuiteName;
	}
	
	/**
	 * The name becomes the log tag, and the ID selects the slot in every mVmService access and the
	 * button map.
	 */
	protected void init(String name, Activity act, int ID) {
		containerName = name;
		
		mActivityID = ID;
	}
	
	public void sendRequestAndBack(){
		// Finishes with result code 1 and EmulatorID when no push bundle is held; otherwise it
		// finishes with JAM.PUSH_REGISTRY_BACK and the bundle plus run=2 and EmulatorID.
		Logger.setDebugLog(containerName,"sendRequestAndBack pushBundle=" + pushBundle);

        // Passes a null activity and ID-1 here, whereas onCreate passes this activity and the
        // one-based ID.
        if (mCoreService != null)
        	mCoreService.initFramework(null,mActivityID-1);
        
        if (pushBundle == null) {
        	Intent intent = new Intent();
            Bundle _data = new Bundle();
            _data.putInt("EmulatorID", mActivityID);
            intent.putExtras(_data);
            setResult(1,intent);
            finish();
        } else {            
            Intent intent = new Intent();
  
            pushBundle.putInt("run", 2); 
            pushBundle.putInt("EmulatorID", mActivityID);
            intent.putExtras(pushBundle);
            
            // Cleared so a later call from the same instance reports code 1 instead.
            pushBundle = null;
            setResult(JAM.PUSH_REGISTRY_BACK,intent); 
            finish();
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    	Logger.setDebugLog(containerName,"Process is on onSaveInstanceState()");

    	sCommandButtonMap.put(mActivityID, mCommandButtons);
    	if(mTextEditor != null)
    	{
    		mTextEditor.closeView();
    		mTextEditor = null;
    	}
		mCoreService.setKeepAlive(true);
		mCoreService.destroy();
        Logger.setDebugLog(containerName,"All resource is to be free.");
        finish();
    }

    
    /**
     * Loads the class named "Framework" plus the ID; for example, ID 3 loads
     * com.valvalio.GP.HML.framework.Framework3. The method returns null if that class is missing
     * or can't be instantiated.
     */
    private IFramework generateFramework(int id) {
		Class<?> frameClass;
		IFramework CoreService;
		try {
			Logger.setDebugLog(containerName,"Generate framework.");
			frameClass = Class.forName("com.valvalio.GP.HML.framework.Framework" + id);
			CoreService = (IFramework)frameClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			CoreService = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			CoreService = null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			CoreService = null;
		}
		return CoreService;
	}
    
    /**
     * Implemented in native code; no Java call site is visible here.
     */
    private native void setIMEISI(String imei,String imsi);
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Logger.setDebugLog(containerName,"Process is on OnCreate() this=" + this);
        super.onCreate(savedInstanceState);
        
        sMidpActivity = this;
    	alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Logger.setDebugLog(containerName,"Process is on OnCreate() screenWidth=" + screenWidth + ", screenHeight=" + screenHeight);
        
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DefaultBrightness = lp.screenBrightness;
        
        if(data.containsKey("startup")) {
        	Logger.setDebugLog(containerName,"Process is on OnCreate(), start VM.");
        	boolean isReactivate = data.getBoolean("isReactivate", false);
        	
        	
        	// An existing started slot is reused untouched; a new VMService has EmulatorUse false
        	// after reset, so it is always filled and stored by the next block.
        	VMService vs = mVmService[mActivityID-1];
        	if (vs == null) {
        		Logger.setDebugLog(containerName,"Process is on OnCreate(), start VM service.");
        		vs = new VMService();
        		vs.reset();
        	}
        	
        	if (!vs.EmulatorUse) {
        		Logger.setDebugLog(containerName,"Process is on OnCreate(), reset VM service.");
        		vs.EmulatorUse = true;
        		vs.MediaPlay = new JAMAudioPlayer(this);
                vs.TonePlayer = new J2METone();
                if (JAM.getInstance() != null)
                	vs.SmsEngine = JAM.getInstance().getSMSEngine();
                vs.TonePlayer.open();
                
                // Created before the video, camera and microphone players because they take the
                // framework and its media tables.
                vs.CoreService = generateFramework(mActivityID);
                
                vs.videoMediaPlay = new JAMVideoPlayer(this, vs.CoreService);
                
                vs.cameraMediaPlay = new JAMCameraPlayer(this, vs.CoreService.getMediaTables());
                
                vs.micphonePlay = new JAMMicphonePlayer(this, vs.CoreService.getMediaTables());
				mVmService[mActivityID-1] = vs;
        	}
        	mCoreService = vs.CoreService;
            // Attaches this activity with the one-based ID before the startup strings are handed
            // over.
            mCoreService.initFramework(this,mActivityID);
            
        	Logger.setDebugLog(containerName,"Process is on OnCreate(), Containner is startup");
        	// The last element is the suite name and the rest are VM startup strings;
        	// {"a","b","Game"} gives title "Game" and startup {"a","b"}. The array needs at least
        	// one element.
        	String[] infos = data.getStringArray("startup");
        	int infoLen = infos.length-1;
        	mMIDletSuiteName = infos[infoLen];
        	setTitle(mMIDletSuiteName);
        	String[] VMinfo = new String[infoLen];
        	for (int count = 0; count < infoLen; count++)
        		VMinfo[count] = infos[count];
        	mCoreService.setStartupString(VMinfo);
        	
            setContentView(R.layout.midlet_layout);
            mainLayout = (RelativeLayout)findViewById(R.id.main_layout);

            mFrameworkView = new FrameworkView(this, mCoreService);
            mFrameworkView.setVisibility(View.VISIBLE);
            
            // The video surface and camera view are added at 1×1 pixels; added after the framework
            // view, they are drawn above it.
            mVideoView = new SurfaceView(this);
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(1,1);
            
            mVideoView.setLayoutParams(videoParams);
            SurfaceHolder holder = mVideoView.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            
            mCameraView = new CameraView(BaseMIDPActivity.this);
            RelativeLayout.LayoutParams camParams = new RelativeLayout.LayoutParams(1,1);
            mCameraView.setLayoutParams(camParams);
            
            mainLayout.addView(mFrameworkView);
            mainLayout.addView(mCameraView);
            mainLayout.addView(mVideoView);
            
            // Keep-alive is cleared once started; onSaveInstanceState sets it again before
            // destroy.
            mCoreService.setKeepAlive(false);
                			
	        mLeftSoftKeyButton = (Button)findViewById(R.id.left_softkey);
	        // Closes any open menu, then sends a soft-left press and release through
	        // getActivity(), which is the most recently created instance.
	        mLeftSoftKeyButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Logger.setDebugLog(containerName,"leftSoftKeyButton is on onClick() View=" + v);
								
								if (mIsMenuVisible) {
					        		mMenuListView.removeMenuList();
					        		mainLayout.removeView(mMenuListView);
					        		mIsMenuVisible = false;
					        	}
								
								getActivity().onKeyDown(KeyEvent.KEYCODE_SOFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_LEFT));       
								getActivity().onKeyUp(KeyEvent.KEYCODE_SOFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SOFT_LEFT));
							}
						});
	        
			mRightSoftKeyButton = (Button)findViewById(R.id.right_softkey);
			// Always sends the soft-right key, then toggles the menu only when there are more than
			// two commands and menu buttons exist; the menu is anchored bottom-right.
			mRightSoftKeyButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Logger.setDebugLog(containerName,"rightSoftKeyButton is on onClick()");
								
								getActivity().onKeyDown(KeyEvent.KEYCODE_SOFT_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_RIGHT));
								getActivity().onKeyUp(KeyEvent.KEYCODE_SOFT_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SOFT_RIGHT));
					        	
								if (mCommandButtons != null && mCommandButtons.length > 2 && mMenuButtons != null && mMenuButtons.length > 0) {
						        	if (mIsMenuVisible) {
						        		mMenuListView.removeMenuList();
						        		mainLayout.removeView(mMenuListView);
						        		mIsMenuVisible = false;
						        	} else {
						        		mMenuListView = (MenuList) getLayoutInflater().inflate(R.layout.menu_list,null);
						        		mMenuListView.addMenuList(getActivity(), mMenuButtons);
				                        mainLayout.addView(mMenuListView);
				                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mMenuListView.getLayoutParams();
		                            	para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		                            	para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		                            	mMenuListView.setLayoutParams(para);
		                            	mIsMenuVisible = true;
						        	}
								}
							}
						});
			
			mKeyboardButton = (ImageButton)findViewById(R.id.keyboard_softkey);
			// Not focusable in either mode, so a click only toggles the virtual keyboard.
			mKeyboardButton.setFocusable(false);
			mKeyboardButton.setFocusableInTouchMode(false);
			mKeyboardButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Logger.setDebugLog(containerName,"keyboardButton is on onClick()");
								if (mIsKeyboardVisible) {
									closeKeyboard();
								} else {
									showKeyboard();
								}
							}
					});
        
            if (isReactivate) {
            	// Restored buttons are rebound to this new activity, and the labels are rebuilt as
            	// in addCommandButtons, except that button visibility is not set here.
            	mCommandButtons = sCommandButtonMap.get(mActivityID);
            	if (mCommandButtons != null) {
		        	LinearLayout softKeyBar = (LinearLayout) findViewById(R.id.softkey_bar_layout);
		        	int buttonCount= mCommandButtons.length;
	        		for(int i = 0; i < buttonCount; i++) {
	        			mCommandButtons[i].setRootActivity(this);
	        		}
	        		
	        		if (buttonCount <= 0) {
	        			mMenuButtons = null;
	        		} else if(1 == buttonCount) {
	        			softKeyBar.setVisibility(View.VISIBLE);
	        			String leftSoftKeyText = mCommandButtons[0].getLongLabel();
	                	// Uses the long label unless it is empty, then falls back to the short
	                	// label.
	                	mLeftSoftKeyButton.setText(leftSoftKeyText.equals("")? mCommandButtons[0].getLabel():leftSoftKeyText);
	                	mLeftSoftKeyButton.setClickable(true);
	                	mRightSoftKeyButton.setText("");
	                	mRightSoftKeyButton.setClickable(false);
	                	mMenuButtons = null;
	        		} else if(2 == buttonCount){
	        			softKeyBar.setVisibility(View.VISIBLE);
	        			String leftSoftKeyText = mCommandButtons[0].getLongLabel();
	                	mLeftSoftKeyButton.setText(leftSoftKeyText.equals("")? mCommandButtons[0].getLabel():leftSoftKeyText);
	                	mLeftSoftKeyButton.setClickable(true);
	                	String rightSoftKeyText = mCommandButtons[1].getLongLabel();
	                	mRightSoftKeyButton.setText(rightSoftKeyText.equals("")? mCommandButtons[1].getLabel():rightSoftKeyText);
	                	mRightSoftKeyButton.setClickable(true);
	                	
	                	mMenuButtons = null; 
	        		} else if (buttonCount > 2) {
	        			softKeyBar.setVisibility (View.VISIBLE);
	        			String leftSoftKeyText = mCommandButtons[0].getLongLabel();
	                	mLeftSoftKeyButton.setText(leftSoftKeyText.equals("")? mCommandButtons[0].getLabel():leftSoftKeyText);
	                	mLeftSoftKeyButton.setClickable(true);
	                	mRightSoftKeyButton.setText(R.string.btn_Menu);
	                	mRightSoftKeyButton.setClickable(true);
		                
	                	// For example, four commands put [0] on the left key and [1], [2], [3] in
	                	// the menu.
	                	mMenuButtons = new CommandButton[buttonCount-1];
		                System.arraycopy(mCommandButtons, 1, mMenuButtons, 0, buttonCount-1);
	        		}
		        }   
            } else {
                // A fresh start drops any buttons saved for this slot.
                sCommandButtonMap.remove(mActivityID);
            }
        } else if(data.containsKey("resume")) {
        	Logger.setDebugLog(containerName,"Process is on OnCreate(), Containner is resume.");
        	// Only an "alarm" pushRegistry value is acted on; other resume extras just show the
        	// layout.
        	setContentView(R.layout.midlet_layout); // the screen that holds the ad below
        	if (data.containsKey("pushRegistry")) {

        		String pushType = data.getString("pushRegistry");

        		if("alarm".equals(pushType)) {

        			// With no running slot, the alarm bundle is sent straight back to the caller
        			// and the activity finishes.
        			if (mVmService[mActivityID-1] == null) {
        				pushBundle = data;
        				Logger.setDebugLog("MIDPActivity"+mActivityID,"Service NULL");
        				sendRequestAndBack();
        				return;
            		} else {

            			mCoreService = mVmService[mActivityID-1].CoreService;
            			mCoreService.initFramework(this,mActivityID);
            			// The framework is attached to this activity before the alarm handle is
            			// triggered, and the bundle is kept for a later sendRequestAndBack.
            			mCoreService.nativetriggerAlarmPush(data.getInt("handle"));
                    
            			mCoreService.setKeepAlive(false);
                    
            			pushBundle = data;
            		}
        		}
        	}
        } else if (data.containsKey("finish")){
        	Logger.setDebugLog(containerName,"Process is on OnCreate(), Containner is finished");
        	// Either way the activity finishes; a running slot first gets the quit event and loses
        	// keep-alive.
        	VMService vmService = mVmService[mActivityID - 1];
        	if (vmService == null) {
        		sendRequestAndBack();
        		return;
			} else {
				mCoreService = vmService.CoreService;
				// quit event
				mCoreService.post(30, 0, 0);
				mCoreService.setKeepAlive(false);
				sendRequestAndBack();
				return;
        	}
        }
        
        // The selected MIDlet index is read from JAM here, and the ad is created for this
        // activity, which also serves as the AdHolder.
        int mSelectedIndx = JAM.getInstance().getMidletIndx(); 
        AdGenerator.createAd(this, this, mSelectedIndx);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean returnValue = false;
    	if (containnerWidth == 0 || containnerHeight == 0) {
    		return super.onTouchEvent(event);
    	}
    	    	
    	if (mIsMenuVisible) {
    		mMenuListView.removeMenuList();
    		mainLayout.removeView(mMenuListView);
    		mIsMenuVisible = false;
    	}
    	
    	int x = (int)event.getX();
    	int y = (int)event.getY()-mainLayout.getTop();

    	if ((x > containnerWidth) || (y > containnerHeight)){
    		return super.onTouchEvent(event);
    	}
    	
    	if ( (y < 0) || (x < 0) ) {
    		return super.onTouchEvent(event);
    	}
    	
    	int eventId = 0;
    	switch(event.getAction()){
    	case MotionEvent.ACTION_DOWN:
    		// pointer pressed
    		eventId = 4;
    		returnValue = true;
    	    break;
    	case MotionEvent.ACTION_UP:
    		// pointer released
    		eventId = 5;
    		returnValue = true;
    		break;
    	case MotionEvent.ACTION_MOVE:
    		if (moveX == x && moveY == y) {
    			//This dragged location is invalid
    			return super.onTouchEvent(event);
    		}
    		
    		long curTime = System.currentTimeMillis();
    		// Example: last posted drag at (100,200) at t=1000 ms; a move to (102,201) at 1200 ms
    		// is dropped, and the same move at 1400 ms is posted. A dropped move does not update
    		// moveX, moveY or the time.
    		if (Math.abs(moveX - x) <= 3 && Math.abs(moveY - y) <= 3 && Math.abs(curTime - lastPointerTime) <= 350) {
    			return super.onTouchEvent(event);
    		} else {
    			lastPointerTime = curTime;
    		}
    		
    		// pointer dragged
    		eventId = 7;
    		moveX = x;
    		moveY = y;
    		returnValue = true;
    	    break;
    	default:
    		// Event not support.
    		return super.onTouchEvent(event);
    	}
        
        // Reached only for down, up and an accepted drag, so returnValue is always true here.
        mCoreService.post(eventId, x, y);
        
        return returnValue;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isLongPress = event.isLongPress();
    	int repeatCount = event.getRepeatCount();
    	int meKeyCode = keyCode;
    	Logger.setDebugLog(containerName,"onKeyDown keyCode=" + keyCode+ ", isLongPress=" + isLongPress +", repeatCount=" + repeatCount );
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// quit event
        	mCoreService.post(30, 0, 0);
        	// Not finish this activity
        	mCoreService.setKeepAlive(false);
        	// Returns without calling super, so the framework decides when to leave through its
        	// quit handling.
        	return false;	
        case KeyEvent.KEYCODE_MENU:
        	// A long Menu press is consumed; a short one goes to the platform, which opens the
        	// options menu.
        	if (isLongPress) {
        	    return true;
        	} else {
        	    return super.onKeyDown(keyCode, event);
        	}
        case KeyEvent.KEYCODE_SEARCH:
        	return true;
        	
        //Number keys
        case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			// 1 = key pressed, 3 = key repeated
			if(!isLongPress && repeatCount < 1)
				mCoreService.post(1, keyCode - KeyEvent.KEYCODE_0, 0);
			else
				mCoreService.post(3, keyCode - KeyEvent.KEYCODE_0, 0);
			return super.onKeyDown(keyCode, event);
        	
    	//Other SoftKey customization
		case KeyEvent.KEYCODE_SOFT_LEFT:
			meKeyCode = 10;
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			meKeyCode = 11;
			break;
		case KeyEvent.KEYCODE_CALL:
			meKeyCode = 17;
			break;
		case KeyEvent.KEYCODE_ENDCALL:
			meKeyCode = 18;
			break;
		case KeyEvent.KEYCODE_STAR:
			meKeyCode = 20;
			break;
    	case KeyEvent.KEYCODE_POUND:
    		meKeyCode = 21;
    		break;
		case KeyEvent.KEYCODE_DPAD_UP:
			meKeyCode = 13;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			meKeyCode = 14;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			meKeyCode = 15;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			meKeyCode = 16;
			break;
    	case KeyEvent.KEYCODE_DPAD_CENTER:
    		meKeyCode = 12;
    		break;		
		case KeyEvent.KEYCODE_VOLUME_UP:
			meKeyCode = 22;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			meKeyCode = 23;
			break;
		case KeyEvent.KEYCODE_CAMERA:
			meKeyCode = 24;
			break;
		case KeyEvent.KEYCODE_CLEAR:
			meKeyCode = 19;
			break;
		case KeyEvent.KEYCODE_ENTER:
			meKeyCode = 25;
			break;
        default:
        	break;
        }
        // Only keys that break out of the switch reach here, using the mapped or raw code.
        if (!isLongPress && repeatCount < 1) {
        	mCoreService.post(1, meKeyCode, 0);
        } else {
    		mCoreService.post(3, meKeyCode, 0);
        }
       
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    	Logger.setDebugLog(containerName,"onKeyMultiple keyCode=" + keyCode + ", repeatCount=" + repeatCount + ", event=" + event);
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	break;
        case KeyEvent.KEYCODE_MENU:
        	return true;
        case KeyEvent.KEYCODE_SEARCH:
        	return true;
        	
        //Number keys
        case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			// key repeated
    		mCoreService.post(3, keyCode - KeyEvent.KEYCODE_0, repeatCount);
			return super.onKeyMultiple(keyCode, repeatCount, event);
		//Other SoftKey
		case KeyEvent.KEYCODE_UNKNOWN:
			break;
        default:
            break;
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean isLongPress = event.isLongPress();
    	int repeatCount = event.getRepeatCount();
    	int meKeyCode = keyCode;
    	Logger.setDebugLog(containerName,"onKeyUp keyCode=" + keyCode + ", isLongPress=" + isLongPress + ", repeatCount=" + repeatCount);
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            break;
        case KeyEvent.KEYCODE_MENU:
            return super.onKeyUp(keyCode, event);
        case KeyEvent.KEYCODE_SEARCH:
            return true;
        	
        //Number keys
        case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			// key released
			mCoreService.post(2, keyCode- KeyEvent.KEYCODE_0, 0);
			return super.onKeyUp(keyCode, event);
        	
    	//Other SoftKey customization
		case KeyEvent.KEYCODE_SOFT_LEFT:
			meKeyCode = 10;
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			meKeyCode = 11;
			break;
		case KeyEvent.KEYCODE_CALL:
			meKeyCode = 17;
			break;
		case KeyEvent.KEYCODE_ENDCALL:
			meKeyCode = 18;
			break;
		case KeyEvent.KEYCODE_STAR:
			meKeyCode = 20;
			break;
    	case KeyEvent.KEYCODE_POUND:
    		meKeyCode = 21;
    		break;
		case KeyEvent.KEYCODE_DPAD_UP:
			meKeyCode = 13;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			meKeyCode = 14;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			meKeyCode = 15;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			meKeyCode = 16;
			break;
    	case KeyEvent.KEYCODE_DPAD_CENTER:
    		meKeyCode = 12;
    		break;	
		case KeyEvent.KEYCODE_VOLUME_UP:
			meKeyCode = 22;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			meKeyCode = 23;
			break;
		case KeyEvent.KEYCODE_CAMERA:
			meKeyCode = 24;
			break;
		case KeyEvent.KEYCODE_CLEAR:
			meKeyCode = 19;
			break;
		case KeyEvent.KEYCODE_ENTER:
			meKeyCode = 25;
			break;
        default:
        	break;
        }
        
        mCoreService.post(2, meKeyCode, 0);
        return super.onKeyUp(keyCode, event);

    }
    

 // LifeCycle, Framework Debug
    @Override
    protected void onStart(){
    	Logger.setDebugLog(containerName,"Process is on onStart() this=" + this);
        super.onStart();
    }
    
    /**
     * Native query made on each resume, deciding whether the virtual keyboard opens automatically.
     */
    private native boolean shouldVRKeypadShow();
    
    @Override
    protected void onResume() {
	Logger.setDebugLog(containerName,"Process is on onResume() this=" + this);
	
	if (shouldVRKeypadShow()) {
	    showKeyboard();
	}
	
        // Runs after the keyboard check and before super, so audio restarts each time the activity
        // returns to the foreground.
        mCoreService.triggleAudioPlayerResume();        
        super.onResume();
    }

    @Override
    protected void onPause() {
    	Logger.setDebugLog(containerName,"Process is on onPause() this=" + this);
    	// Closes the editor view but keeps the reference, so onSaveInstanceState may close it
    	// again.
    	if (mTextEditor != null) {
    		mTextEditor.closeView();
    	} 
    	// pause event
        mCoreService.post(28, 0, 0);
        mCoreService.notifyErrBoxDone();
        mCoreService.triggleAudioPlayerPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
    	Logger.setDebugLog(containerName,"Process is on onStop() this=" + this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
    	Logger.setDebugLog(containerName,"Process is on onDestroy() this=" + this);
    	// Only the keyboard view is removed; the slot's VMService and framework stay in the static
    	// array.
    	closeKeyboard();
        super.onDestroy();
    }
    
    /**
     * Example: a 480×800 screen and a 480-wide container give divWidth 0, but when isScreenRotate
     * is set, 800 − 480 = 320.
     */
    public void setContainnerWidth(int width) {
    	containnerWidth = width;
    	if (isScreenRotate) {
    		divWidth = screenHeight - containnerWidth;
    	} else
    		divWidth = screenWidth - containnerWidth;
    }
    
    public int getContainnerWidth() {
    	return containnerWidth;
    }
    
    /**
     * The screen size comes from onCreate; when isScreenRotate is set, height is measured against
     * the captured width instead.
     */
    public void setContainnerHeight(int height) {
    	containnerHeight = height;
    	if (isScreenRotate) {
    		divHeight = screenWidth - containnerHeight;
    	} else
    		divHeight = screenHeight - containnerHeight;
    }
    
    
    public int getContainnerHeight() {
    	return containnerHeight;
    }
    
    @Override
    public void onConfigurationChanged(Configuration config){
    	super.onConfigurationChanged(config);
    	
    	if (mIsKeyboardVisible) {
    		relayoutKeyboard();
    	}
    	
    	if (mIsMenuVisible) {
    		mMenuListView.removeMenuList();
    		mainLayout.removeView(mMenuListView);
    		mIsMenuVisible = false;
    	}

    	Logger.setDebugLog(containerName,"onConfigurationChanged");
    }
    
	public void createMMIEditor(String title, int maxsize, int inputMode, IFramework frameWork)
	{	
		// Replaces any earlier editor reference without closing it; editorDone clears the
		// reference when editing ends.
		mTextEditor = new TextEditor(this, maxsize, inputMode, title, frameWork);
		mTextEditor.showView();
	}
	
	public void editorDone()
	{
		mTextEditor = null;
	}
	public int getDivH() {
		return divHeight; 
	}
	
	public int getDivW() {
		return divWidth;
	}
	
	public float getDefaultBrightness(){
		return DefaultBrightness;
	}
	
	public AlarmManager getAlarmManager() {
		return alarmManager;
	}
	
	public String getContainerName() {
		return containerName;
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.setDebugLog(containerName,"onWindowFocusChanged hasFocus=" + hasFocus);
	}

	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.vm_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override  
	public boolean onPrepareOptionsMenu(Menu menu) {
	        // The single menu entry's title shows the opposite of the keyboard's current state.
	        MenuItem item = menu.findItem(R.id.virtualKeyboard);
	        if (mIsKeyboardVisible) {
		    item.setTitle(R.string.hideKeyboard);
	        } else {
	    	    item.setTitle(R.string.showKeyboard);
	        }

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // Toggles the same keyboard state as the soft-key keyboard button.
	    case R.id.virtualKeyboard:
	        if (mIsKeyboardVisible) {
		    closeKeyboard();
	        } else {
	    	    showKeyboard();
	        }
	    	break;
	    default:
	    	break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	public void closeKeyboard() {
		// Does nothing when hidden; the view is dropped, so the next showKeyboard inflates a new
		// one.
		if (mIsKeyboardVisible) {
			mainLayout.removeView(mKeyboardView);
    		mIsKeyboardVisible = false;
    		mKeyboardView = null;
		}
	}

	public void showKeyboard() {
		if (!mIsKeyboardVisible) {
			// A new panel is inflated and initialised on every show, then centered along the
			// bottom edge.
			mKeyboardView = (VirtualKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_panel_view, null);
	    	mKeyboardView.initVirtualKeyboardView(this);
	    	mainLayout.addView(mKeyboardView);
	    	        
	        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mKeyboardView.getLayoutParams();
	    	para.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	mKeyboardView.setLayoutParams(para);
	    	mIsKeyboardVisible = true;
	    }
	}

    public void relayoutKeyboard() {
		// Replaces the keyboard with a freshly inflated panel anchored the same way and marks it
		// visible.
		mainLayout.removeView(mKeyboardView);
			
		mKeyboardView = (VirtualKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_panel_view, null);
		mKeyboardView.initVirtualKeyboardView(this);
		mainLayout.addView(mKeyboardView);
			        
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mKeyboardView.getLayoutParams();
		para.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	mKeyboardView.setLayoutParams(para);
	    	mIsKeyboardVisible = true;
	}

	/**
	 * With one command, the right key is blank and unclickable; with two, each key shows one
	 * command; with more, the right key reads Menu and opens the rest. Zero commands leave the bar
	 * as it was and only clear the menu buttons.
	 */
	public void addCommandButtons(CommandButton[] commandButtons) {
		Logger.setDebugLog(containerName,"addCommandButtons");
		LinearLayout softKeyBar = (LinearLayout) findViewById(R.id.softkey_bar_layout);
        mCommandButtons = commandButtons;
        int buttonCount= commandButtons.length;
        if (buttonCount <= 0) {
			mMenuButtons = null;
		} else if(1 == buttonCount) {
			softKeyBar.setVisibility(View.VISIBLE);
			mLeftSoftKeyButton.setVisibility(View.VISIBLE);
			mRightSoftKeyButton.setVisibility(View.VISIBLE);
			mKeyboardButton.setVisibility(View.VISIBLE);
			String leftSoftKeyText = commandButtons[0].getLongLabel();
        	mLeftSoftKeyButton.setText(leftSoftKeyText.equals("")? commandButtons[0].getLabel():leftSoftKeyText);
        	mLeftSoftKeyButton.setClickable(true);
        	mRightSoftKeyButton.setText("");
        	mRightSoftKeyButton.setClickable(false);
        				        	
        	mMenuButtons = null;
		} else if(2 == buttonCount){
			softKeyBar.setVisibility(View.VISIBLE);
			mLeftSoftKeyButton.setVisibility(View.VISIBLE);
			mRightSoftKeyButton.setVisibility(View.VISIBLE);
			mKeyboardButton.setVisibility(View.VISIBLE);
			String leftSoftKeyText = commandButtons[0].getLongLabel();
        	mLeftSoftKeyButton.setText(leftSoftKeyText.equals("")? commandButtons[0].getLabel():leftSoftKeyText);
        	mLeftSoftKeyButton.setClickable(true);
        	String rightSoftKeyText = commandButtons[1].getLongLabel();
        	mRightSoftKeyButton.setText(rightSoftKeyText.equals("")? commandButtons[1].getLabel():rightSoftKeyText);
        	mRightSoftKeyButton.setClickable(true);
        	
        	mMenuButtons = null; 
		} else if (buttonCount > 2) {
			softKeyBar.setVisibility (View.VISIBLE);
			mLeftSoftKeyButton.setVisibility(View.VISIBLE);
			mRightSoftKeyButton.setVisibility(View.VISIBLE);
			mKeyboardButton.setVisibility(View.VISIBLE);
			String leftSoftKeyText = commandButtons[0].getLongLabel();
        	mLeftSoftKeyButton.setText(leftSoftKeyText.equals("")? commandButtons[0].getLabel():leftSoftKeyText);
        	mLeftSoftKeyButton.setClickable(true);
        	mRightSoftKeyButton.setText(R.string.btn_Menu);
        	mRightSoftKeyButton.setClickable(true);
	                
        	mMenuButtons = new CommandButton[buttonCount-1];
	        System.arraycopy(commandButtons, 1, mMenuButtons, 0, buttonCount-1);
		}
    }
	
	public void closeMenuList() {
		// Hides the whole soft-key bar and its three buttons, not only the menu, and invalidates
		// each view so it redraws.
		if (mMenuListView != null) {
			mMenuListView.removeMenuList();
		}
		
		if (mainLayout != null) 
			mainLayout.removeView(mMenuListView);
		
		LinearLayout softKeyBar = (LinearLayout) findViewById(R.id.softkey_bar_layout);
		softKeyBar.setVisibility (View.GONE);
		mLeftSoftKeyButton.setVisibility(View.GONE);
		mRightSoftKeyButton.setVisibility(View.GONE);
		mKeyboardButton.setVisibility(View.GONE);
		
		softKeyBar.postInvalidate();
		mLeftSoftKeyButton.postInvalidate();
		mRightSoftKeyButton.postInvalidate();
		mKeyboardButton.postInvalidate();
		
		mIsMenuVisible = false;
	}
	
	public void postEventInteger(int type, int value1, int value2) {
		// Sends the same type and two integer values through to the framework unchanged.
		mCoreService.post(type, value1, value2);
	}
	
	@Override
	public RelativeLayout getAdLayout(int direct) {
		RelativeLayout retLayout;
		if (0 == direct) {
			retLayout = (RelativeLayout) findViewById(R.id.ad_layout_up);
		} else {
			retLayout = (RelativeLayout) findViewById(R.id.ad_layout_down);
		}
		
		return retLayout;
	}
}
