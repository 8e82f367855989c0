/*
 * Keeps the logged-in user's LoginBean both in memory in AppManager and as JSON in SharePrefs, and
 * answers whether a user is logged in. getLogin returns null unless a boolean flag under a
 * separate preference key is true. When that flag is set, it serves the in-memory bean, or
 * rebuilds it from the stored JSON and caches it in AppManager.
 */
package com.daldevel.f4c.view.image;

import android.content.Context;

import com.daldevel.f4c.processor.bean.LoginBean;
import com.daldevel.f4c.processor.util.JsonUtil;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.view.AppManager;

public class LoginManager {

	private static LoginManager instance = null;

	/**
	 * 获取LoginManager实例
	 * 
	 * @return
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 用户登录成功后，保存登录数据
	 * 
	 * @param context
	 * @param loginBean
	 */
	public void saveLogin(Context context, LoginBean loginBean) {
		// Memory is updated before the JSON is persisted, so getLogin sees the new bean at once.
		AppManager.getInstance().setLoginBean(loginBean);
		String login = "lCLU8Im0Lexxmo5X";
		String account = JsonUtil.toJson(loginBean);
		SharePrefs.put(context, login, account);
	}

	/**
	 * 获取已登录的用户数据
	 * 
	 * @param context
	 * @return
	 */
	public LoginBean getLogin(Context context) {
		// The flag key differs from the key saveLogin writes, so saving a login does not set this
		// flag.
		Boolean isLogin = (Boolean) SharePrefs.get(context, "t0uBrKHkyHx6Sgrx",
				false);
		if (!isLogin) {
			return null;
		}
		// The in-memory bean comes first, and preferences are read only when it is null.
		LoginBean loginBean = AppManager.getInstance().getLoginBean();
		if (loginBean == null) {
			String loginJson = (String) SharePrefs.get(context,
					"lCLU8Im0Lexxmo5X", "");
			// An empty stored string is passed to JsonUtil as it is, so the result depends on how
			// fromJson treats empty input.
			loginBean = JsonUtil.fromJson(loginJson, LoginBean.class);
			AppManager.getInstance().setLoginBean(loginBean);
		}
		return loginBean;
	}

	/**
	 * 清除登录数据
	 * 
	 * @param context
	 */
	public void clearLogin(Context context) {
		// Removing the key and then storing an empty string leaves the key present but holding "".
		AppManager.getInstance().setLoginBean(null);
		SharePrefs.remove(context, "lCLU8Im0Lexxmo5X");
		SharePrefs.put(context, "lCLU8Im0Lexxmo5X", "");
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @return
	 */
	public boolean isLoggedIn(Context context) {
		// Goes through getLogin, so a true result requires the flag and may also reload the bean
		// from preferences.
		return getLogin(context) != null;
	}
}
