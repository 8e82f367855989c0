/*
 * Generic payload type T; callSuper makes equality include code and msg besides data.
 */
package com.daldevel.f4c.processor.bean.resp.base;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An answer whose data is one object.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DataResp<T> extends BaseResp {
    private T data;
}
