/*
 * Runs the cocos2d-x game as its Android activity and connects native game code to platform
 * services. Native code calls the static methods, which go through the shared static instance and
 * mostly post work to the UI thread. There, singleton pay, login and event-log helpers and the
 * location, share and permission managers do the work, and results go back to native code, usually
 * through runOnGLThread. onCreate sets instance and the permission manager, while initCreate makes
 * the other managers, the UI handler and the game root folder. Expansion unzipping and sound
 * recording run on their own threads and hand results back through mZipHandler or shared static
 * fields.
 */
package org.cocos2dx.gamejava;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.goodev.expansion.downloader.SampleDownloaderActivity;

@SuppressLint("NewApi")
public class gamejava extends org.cocos2dx.lib.Cocos2dxActivity {

	/**
	 * Holds the window's decor view, assigned only at the end of initCreate, so it is null before
	 * then.
	 */
	ViewGroup group = null;
	
	private static LinearLayout myLayout;

	static Timer timer = null;
	
	/**
	 * Set in onCreate for every launch that is not a bring-to-front. Most static methods
	 * dereference it, so calling them before onCreate throws a NullPointerException.
	 */
	public static gamejava instance = null;

	/**
	 * Created in initCreate and tied to the looper of the thread that runs initCreate. ShowDLG
	 * posts to it, so ShowDLG needs initCreate to have run.
	 */
	private static Handler mUIHandler = null;
	
	/**
	 * Cleared in onStart each time the activity becomes visible.
	 */
	public static boolean bExiting = false;
	
	public static boolean bGetPriceDone = false;
	
	/**
	 * mLbsMgr, mShareMgr and mCommonSdkMgr are made in initCreate and mPermissionMgr in onCreate.
	 * Each stays null until then, and the static wrappers that use them need that step done.
	 */
	public SG_LBS mLbsMgr = null;
	public SG_PermissionMgr mPermissionMgr = null;
	public SG_ShareMgr mShareMgr = null;
	public SG_CommonSDKMgr mCommonSdkMgr = null;
	
