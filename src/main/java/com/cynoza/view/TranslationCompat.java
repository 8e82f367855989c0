package com.cynoza.view;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes a view's vertical translation. When AnimatorProxy.NEEDS_PROXY is set, both
 * go through the proxy; otherwise they use the View API directly.
 */
public final class TranslationCompat {

	public static float getTranslation(final View view) {
		// Older platforms go through the animation proxy instead of the View API
		if (AnimatorProxy.NEEDS_PROXY) {
			return AnimatorProxy.wrap(view).getTranslationY();
		}
		return HoneycombTranslation.getTranslationY(view);
	}

	public static void setTranslation(final View view, final float y) {
		if (AnimatorProxy.NEEDS_PROXY) {
			AnimatorProxy.wrap(view).setTranslationY(y);
		} else {
			HoneycombTranslation.setTranslationY(view, y);
		}
	}

	private static final class HoneycombTranslation {

		static float getTranslationY(final View view) {
			return view.getTranslationY();
		}

		static void setTranslationY(final View view, final float y) {
			view.setTranslationY(y);
		}

	}

}
