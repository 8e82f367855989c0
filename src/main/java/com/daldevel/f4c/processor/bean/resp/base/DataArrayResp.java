/*
 * Generic element type T; callSuper makes equality cover code and msg as well as the list.
 */
package com.daldevel.f4c.processor.bean.resp.base;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An answer whose data is a list.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DataArrayResp<T> extends BaseResp {
    private List<T> data;
}
