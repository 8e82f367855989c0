/*
 * Reports statistic 7 when built; on action 13398 or 13399 it opens the home screen and finishes
 * the guide activity, and other actions are ignored.
 */
package com.daldevel.f4c.presenter.guide;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.ui.home.HomeActivity;
import com.daldevel.f4c.view.guide.IntroductionView;

public class HomeGuidePresenter extends BasePresenter<IntroductionView> {

	public HomeGuidePresenter(IntroductionView introductionView) {
		super(introductionView);
		// Sent from the constructor, so each new presenter reports once more.
		ApiClient.getInstance().reportStatistics(7, "");
	}

	@Override
	public void dispatchAction(int action, IntroductionView i, Object... objects) {
		super.dispatchAction(action, i, objects);
		switch (action) {
			case 13398:
			case 13399:
				HomeActivity.startActivity(i.getActivity());
				i.getActivity().finish();
				break;
			default:
				break;
		}
	}
}
