package com.daldevel.f4c.view.complain;

import com.daldevel.f4c.view.BaseView;

/**
 * 投诉页的接口
 */
public interface ComplainView extends BaseView {

    /**
     * 添加图片
     *
     * @param url 图片地址
     */
    void addImage(String url);

    /**
     * 投诉内容为空
     */
    void emptyContent();

    /**
     * 加载状态，加载中则显示进度条，否则取消进度条
     *
     * @param isShow 是否加载中
     */
    void setLoading(boolean isShow);
}
