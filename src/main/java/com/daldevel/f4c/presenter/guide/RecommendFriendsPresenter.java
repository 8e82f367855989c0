/*
 * On action 13398 or 13399 it starts the recommended-friends screen and finishes the current
 * activity; other actions do nothing.
 */
package com.daldevel.f4c.presenter.guide;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.ui.guide.RecommFriendsActivity;
import com.daldevel.f4c.view.guide.GuideView;

public class RecommendFriendsPresenter extends BasePresenter<GuideView> {

	public RecommendFriendsPresenter(GuideView guideView) {
		super(guideView);
	}

	@Override
	public void dispatchAction(int action, GuideView i, Object... objects) {
		super.dispatchAction(action, i, objects);
		switch (action) {
			case 13398:
			case 13399:
				// Started from the view's Context, while finishing still needs its Activity.
				RecommFriendsActivity.startActivity(i.getContext());
				i.getActivity().finish();
				break;
			default:
				break;
		}
	}
}
