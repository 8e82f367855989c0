package com.daldevel.f4c.view.image;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class TopActivityChecker {
	
	/**
	 * Compares the package name of the top task's top activity with class2find. A null or empty
	 * class2find always yields false.
	 */
	public static boolean isTopActivity(Context context, String class2find) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 取栈顶Activity所在的包名
		String Top_ActivityPkg = am.getRunningTasks(1).get(0).topActivity
				.getPackageName();
		if (!TextUtils.isEmpty(class2find)) {
			return class2find.equals(Top_ActivityPkg);
		}else{
			return false;
		}
	}

}
