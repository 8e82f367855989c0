package com.daldevel.f4c.view.image;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class TopActivityChecker {
	
	/**
	 * Compares the package name of the top task's top activity with packageName. A null or empty
	 * packageName always yields false.
	 */
	public static boolean isTopActivity(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 取栈顶Activity所在的包名
		String topPackage = am.getRunningTasks(1).get(0).topActivity
				.getPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			return packageName.equals(topPackage);
		}else{
			return false;
		}
	}

}
