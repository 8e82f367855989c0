/*
 * Used by the paged list beans as their ext_link field.
 */
package com.daldevel.f4c.processor.bean.resp.base;

import lombok.Data;

/**
 * The paging link of a list answer: the address of the next page, empty on the last one.
 */
@Data
public class ExtLink {
    private String next;
}
