/*
 * Holds its view, registers itself as that view's listener, and leaves every result, lifecycle and
 * action callback empty for subclasses to override as needed.
 */
package com.daldevel.f4c.presenter;

import com.daldevel.f4c.processor.OnResultListener;
import com.daldevel.f4c.view.BaseView;
import com.daldevel.f4c.view.ViewListener;

public class BasePresenter<VIEW extends BaseView> implements OnResultListener,ViewListener<VIEW>{

	protected VIEW view;

	/**
	 * The view must be non-null, because setViewListener is called on it at once.
	 */
	public BasePresenter(VIEW view) {
		this.view = view;
		this.view.setViewListener(this);
	}

	@Override
	public void onResult(int commandCode, Object o) {

	}

	@Override
	public void onAttach(VIEW i) {

	}

	@Override
	public void onDetach(VIEW i) {

	}

	@Override
	public void onCreate(VIEW i) {

	}

	@Override
	public void onDestroy(VIEW i) {

	}

	@Override
	public void dispatchAction(int action, VIEW i, Object... objects) {

	}


}
