/*
 * image_count is a String, not an int, so it is set as text, for example "2".
 */
package com.daldevel.f4c.processor.bean;

import lombok.Data;

/**
 * A complaint about a help, sent as JSON beside its images.
 */
@Data
public class ReportBean {
    private String desc;
    private String image_count;
    private int help_id;
}
