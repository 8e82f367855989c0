/*
 * Lombok adds a no-arg constructor and one taking (file_name, file_length, file_md5, help_id) in
 * field order; no received size is kept here.
 */
package com.daldevel.f4c.processor.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The file of the upload in progress, as the server registered it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UploadFileInfo {
    private String file_name;
    private long file_length;
    private String file_md5;
    private int help_id;
}
