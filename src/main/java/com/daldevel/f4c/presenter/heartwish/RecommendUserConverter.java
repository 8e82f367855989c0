/*
 * Declares a UiMapper from RcomUserBean.DataBean to RecommendUserBean for the presenter layer.
 */
package com.daldevel.f4c.presenter.heartwish;

import com.daldevel.f4c.presenter.args.UiMapper;
import com.daldevel.f4c.processor.bean.RcomUserBean;
import com.daldevel.f4c.processor.bean.RecommendUserBean;

public class RecommendUserConverter implements UiMapper<RecommendUserBean,RcomUserBean.DataBean> {

    @Override
    public RecommendUserBean convert(RcomUserBean.DataBean data) {
        return null;
    }


}
