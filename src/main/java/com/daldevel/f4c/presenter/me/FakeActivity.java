package com.daldevel.f4c.presenter.me;

import android.app.Activity;

/**
 * Function: 没有页面的一个activity
 */
public class FakeActivity extends Activity {}
