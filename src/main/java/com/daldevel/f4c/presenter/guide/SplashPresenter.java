/*
 * Runs the splash step on action 912. It sends reports 1 and 21, a UV report and an update check.
 * Two seconds later it opens the introduction on first run, or the home screen otherwise, then
 * finishes the splash activity.
 */
package com.daldevel.f4c.presenter.guide;

import android.os.Handler;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiCallback;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.stats.PvManager;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.ui.guide.IntroductionActivity;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.guide.LaunchView;

public class SplashPresenter extends BasePresenter<LaunchView> {

	public SplashPresenter(LaunchView launchView) {
		super(launchView);

	}

	@Override
	public void onAttach(LaunchView launchView) {
		super.onAttach(launchView);
	}

	@Override
	public void dispatchAction(int action, LaunchView i, Object... objects) {
		super.dispatchAction(action, i, objects);
		switch (action) {
		case 912:
			ApiClient.getInstance().reportStatistics(1, "");
			PvManager.getInstance().reportUv(i.getContext());
			ApiClient.getInstance().reportStatistics(21, "");
			// If the update check fails, the three reports and the check are sent again once after
			// 60000 ms; the retry's error handler posts nothing further.
			ApiClient.getInstance().checkUpdate(new ApiCallback() {
				@Override
				public void onSuccess(Object response) {
				}

				@Override
				public void onError(String msg) {
					// 失败后一分钟再上报一次
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ApiClient.getInstance().reportStatistics(1, "");
							PvManager.getInstance().reportUv(i.getContext());
							ApiClient.getInstance().reportStatistics(21, "");
							ApiClient.getInstance().checkUpdate(new ApiCallback() {
								@Override
								public void onSuccess(Object response) {
								}

								@Override
								public void onError(String msg) {
								}
							});
						}
					}, 60000);
				}
			});
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// A missing flag reads as true, so a first launch shows the introduction;
					// nothing here sets it to false.
					boolean isFirst = (boolean) SharePrefs.get(i.getContext(), "xhuHryDz0Q85bKbl", true);
                    if (isFirst)
						IntroductionActivity.startActivity(i.getActivity());
					else
						HomeActivity.startNormeActivity(i.getActivity());
					i.getActivity().finish();
				}
			}, 2000L);
			break;

		}
	}
}
