/*
 * Static helpers over the private "share_data" preferences file. put picks the typed setter from
 * the value's runtime type, and get picks the typed getter from the default's type, so a key
 * should be read with a default of the same type it was written with. Writes go through
 * EditorCompat, which applies asynchronously when Editor.apply exists and commits synchronously
 * otherwise.
 */
package com.daldevel.f4c.processor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharePrefs {

	public static void put(Context context, String key, Object object) {

		SharedPreferences sp = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Other types are stored as their toString() text; a null object reaches this branch
			// and throws NullPointerException.
			editor.putString(key, object.toString());
		}

		EditorCompat.apply(editor);
	}

	public static Object get(Context context, String key, Object defaultObject) {

		SharedPreferences sp = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);

		// A null default, or one of an unlisted type, returns null without reading the file.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			return null;
		}
	}

	public static void remove(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		EditorCompat.apply(editor);
	}

	private static class EditorCompat {
		/**
		 * Looked up once, when the nested class is first used.
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
				return clz.getMethod("apply");
			} catch (NoSuchMethodException ignored) {
			}

			return null;
		}

		/**
		 * Any reflection failure, or a missing apply method, falls through to the blocking commit.
		 */
		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException ignored) {
			} catch (IllegalAccessException ignored) {
			} catch (InvocationTargetException ignored) {
			}

			editor.commit();
		}

	}
}
