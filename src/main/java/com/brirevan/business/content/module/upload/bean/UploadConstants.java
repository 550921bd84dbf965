/*
 * Constants for the upload module: integer codes for the kind of video being published, kept only
 * in source, and a fixed tag string.
 */
package com.brirevan.business.content.module.upload.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface UploadConstants {

    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    @interface VideoType {
        int NORMAL_VIDEO = 0;//普通视频
        int POINT_VIDEO = 1;
    }

    String UPLOAD_FLOAT_VIEW_TAG = "upload_view";
}
