/*
 * Base of CoinBean.DataBean; num against max tells whether the task can run again, e.g. num 2 of
 * max 3 leaves one more run.
 */
package com.daldevel.f4c.processor.bean.resp;

import com.daldevel.f4c.processor.bean.resp.base.LinkBean;

import lombok.Data;

/**
 * One coin task: its id, name, reward, how often it was done and may be done, and its exec link.
 */
@Data
public class TaskData {
    private int id;
    private String name;
    private int payment;
    private int num;
    private int max;
    private LinkBean rel_link;
}
