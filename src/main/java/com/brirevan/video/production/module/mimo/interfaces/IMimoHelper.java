/*
 * Operations callers use on a bound helper: create from media, read the replace maximum, release.
 */
package com.brirevan.video.production.module.mimo.interfaces;

import com.brirevan.common.bean.MediaData;

import java.util.List;

public interface IMimoHelper {
    void createMimo(List<MediaData> mediaDataList);

    long getMimoReplaceMax();

    void release();
}
