/*
 * Gives the app one lazily created FinalDb database and typed access to a private
 * SharedPreferences file named after the package. The database sits in mishuapay/db on external
 * storage and takes its name from the databasePath preference, so creating it needs the
 * application instance to exist. Setters write with a synchronous commit and ignore its result;
 * getters return a fixed default when the key is missing.
 */
package com.melberix.payclient.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.melberix.payclient.application.ApplicationEx;
import com.melberix.payclient.utils.DateUtils;
import com.melberix.payclient.utils.LogUtils;

import java.text.ParseException;
import java.util.Date;

import net.tsz.afinal.FinalDb;

public class AppStorage {
	
	/**
	 * Volatile so a thread that passes the outer null check in getDatabase gets a fully built
	 * instance.
	 */
	private static volatile FinalDb database;
	/**
	 * Read only when the database is first created; later changes do not reach the instance
	 * already open.
	 */
	public static int DB_VERSION = 103;
	private static Object databaseLock = new Object();

	
	/**
	 * The second null check inside the lock keeps two racing first calls from creating two
	 * instances.
	 */
	public static FinalDb getDatabase()  {
		if (database == null) {
			synchronized (databaseLock) {
				if (database == null) {
					LogUtils.log("初次打开软件", "创建数据库");
					FinalDb.DaoConfig daoConfig = new FinalDb.DaoConfig();
					daoConfig.setTargetDirectory(Environment.getExternalStorageDirectory()+"/"+"mishuapay/db");
					daoConfig.setDbName(getDbName());
					daoConfig.setContext(ApplicationEx.getInstance());
					daoConfig.setDbVersion(DB_VERSION);
					database = FinalDb.create(daoConfig);
				}
			}
		}
		return database;
	}

	/**
	 * Falls back to DB_NAME when no databasePath was saved.
	 */
	public static String getDbName() {
			return getPrefs().getString("databasePath", AppConstants.DB_NAME);
	}
	



	public static SharedPreferences getPrefs() {
		return ApplicationEx.getInstance().getSharedPreferences(ApplicationEx.getInstance().getPackageName(),
				Context.MODE_PRIVATE);
	}
	
	
	/**
	 * With nothing saved, the default is now, formatted and parsed back through the same DateUtils
	 * format; a parse failure also gives now.
	 */
	public static Date getLaunchTime()  {
		Date lastTime;
		try {
			lastTime = DateUtils.getDateFormat().parse(getPrefs().getString("lauchtime", DateUtils.getDateFormat().format(new Date())));
		} catch (ParseException e) {
			e.printStackTrace();
			lastTime = new Date();
		}
		return lastTime;
	}

	public static void setLaunchTime(Date lastTime) {
		getPrefs().edit().putString("lauchtime", DateUtils.getDateFormat().format(lastTime)).commit();
	}
	
	
	public static String getLastCheckedVersion() {
		return getPrefs().getString("LastCheckedVersion", "0");
	}

	public static void setLastCheckedVersion(String lastCheckedVersion) {
		getPrefs().edit().putString("LastCheckedVersion", lastCheckedVersion).commit();
	}

	public static void setLoginUserName(String username) {
		getPrefs().edit().putString("LoginUserName", username).commit();
	}

	public static void setLoginUserPsw(String username) {
		getPrefs().edit().putString("LoginUserPsw", username).commit();
	}
	
	public static String getLoginUserName() {
		return getPrefs().getString("LoginUserName", "");
	}

	public static String getLoginUserPsw() {
		return getPrefs().getString("LoginUserPsw", "");
	}


	public static void setHomeAccountLoadTime(long loadTime) {
		getPrefs().edit().putLong("homeaccountloadTime", loadTime).commit();
	}

	/**
	 * 0 until a load time has been saved.
	 */
	public static long getHomeAccountLoadTime() {
		return getPrefs().getLong("homeaccountloadTime", 0);
	}


	public static void setHomeSettLoadTime(long loadTime) {
		getPrefs().edit().putLong("homesettloadTime", loadTime).commit();
	}

	public static long getHomeSettLoadTime() {
		return getPrefs().getLong("homesettloadTime", 0);
	}


	public static void setHomeTradeLoadTime(long loadTime) {
		getPrefs().edit().putLong("hometradeloadTime", loadTime).commit();
	}

	public static long getHomeTradeLoadTime() {
		return getPrefs().getLong("hometradeloadTime", 0);
	}


}