	@Override 
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {


		// A result is handed on when its two arrays run parallel, as the permission manager reads
		// them; an interrupted request gives two empty arrays.
		if(grantResults.length == permissions.length) {
			// mPermissionMgr is null when onCreate finished a brought-to-front launch, so the
			// result only reaches the superclass.
			if(mPermissionMgr != null) {
				mPermissionMgr.onRequestPermissionsResult(requestCode,permissions,grantResults);
			}
			super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	public static native void nativeInitSucc();

	public static native void nativeInitFaild();

	static {
		// Runs once when the class is loaded, so the native methods declared here are bound before
		// any of them can be called.
		System.loadLibrary("cpp");

	}

	public static native void nativeBuyFailed();

	public static native void nativeBuySucc(String arg1, String arg2, String arg3,
			String arg4);
	
	@Override
	public void init() {
		super.init();
	}

	/**
	 * The pay, login and event-log helpers get onCreate first so they can take activity results.
	 * getGameRootPath and ScreenAlwaysOn both read the static instance, so onCreate must have set
	 * it before this method runs.
	 */
	public void initCreate() {

		//onActivityResult need
		SG_PayBase.getInstance().onCreate(this);
		SG_LoginBase.getInstance().onCreate(this);
		SG_EventLogBase.getInstance().onCreate(this);

		init();

		getGameRootPath();
		ScreenAlwaysOn();

		// Created here rather than as a field, so it posts to the looper of whichever thread calls
		// initCreate.
		mUIHandler = new Handler();
		mLbsMgr = new SG_LBS();
		mShareMgr = new SG_ShareMgr();
        mCommonSdkMgr = new SG_CommonSDKMgr();

		mLbsMgr.onCreate(this);
		mShareMgr.onCreate(this);
        mCommonSdkMgr.onCreate(this);
		group = (ViewGroup)getWindow().getDecorView(); 
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	
		// A launch that only brings an existing task forward finishes this new activity and skips
		// creating the permission manager. instance keeps pointing at the running game.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) { 
		     this.finish(); 
         } else {
				 instance = this;
				 getApplicationContext();
				 mPermissionMgr = new SG_PermissionMgr();
				 mPermissionMgr.onCreate(this);

				 Log.i("0501_0502","onCreate");
         }
	}

	static String strLongitude = "";
	static String strLatitude = "";
	static String strXGPushToken = "";
	/**
	 * Caches both coordinates as strings for onGetGpsInfo and sends them to native code joined by
	 * "&". For example, longitude 12.5 and latitude 41.9 give "12.5&41.9" through Double.toString.
	 */
	public void onSendGpsInfo(double longitude, double latitude) {

		strLongitude = Double.toString(longitude);
		strLatitude = Double.toString(latitude);
        final String result =  strLongitude + "&" + strLatitude;

		// Posted to the GL thread so the native callback runs on the thread the game engine uses.
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeSendGpsInfo(result);
			}
		});
	}

    /**
     * Reports the last coordinates cached by onSendGpsInfo. Before the first fix, both are empty
     * strings.
     */
    public void onGetGpsInfo() {

        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
				nativeGetGpsInfoCallback(strLongitude, strLatitude);
            }
        });
    }
    /**
     * Runs on the UI thread and needs initCreate to have made mLbsMgr. StopLocation in stopGps
     * follows the same rule.
     */
    public  static void tryInitGps() {
        instance.runOnUiThread(new Runnable()
        {
            public void run()
            {
                instance.mLbsMgr.StartLocation();
            }
        });
    }

    public  static void stopGps() {
        instance.runOnUiThread(new Runnable()
        {
            public void run()
            {
                instance.mLbsMgr.StopLocation();
            }
        });
    }

    /**
     * Takes two thread hops: this posts to the UI thread, and onGetGpsInfo then posts the native
     * callback to the GL thread.
     */
    public  static void getGpsInfo() {
        instance.runOnUiThread(new Runnable()
        {
            public void run()
            {
                instance.onGetGpsInfo();
            }
        });
    }
	
    /**
     * Answers true when a running process named after this package has IMPORTANCE_FOREGROUND. A
     * null process list gives false, and any exception is treated as foreground.
     */
    private boolean isAppOnForeground() {  
        // Returns a list of application processes that are running on the device  
    	boolean bForeground = false;
    	try
    	{
	        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
	        String packageName = getApplicationContext().getPackageName();  
	  
	        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
	        if (appProcesses == null)  {
	        	return bForeground;  
	        }
	  
	        for (RunningAppProcessInfo appProcess : appProcesses) {  
	            // The name of the process that this object is associated with.  
	            if (appProcess.processName.equals(packageName)  
	                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
	            	bForeground = true; 
	            }  
	        }
    	}
    	catch(Exception e)
    	{
    		bForeground = true;
    	}
        return bForeground;
    } 

	/**
	 * Returns the value CheckObb stored, which is an empty string until CheckObb runs. getObbName
	 * follows the same rule.
	 */
	public static String getObbPath()
	{
		return  strObbPath;
	}

	public static String getObbName()
	{
		return  strObbName;
	}

	/**
	 * Returns the external storage root with a trailing "/", or "" when storage is not mounted.
	 */
	public static String getSDCardPath()
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		if (sdCardExist)                             
		{
			sdDir = Environment.getExternalStorageDirectory();   //获取跟目录
		}
		String strPath = "";
		if (null == sdDir)
		{
			Log.e("JNI_FUNCTION", "failed to get root path");
		}
		else
		{
			strPath = sdDir.toString() + "/";
		}
		return strPath;
	}

	public static String getDCIMPath()
	{
		// File.mkdir creates only the last folder level, so creation fails when the parent is
		// missing. The path is returned whether or not creation succeeded.
		String strPath = getSDCardPath() + "/DCIM/";
		
		boolean isMkDir = false;
		
		/* Check if the dir exists */
		File file = new File(strPath);
		boolean isFileExists = file.exists();
		if (!isFileExists)
		{
			isMkDir = file.mkdir();
			if (isMkDir)
				Log.d("WritablePath", "create path:" + strPath);
			else
				Log.d("WritablePath", "Failed to creat path: " + strPath);
		}
		else
		{
			Log.d("WritablePath", "path already exists: " + strPath);
		}		
		
		Log.e("JNI_FUNCTION", strPath);

		return strPath;
	}

	// 获取游戏根目录，就是sd卡\Android\data\package name
	public static String getGameRootPath()
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
		if (sdCardExist)                             
		{
			sdDir = Environment.getExternalStorageDirectory();   //获取跟目录  
		}
		String strPath = "";
		if (null == sdDir)
		{
			Log.e("JNI_FUNCTION", "failed to get root path");
		}
		else
		{
			//read package name
			String strPack = instance.getPackageName();

		
			strPath = sdDir.toString() + "/Android/data/" + strPack + "/";
			
			boolean isMkDir = false;
		
			/* Check if the dir exists */
			File file = new File(strPath);
			boolean isFileExists = file.exists();
			if (!isFileExists)
			{
				isMkDir = file.mkdir();
				if (isMkDir)
					Log.d("WritablePath", "create path:" + strPath);
				else
					Log.d("WritablePath", "Failed to creat path: " + strPath);
			}
			else
			{
				Log.d("WritablePath", "path already exists: " + strPath);
			}
			Log.e("JNI_FUNCTION", strPath);
		}
		return  strPath;
	}


	/**
	 * Shows the dialog from mUIHandler's thread. The OK button has no listener, so pressing it
	 * only dismisses the dialog.
	 */
	public static void ShowDLG(final String title, final String msg) {
		 mUIHandler.post(new Runnable() {
			@Override
			public void run() {
			    new AlertDialog.Builder(instance).setTitle(title).setMessage(msg)
		        .setPositiveButton("OK", null).create().show();
			}
		    });		
	}

	static String strObbPath = "";
	static String strObbName = "";
	/**
	 * Volatile so that the recording thread's loop sees the write made by EndSoundRecord on
	 * another thread.
	 */
	static volatile boolean isRecording = false; // 设置正在录制的状态
	/**
	 * An absolute wall-clock deadline in milliseconds, shared by every recording thread.
	 */
	static long          mRecordEndTime = 0L;

	/**
	 * Records the expansion file name and full save path first, so getObbName and getObbPath work
	 * whichever branch is taken. When the file is present, unzipping runs on a new thread.
	 * Otherwise nativeUnZipDone is called at once on the calling thread, not through the GL
	 * thread.
	 */
	static public void CheckObb()
	{
		String savePath = SampleDownloaderActivity.getObbFileName(instance);
		Log.e("unZip",savePath);
		strObbName = savePath;
		strObbPath = Helpers.getSaveFilePath(instance) + File.separator + savePath;
		// Through the downloader helper, the file counts as present only when its length matches
		// the given size. Passing false leaves a file of the wrong size in place.
		if(Helpers.doesFileExist(instance, savePath,220876206,false)){
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					instance.unzipApkExFile();
				}
			});
			thread.start();
		}else{
			nativeUnZipDone();
		}
	}

	/**
	 * Built in a field initializer with the no-argument Handler, so it is tied to the looper of
	 * the thread that constructs the activity. Code 2 carries an SG_ZipInfo progress record, code
	 * 3 marks completion, and any other code is ignored. Both handled codes are relayed to the GL
	 * thread.
	 */
	Handler mZipHandler = new Handler(){
		@Override
		public void handleMessage(Message message)
		{
			// A copy, since the looper recycles message once this returns.
			final Message msg = Message.obtain(message);
			instance.runOnGLThread(new Runnable(){
				 @Override
				 public void run() {
					 switch (msg.what)
					 {
						 case 2:
							 try {
								 // A null obj is logged. An obj of another type throws in the cast
								 // and is caught and logged, so neither case reaches native code.
								 SG_ZipInfo info = (SG_ZipInfo) msg.obj;
								 if(info!=null){
									nativeUnZipOnce(info.getCount(), info.getSize(), info.getName());
								 }else{
								 	Log.d("unZip","文件为null");
								 }
							} catch (Exception e) {
								Log.d("unZip", e.getMessage());
							}
							 break;
						case 3:
							Log.d("unZip", "解压完成");
							nativeUnZipDone();
							break;
						 default:
					 }
				 }
			 });
		}
	};

	LocationManager locationManager = null;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Other codes are ignored.
			switch (status)
			{
				case LocationProvider.OUT_OF_SERVICE:
					Log.v("GpsStatus", "OUT_OF_SERVICE");
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					Log.v("GpsStatus", "TEMPORARILY_UNAVAILABLE");
					break;
				case LocationProvider.AVAILABLE:
					Log.v("GpsStatus", "AVAILABLE");
					break;
				default:
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};

	/**
	 * Opens the expansion archive through APKExpansionSupport with the given main version and
	 * patch version 0. It takes the archive's own file name from the first entry and extracts the
	 * whole archive into getGameRootPath() + "local/resources", for example
	 * ".../Android/data/<package>/local/resources". Any exception, including an empty entry list
	 * at zip[0], is printed and swallowed, so this method sends no progress or completion itself.
	 */
	private void unzipApkExFile() {
		try {
			ZipResourceFile expansionFile = APKExpansionSupport
					.getAPKExpansionZipFile(instance, 36, 0);
			ZipResourceFile.ZipEntryRO[] zip = expansionFile.getAllEntries();
			Log.i("upzipApkExFile", "mZipFileName : "+zip[0].mZipFileName);

			String path = getGameRootPath() + "local";
			File file = new File(path + "/resources");
			ZipHelper.unzip(zip[0].mZipFileName, file);
			if (file.exists()) {
				Log.e("", "unzipped : " + file.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 @Override
	 public  int checkCallingOrSelfPermission(String permission) {
		 return super.checkCallingOrSelfPermission(permission);
	 }

	/*
	 支付相关
	 */
	static public void PayForProduct(final String  strProductID)
	{
		// Posted to the UI thread. The queries below, such as isGetPriceDone and getProductPrice,
		// instead run on the caller's thread and return the pay helper's answer directly.
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_PayBase.getInstance().PayForProduct(strProductID);
			}
		});

	}
	static public String  isGetPriceDone()
	{
		return  SG_PayBase.getInstance().isGetPriceDone();
	}


	static public  String	getProductPriceDone()
	{
		// Returns the constant "0" whatever the pay helper's state is.
		return "0";
	}


	static public  String	isXsollaPay()
	{
	
		return  SG_PayBase.getInstance().isXsollaPay();
	}
	
	

	static  public String  getProductPrice(String strProductID)
	{
		return SG_PayBase.getInstance().getProductPrice(strProductID);
	}
	
	static  public  String getProductType(String strProductID)
	{
		return  SG_PayBase.getInstance().getProductType(strProductID);
	}

	static public void openXsollaShop(final String token, String strTestPayment, String param)
	{
		// Only the exact string "true" enables test payment. "TRUE", "1" or null give false, and
		// "true".equals does not throw on null.
		final boolean isTestPayment = "true".equals(strTestPayment);
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_PayBase.getInstance().openXsollaShop(token, isTestPayment);
			}
		});
	}
	/*
	 account相关
	 */
	static public void AccountLogin(final String strAccountID)
	{
		// Each account and event wrapper from here on takes final copies of its arguments and
		// makes exactly one SG_EventLogBase call on the UI thread. The call therefore happens
		// after the wrapper has returned to native code.
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().AccountLogin(strAccountID);
			}
		});

	}
	static public void AccountSetLevel(final String strLevel)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().AccountSetLevel(strLevel);
			}
		});

	}

	static public void AccountSetName(final String strAccountID)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().AccountSetName(strAccountID);
			}
		});

	}

	static public void AccountSetGameServer(final String strGameServer)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().AccountSetGameServer(strGameServer);
			}
		});

	}

	static public void AppsFlyer_af_Event(final String event_type,final String price, final String Currency)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{

				SG_EventLogBase.getInstance().AppsFlyer_af_Event(event_type,price,Currency);
			}
		});

	}
	static public void    AppsFlyer_af_Login(final String name)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().AppsFlyer_af_Login(name);
			}
		});

	}
	
	
	
	static public void AppsFlyer_af_complete_registration(final String name)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().AppsFlyer_af_complete_registration(name);
			}
		});

	}


	static public void AppsFlyer_af_purchase(final String jsonPar)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{

				SG_EventLogBase.getInstance().AppsFlyer_af_purchase(jsonPar);
			}
		});

	}
	
	static public void FaceBook_Event(final String event_type,final String price, final String Currency)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().FaceBook_Event(event_type,price,Currency);
			}
		});

	}

	static public void     FaceBook_complete_registration(final String name)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().FaceBook_complete_registration(name);
			}
		});

	}

	static public void    FaceBook_purchase(final String Price)
	{
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SG_EventLogBase.getInstance().FaceBook_purchase(Price);
			}
		});

	}

	/**
	 * The log line is written at once, but the window flag is added later on the UI thread. While
	 * the flag is set, the screen does not sleep as long as this window is visible. ScreenCanOff
	 * clears it the same way.
	 */
	static public void ScreenAlwaysOn() {
		Log.i("DEBUG", "setScreenNoSleep: TRUE");
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});		
		
	}

	static public void ScreenCanOff() {
		Log.i("DEBUG", "setScreenNoSleep: FALSE");
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});		
		
	}

	public static void openFacebookGroupPage(final String fb_groupId) {
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
		        Log.d("KITTYHOME","KITTYHOMEfacebook open group page:" + fb_groupId);
		        Intent intent;
		        try {
		            // getPackageInfo throws when the Facebook app is not installed. The catch then
		            // switches to the web group page with the same id.
		            instance.getPackageManager().getPackageInfo("com.facebook.katana", 0);
		            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + fb_groupId));
		        
		        } catch (Exception e) {
		            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/" + fb_groupId));
		        }
		        
		        if(intent != null) {
		        	instance.startActivity(intent);
		        }
		        
			}
		});		
	}
	


	/**
	 * The string is parsed as given, so its scheme decides which activity opens it. It runs on the
	 * UI thread.
	 */
	public static void GotoURL(final String strURL) {
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{	
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_VIEW);

				Uri content_url = Uri.parse(strURL);

				intent.setData(content_url);

				instance.startActivity(intent);
			}
		});			
	}
	

	/**
	 * Tries the market: URI first and falls back to the https store page only on
	 * ActivityNotFoundException. Both intents are limited to the com.android.vending package, so
	 * the web URL is also handed to the store app. A failure in the fallback is only logged.
	 */
	public static void GotoGooglePlay() {
		instance.runOnUiThread(new Runnable()
		{
			public void run()
			{	
				String appPackageName = instance.getPackageName();
				try 
				{
					Uri uri = Uri.parse("market://details?id=" + appPackageName);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.android.vending");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					instance.startActivity(intent);
				} catch (ActivityNotFoundException anfe) 
				{
					try
					{
						Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setPackage("com.android.vending");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						instance.startActivity(intent);
					}
					catch(Exception e)
					{
						Log.e("googleplay",e.getMessage());
					}
				}
			}
		});	

	}
	
	/**
	 * Runs on the caller's thread, unlike most wrappers here. It hands a file: URI with the
	 * package-archive MIME type to whichever activity handles it.
	 */
	public static void InstallNewPackage(String FileName)
	{

		Log.i("openNewPackage",FileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    //为Activity创建一个新的任务栈
		intent.setAction(Intent.ACTION_VIEW);               //设置Intent动作
		File file = new File(FileName);                //根据文件路径创建File
		Uri uri = Uri.fromFile(file);                       //根据文件File创建Uri
		intent.setDataAndType(uri, "application/vnd.android.package-archive"); //设置Intent的data和Type
		instance.startActivity(intent);    

	}

    public static void StartSoundRecord(String fileName,float fDuration) {

        // fDuration is in seconds. For example, 2.5 gives a deadline 2500 ms from now, and the int
        // cast drops fractions of a millisecond. A second call moves the deadline that all running
        // recordings share.
        mRecordEndTime = System.currentTimeMillis()+ (int)(fDuration*1000);
        // Set before the thread starts, so an EndSoundRecord from then on stops it.
        isRecording = true;
        Thread thread=new Thread(new Runnable() {
            public void run() {
                Record(fileName);
            }
        });
        thread.start();

    }
    public static void EndSoundRecord() {
        isRecording = false;
    }

    static void Record(String fileName) {
        // Records 11025 Hz mono 16-bit PCM to the file that the caller names. Any previous
        // recording there is deleted first.
        int frequency = 11025;
        int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e1) {
            // Ends only the recording thread.
            Log.e("AudioRecord", "Failed to create "
                    + file.toString());
            return;
        }
        DataOutputStream dos = null;
        AudioRecord audioRecord = null;
        try {
            OutputStream os = new FileOutputStream(file);

            BufferedOutputStream bos = new BufferedOutputStream(os);
            dos = new DataOutputStream(bos);
            int bufferSize = AudioRecord
                    .getMinBufferSize(frequency, channelConfiguration,
                            audioEncoding);
            // 创建AudioRecord对象
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,frequency,
                    channelConfiguration, audioEncoding, bufferSize);
            short[] buffer = new short[bufferSize];
            // 开始录音
            audioRecord.startRecording();


            // Stops on EndSoundRecord or on the deadline. Both are checked only between reads, so
            // a recording can run up to one buffer past either one.
            while (isRecording) {

                // A negative error code from read makes the loop below write nothing for that
                // pass.
                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                for (int i = 0; i < bufferReadResult; i++) {
                    // DataOutputStream writes each sample high byte first, so the file is raw
                    // big-endian PCM with no header.
                    dos.writeShort(buffer[i]);
                }

                if(System.currentTimeMillis()>=mRecordEndTime)
                    break;

            }


            audioRecord.stop();

            dos.close();

            instance.runOnGLThread(new Runnable()
            {
                public void run()
                {
                }
            });
        } catch (Throwable e) {
            Log.e("AudioRecord", "Recording Failed");
        } finally {
            // The microphone and the file are let go whether the recording ended or failed.
            if (audioRecord != null) {
                audioRecord.release();
            }
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                Log.e("AudioRecord", "Recording Failed");
            }
        }

    }

	/**
	 * Implemented in the library loaded above. Java code calls these to push unzip, pay, login,
	 * share and location results back into the game.
	 */
	public static native void nativeUnZipBegin(int count);
	public static native void nativeUnZipOnce(int count,int fileSize,String fileName);
	public static native void nativeUnZipDone();
	public static native void nativeXsollaPayCallback(int resultCode, String orderId, String expireTime);
	public static native void nativeSDKLoginSucc(String vendor,String arg1,String arg2,String arg3,String arg4);
	public static native void nativeSDKLoginFailed();
	public static native void nativeSwitchUserSucc(String arg1,String arg2);
	public static native void nativeSwitchUserFailed();
	public static native void nativeLoginWithToken(String vendor,String arg1,String arg2,String arg3,String arg4);
	public static native void nativeSDKLogoutSucc();
	public static native void nativeSDKLogoutFaild();
	public static native void videoFinish();
	public static native void nativeCallLuaFunc(String luaModule,String functionName,String arg);
	public static native void nativeGetFacebookInfo(String accessToken,String signedRequest,String userID,String expirationDate);
	public static native void nativeSetFacebookFriendsInfo(String strInfo);
	public static native void nativeCocoSdkBindCallback(String info,int serverReturnInfo);
	public static native void nativeCocoSdkLoginCallback(String loginInfo);
	public static native void nativeSetPriceInfoDone();
    public static native void nativeSendGpsInfo(String strInfo);
    public static native void nativeGetGpsInfoCallback(String longitude,String latitude);

    public static native void nativeShareSucc();
    public static native void nativeShareCanceled();
    public static native void nativeShareFailed(String desc);

    public static native void nativeSetPureMode();


	private static native void setAssetsDone();


	@Override
	public void onConfigurationChanged(Configuration newConfig){
		Log.i("0501_0502","onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
        // Logs the resulting orientation only. Nothing else reacts to the change here.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            Log.i("0501_0502","Configuration.ORIENTATION_LANDSCAPE");
        }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Log.i("0501_0502","Configuration.ORIENTATION_PORTRAIT");
        }

	}
	
	@Override
	protected void onStart()
	{
		Log.i("0501_0502","onStart");
		super.onStart();
		// Runs on every start, including a return from the background.
		bExiting = false;
	}
	

	@Override
	protected void onStop()
	{
		Log.i("0501_0502","onStop");
		super.onStop();
		
	
	}
	
	
	@Override
	protected void onDestroy()
	{
		Log.i("0501_0502","CatsNotificationService main activity onDestroy");
		// The SDK singletons are released, location is stopped, and then Exit ends the process.
		// Nothing after Exit runs. An activity that finished at once, leaving the running game
		// in instance, releases nothing.
		super.onDestroy();
		if (instance != this) {
			return;
		}
	
		SG_LoginBase.getInstance().onDestroy();
		SG_EventLogBase.getInstance().onDestroy();
		SG_PayBase.getInstance().onDestroy();

		// mLbsMgr is made only once the permissions are granted.
		if (mLbsMgr != null) {
			mLbsMgr.StopLocation();
		}
		gamejava.Exit();
	}
	
	
	/**activity method**/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		
		// Every result goes to all three helpers in this order and then to the superclass, so each
		// helper must ignore request codes that are not its own.
		SG_EventLogBase.getInstance().onActivityResult(requestCode, resultCode, data);
		SG_PayBase.getInstance().onActivityResult(requestCode, resultCode, data);
		SG_LoginBase.getInstance().onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//从后台返回的时候调用
	@Override
	protected void onResume()
	{
		Log.i("0501_0502","onResume");
		super.onResume();
		// Forwarded after super.onResume. onPause mirrors this with the same three helpers after
		// super.onPause.
		SG_LoginBase.getInstance().onResume();
		SG_EventLogBase.getInstance().onResume();
		SG_PayBase.getInstance().onResume();
	}

	@Override
	public void onPause() {
		Log.i("0501_0502","onPause");
		super.onPause();
        SG_LoginBase.getInstance().onPause();
		SG_EventLogBase.getInstance().onPause();
		SG_PayBase.getInstance().onPause();
	}

	/** Called when the activity receives a new intent */
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.i("0501_0502","onNewIntent");
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest launch intent instead
		// of the original one.
		setIntent(intent);
		
	}


	// 返回资源ID
	private static int getResourceId(String name, String type) {
		// Resources.getIdentifier returns 0 when no resource of that name and type exists in this
		// package.
		return instance.getResources().getIdentifier(name, type,instance.getPackageName());
	}
	
	
	public static void LogEventForAnalyse(String strEvent,String strContent)
	{
		// Only content containing "background:" gets the device id prepended. Either way the event
		// is written to the log alone and sent nowhere else.
		if(strContent.contains("background:"))
		{
			TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
			String strNewContent = tm.getDeviceId()+" "+strContent;
			Log.i("UMEvent",strEvent+":"+strNewContent);
		}
		else
			Log.i("UMEvent",strEvent+":"+strContent);
	}
	
	/**
	 * finish only requests that the activity close. System.exit(0) then ends the whole process
	 * straight away, native game code included.
	 */
	public static void Exit() {
		Log.i("Exit","Exit Called");
		// 退出应用程序
		instance.finish();

		System.exit(0);

	}
	
	public static String getCurrentLanguage()
	{

		// Both come from the default Locale: a language code such as "en" here, and a country code
		// such as "US" in getCurrentCountry, which is "" when the locale has no country.
		return Locale.getDefault().getLanguage();
	}
	public static String getCurrentCountry()
	{
		return Locale.getDefault().getCountry();
	}
	
	public static int GetNetworkState()
	{
		ConnectivityManager mCM = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mCM.getActiveNetworkInfo();
		if(mNetworkInfo==null || !mNetworkInfo.isAvailable())
		{
		  return 0;
		}
		//无网为0, wifi为1, 移动网络为2
		Log.i("info", mNetworkInfo.getTypeName()+" "+mNetworkInfo.getType());
		// Every connected type other than Wi-Fi maps to 2, not only mobile data.
		if(mNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI)
			return 1;
		else
			return 2;
	}


	/**
	 * Each field starts with a newline. For example, version 1.2 with code 12 gives
	 * "\nPackageName=<pkg>\nversionName=1.2\nversionCode=12". Any exception leaves the result as
	 * "".
	 */
	public static String getAppInfo() {
		// 获取packagemanager的实例
		StringBuilder sb = new StringBuilder();
		String appInfo = "";
		try
		{
			String pkName = instance.getPackageName();
			PackageManager packageManager = instance.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(pkName,PackageManager.GET_CONFIGURATIONS);
			String versionName = packInfo.versionName;
			int versionCode = packInfo.versionCode;
			sb.append("\nPackageName=" + instance.getPackageName());
			sb.append("\nversionName="+ versionName);
			sb.append("\nversionCode=" + versionCode);	
			Log.e("JNI_FUNCTION", sb.toString());
			appInfo = sb.toString();
		}
		catch(Exception e)
		{}
		return appInfo;
	}
	
	/**
	 * Offers a "go" button that opens this app's system details page in a new task that keeps no
	 * history and is left out of recents. "cancel" only dismisses the dialog.
	 */
	private void openAppDetails(String msg) {  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage(msg);   
		builder.setPositiveButton("go", new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				Intent intent = new Intent();  
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
				intent.addCategory(Intent.CATEGORY_DEFAULT);  
				intent.setData(Uri.parse("package:" + getPackageName()));  
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);  
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);  
				startActivity(intent);  
			}  
		});  
		builder.setNegativeButton("cancel", null);  
		builder.show();  
	}  
	/**
	 * Uses the same newline-led field format as getAppInfo but has no try/catch, so any exception
	 * from the telephony call reaches the caller.
	 */
	public static String getPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		sb.append("\nDeviceId(IMEI)=" + tm.getDeviceId());
		sb.append("\ndevice_model=" + Build.MODEL);
		sb.append("\nversion_release=" + Build.VERSION.RELEASE);	
		Log.e("JNI_FUNCTION", sb.toString());
		return sb.toString();
	}





	/**
	 * Sends the current strXGPushToken, which starts as "", to the Lua function on the caller's
	 * thread.
	 */
	public static void getXGPushToken(){
		nativeCallLuaFunc("LuaSdkMgr","getXGPushToken_callback",strXGPushToken);
	}

	/**
	 * The login, logout, bind and reset wrappers below each post one SG_LoginBase call to the UI
	 * thread and return at once.
	 */
	public static void cocoSdkLogin(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SG_LoginBase.getInstance().Login();
			}
		});
	}

	public static void cocoSdkLoginDefault(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SG_LoginBase.getInstance().LoginDefault();
			}
		});
	}
    public static void cocoSdkLogout(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SG_LoginBase.getInstance().Logout();
			}
		});
    }
    public static void cocoSdkBindEmail(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SG_LoginBase.getInstance().BindEmail();
			}
		});
    }
    public static void cocoSdkResetPWD(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SG_LoginBase.getInstance().ResetPWD();
			}
		});
    }

    public static void cocoSdkBindFacebook(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SG_LoginBase.getInstance().BindFacebook();
			}
		});
    }

    public static void ClearLoginInfo()
	{
		// Does the same thing as cocoSdkLogout: a single Logout on the UI thread.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SG_LoginBase.getInstance().Logout();
			}
		});
	}

	public static void GetFacebookInfo(){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SG_LoginBase.getInstance().GetFacebookInfo();
			}
		});
	}

	/**
	 * Both share wrappers need initCreate to have created mShareMgr before their runnables
	 * execute.
	 */
	public static void ShareByFbSdk(String jsonPar){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				instance.mShareMgr.ShareToFacebook(jsonPar);
			}
		});
	}


	public static void Share(String jsonPar){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				instance.mShareMgr.share(jsonPar);
			}
		});
	}

}
