/*
 * @AllArgsConstructor takes (name, url) in field order, so new SwitchVideoModel(label, address)
 * fills both.
 */
package com.daldevel.f4c.processor.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One quality choice of a video: its label and address.
 */
@Data
@AllArgsConstructor
public class SwitchVideoModel {
    private String name;
    private String url;
}
