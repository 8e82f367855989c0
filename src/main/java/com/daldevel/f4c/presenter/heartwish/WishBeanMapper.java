/*
 * Turns one server wish into a WishBean row. Request fields are copied only when a request is
 * present, and response fields only when a response is present. A missing response gives the row
 * the REQ status code in place of a server status.
 */
package com.daldevel.f4c.presenter.heartwish;

import com.daldevel.f4c.presenter.args.UiMapper;
import com.daldevel.f4c.processor.bean.PublishWishBean;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.heartwish.WishBean;

/**
 * Builds a row of the published-wish list from the server's wish: the req* fields come from the
 * wish request, the res* fields from its response (the server sends status -1 while nobody has answered), and
 * the request's and the response's not-interested links.
 */
public class WishBeanMapper implements UiMapper<WishBean, PublishWishBean.DataBean> {

    @Override
    public WishBean convert(PublishWishBean.DataBean data) {
        WishBean bean = new WishBean();
        if (data.getRequest() != null) {
            // The request timestamp is narrowed to int by a cast, so a value outside the int range
            // wraps around.
            bean.setReqTime((int) data.getRequest().getTs());
            bean.setReqWants(data.getRequest().getTitle());
            bean.setReqDecs(data.getRequest().getDesc());
            bean.setReqPay(data.getRequest().getPay());
            if (data.getRequest().getRel_link() != null) {
                bean.setReqNotInterestedUrl(data.getRequest().getRel_link().getNot_interested());
            }
        }
        if (data.getResponse() == null) {
            bean.setResStatus(WishBean.WishStatus.REQ.getCode());
        } else {
            bean.setResStatus(data.getResponse().getStatus());
            bean.setResImg(data.getResponse().getCover_url());
            bean.setResDes(data.getResponse().getVideo_name());
            bean.setResSize(data.getResponse().getSize());
            // An id that StringUtils.isEmpty rejects leaves resId unset. A non-numeric id throws
            // NumberFormatException from parseInt.
            if (!StringUtils.isEmpty(data.getResponse().getId())) {
                bean.setResId(Integer.parseInt(data.getResponse().getId()));
            }
            bean.setReqState(data.getResponse().getComplaint());
            if (data.getResponse().getRel_link() != null) {
                bean.setResNotInterestedUrl(data.getResponse().getRel_link().getNot_interested());
            }
        }
        return bean;
    }
}
