package com.daldevel.f4c.processor.bean;

import java.io.Serializable;

/**
 * A video handed to the chat screen as the "video_info" extra.
 */
public class VideoInfoBean implements Serializable {
}
