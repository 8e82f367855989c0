/*
 * Builds a Fragment from its class through Fragment.instantiate, which calls the class's public
 * no-argument constructor.
 */
package com.daldevel.f4c.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment工厂类
 */
public class FragmentFactory {
    public static Fragment createFragment(Context context, Class<? extends Fragment> cls) {
        return Fragment.instantiate(context, cls.getName());
    }
}
