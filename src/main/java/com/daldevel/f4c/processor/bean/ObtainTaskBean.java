package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.BaseResp;

/**
 * Answer to claiming a task's coins.
 */
public class ObtainTaskBean extends BaseResp {
}
