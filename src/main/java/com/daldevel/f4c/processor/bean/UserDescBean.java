package com.daldevel.f4c.processor.bean;

import com.daldevel.f4c.processor.bean.resp.base.DataArrayResp;

/**
 * Sample self-introductions to pick from.
 */
public class UserDescBean extends DataArrayResp<String> {
}
