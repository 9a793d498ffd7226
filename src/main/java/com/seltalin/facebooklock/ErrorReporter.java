/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler it
 * replaced. It turns a throwable into a text report of device and build details, the stack trace
 * and its cause chain, and sendToServer posts that report as name-value pairs through
 * Utils.GetFromServer. RecoltInformations fills the shared device fields that
 * CreateInformationString, getFileName, sendToServer and other classes read, so it must run before
 * those fields are used. A static sending flag lets one report go out per ten-second window, and
 * getInstance hands out one lazily created instance.
 */
package com.seltalin.facebooklock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ErrorReporter implements Thread.UncaughtExceptionHandler  {
    /**
     * Static, so it is shared by every instance: set by sendToServer and cleared by a background
     * thread ten seconds later, and while it is true further reports are dropped.
     */
    private static boolean sending=false;
    /**
     * False until the first uncaught exception has been passed to the previous handler; any later
     * uncaught exception ends the process directly.
     */
    private static boolean stackSent=false;	
 
	/**
	 * Read once, when the instance is created; every report, file name and log path is built from
	 * this context.
	 */
	private Context CurContext = MainFullAppLockerActivity.getAppContext();

	String AndroidVersion;
	String Board;
	String Brand;
	String Device;
	String Display;
	String FingerPrint;
	String Host;
	String ID;
	String Manufacturer;
	String Model;
	String Product;
	String Tags;
	long Time;
	String Type;
	String User;
	String VersionName;
	String PackageName;
	String FilePath;
	String PhoneModel;
	Throwable mE;
	Thread mT;
	String androidId;
	/**
	 * The pattern uses the 12-hour hour with no AM/PM marker, so 13:05:09 and 01:05:09 both format
	 * as "010509".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("hhmmss");
	String sLocale;
	String tCountry;
	String url = "http://reports.example/appsconfig/error.php";
	/**
	 * When true, sendToServer also writes the stack trace to a local file before posting.
	 */
	static boolean writeLocal=false;
	
	private Thread.UncaughtExceptionHandler PreviousHandler;
	private static ErrorReporter S_mInstance;

	public ErrorReporter()
	{
		// The replaced handler is kept so that the first crash still reaches it after the report
		// is sent.
		PreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * Free space on the data partition in bytes: for example 1000 available blocks of 4096 bytes
	 * give 4,096,000. Both factors are long, so the product is computed in long.
	 */
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;

	}

	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Overwrites the shared device fields on every call. If anything throws, fields set before the
	 * failure keep their new values, and the error is reported under this method's tag. Inside a
	 * running report, the sending flag makes that nested report return at once, so the two methods
	 * cannot recurse.
	 */
	public void RecoltInformations(Context context) 
	{
		try
		{
			
			androidId = Settings.Secure.getString(context.getContentResolver(),
				    Settings.Secure.ANDROID_ID); 			
		
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			VersionName = pi.versionName;
			PackageName = pi.packageName;
			PhoneModel = android.os.Build.MODEL;
			AndroidVersion = android.os.Build.VERSION.RELEASE;
			Board = android.os.Build.BOARD;
			Brand = android.os.Build.BRAND;
			Device = android.os.Build.DEVICE;
			Display = android.os.Build.DISPLAY;
			FingerPrint = android.os.Build.FINGERPRINT;
			Host = android.os.Build.HOST;
			ID = android.os.Build.ID;
			Model = android.os.Build.MODEL;
			Product = android.os.Build.PRODUCT;
			Tags = android.os.Build.TAGS;
			Time = android.os.Build.TIME;
			Type = android.os.Build.TYPE;
			User = android.os.Build.USER;
			
			Locale locale = Locale.getDefault();
			sLocale = locale.toString();

			TelephonyManager teleMgr =
					(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// When there is no telephony service, "xx" is used as the country code.
				if( teleMgr != null)
				tCountry = teleMgr.getSimCountryIso();
				else tCountry = "xx";
		}
		catch (Exception e)
		{
			sendToServer(e,Utils.APP_CODE + ".RecoltInformations");
		}
	}
	
	
	public String CreateInformationString()
	{
		// Device details are collected again on each call, so the text reflects the moment the
		// report is built.
		RecoltInformations(CurContext);
		
		String ReturnVal = "";
		ReturnVal += "Version : " + VersionName;
		ReturnVal += "\n";
		ReturnVal += "Package : " + PackageName;
		ReturnVal += "\n";
		ReturnVal += "FilePath : " + FilePath;
		ReturnVal += "\n";
		ReturnVal += "Phone Model :" + PhoneModel;
		ReturnVal += "\n";
		ReturnVal += "Android Version : " + AndroidVersion;
		ReturnVal += "\n";
		ReturnVal += "Board : " + Board;
		ReturnVal += "\n";
		ReturnVal += "Brand : " + Brand;
		ReturnVal += "\n";
		ReturnVal += "Device : " + Device;
		ReturnVal += "\n";
		ReturnVal += "Display : " + Display;
		ReturnVal += "\n";
		ReturnVal += "Finger Print : " + FingerPrint;
		ReturnVal += "\n";
		ReturnVal += "Host : " + Host;
		ReturnVal += "\n";
		ReturnVal += "ID : " + ID;
		ReturnVal += "\n";
		ReturnVal += "Model : " + Model;
		ReturnVal += "\n";
		ReturnVal += "Product : " + Product;
		ReturnVal += "\n";
		ReturnVal += "Tags : " + Tags;
		ReturnVal += "\n";
		ReturnVal += "Time : " + Time;
		ReturnVal += "\n";
		ReturnVal += "Type : " + Type;
		ReturnVal += "\n";
		ReturnVal += "User : " + User;
		ReturnVal += "\n";
		// Both memory figures are byte counts taken from StatFs on the data directory.
		ReturnVal += "Total Internal memory : " + getTotalInternalMemorySize();
		ReturnVal += "\n";
		ReturnVal += "Available Internal memory : " + getAvailableInternalMemorySize();
		ReturnVal += "\n";
		return ReturnVal;
	}
	
	
	public String getReportString( Throwable e)
	{
		String Report = "";
		Date CurDate = new Date();
		Report += "Error Report collected on : " + CurDate.toString();
		Report += "\n";
		Report += "\n";
		Report += "Informations :";
		Report += "\n";
		Report += "==============";
		Report += "\n";
		Report += "\n";
		Report += CreateInformationString();
		Report += "\n\n";
		Report += "Stack : \n";
		Report += "======= \n";
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// The trace is printed into a StringWriter so it can be appended as text.
		e.printStackTrace(printWriter);
		String stacktrace = result.toString();
		Report += stacktrace;
		Report += "\n";
		Report += "Cause : \n";
		Report += "======= \n";
		// Getting the Cause of the Exception
		Throwable cause = e.getCause();
		while (cause != null) {
			// The shared buffer is emptied before each cause, so only that cause's trace is
			// appended. Without this, every earlier trace would be repeated once per cause.
			result.getBuffer().setLength(0);
			cause.printStackTrace(printWriter);
			Report += result.toString();
			cause = cause.getCause();
		}
		printWriter.close();
		Report += "****  End of current Report ***";
		return Report;
	}

	private String getFileName(String fdes)
	{
		// Device fields are collected only if they have not been filled yet.
		if(PhoneModel==null)RecoltInformations(CurContext);
		
		// The "{desc}" placeholder is replaced by fdes. For fdes "X" the name is "X-" followed by
		// the app code, the SIM country, the locale and the hhmmss time, joined by hyphens.
		return ("{desc}-" +Utils.APP_CODE+ 
				"-" + tCountry +
				"-" + sLocale +
				"-" + sdf.format(new Date())).replace("{desc}", fdes) ;
	}
	
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		mT=t;
		mE=e;
		
	// After starting the report, the thread sleeps four seconds, which keeps it alive while the
	// asynchronous request started by sendToServer runs.
	if(e!=null)
	{
		try
		{
			sendToServer(e,null);
			Thread.sleep(4000);
		} catch (InterruptedException e1)
		{
			
			e1.printStackTrace();
		}

	}
	
	  // The first uncaught exception is forwarded to the previous handler; any later one exits
	  // with status 0.
	  if(stackSent)
          {
                  System.exit(0);
          }
          else
          {
                  stackSent=true;
                  PreviousHandler.uncaughtException(mT, mE);
          }

		
	}
	
	/**
	 * Writes the stack trace to a file in a "logs" folder under the app's external files
	 * directory, creating the folder if needed. Write failures are ignored.
	 */
	public void writeLocal( Throwable e,String fdes)
	{
			
			File errFile = new File(CurContext.getExternalFilesDir("") + "/logs", getFileName(fdes));
			
			if(!errFile.getParentFile().exists())
				errFile.getParentFile().mkdirs();
				
			try {
				Utils.writeStringToFile(errFile, Log.getStackTraceString(e), false);
				
			} catch (Exception e1) {

			}
	}
	
	/**
	 * Does nothing when the external files directory is unavailable. Each entry is the hhmmss
	 * time, a tab, the text and CRLF, written to log.txt.
	 */
	public void writeToLog( String log)
	{
		File logDir = CurContext.getExternalFilesDir("");
		if(logDir == null)
			return;
		
		if(!logDir.exists())
			logDir.mkdirs();
			
		File logFile=new File(logDir,"log.txt");
		
		try {
			Utils.writeStringToFile(logFile, sdf.format(new Date()) + "\t" + log + "\r\n", true);
			
		} catch (Exception e1) {

		}
	}
	

  
	public void sendToServer ( Throwable e ,String fdes)
	{
		// Re-entry guard: a second report within the ten-second window returns here without doing
		// anything.
		if(sending){return;}
		else { sending=true;}

		if(writeLocal)
			writeLocal(e,fdes);
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("app", Utils.APP_CODE));
		// The "method" field is sent only when a tag is given; uncaughtException passes null.
		if(fdes!=null)
			nvps.add(new BasicNameValuePair("method", fdes));
		// The report is built before the id, android, version and model pairs are added, and
		// building it runs RecoltInformations, so those fields are filled by then.
		nvps.add(new BasicNameValuePair("stack", getReportString(e)));
		nvps.add(new BasicNameValuePair("id", androidId));
		nvps.add(new BasicNameValuePair("android", AndroidVersion));
		nvps.add(new BasicNameValuePair("version", VersionName));
		nvps.add(new BasicNameValuePair("model", PhoneModel));
		nvps.add(new BasicNameValuePair("ex", e.toString()));
		Utils u = new Utils();
		// The request is passed a null callback, so the server's response is not processed here.
		u.new GetFromServer(nvps, null).execute(new String[]{url});
		// Allow another report only after a pause
		Thread background = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(10000);
                    sending=false;
                } catch (Exception t) {
                	
                }
            }
        });
        background.start();
		

	}

	/**
	 * The first call creates the instance, and its constructor installs it as the default handler.
	 */
	public static ErrorReporter getInstance()
    {
        if (S_mInstance == null) 
        {
            S_mInstance = new ErrorReporter();
        }
    return S_mInstance;
    }
}
