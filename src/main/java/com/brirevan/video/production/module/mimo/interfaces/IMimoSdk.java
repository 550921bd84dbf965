/*
 * SDK-side operations MimoHelper calls, each keyed by the tag the helper generates, so all calls
 * made through one helper carry the same tag.
 */
package com.brirevan.video.production.module.mimo.interfaces;

import com.brirevan.common.bean.MediaData;

import java.util.List;

public interface IMimoSdk {
    void initMimoData(String mimoTag, String mimoStr, IMimoListener mimoListener);

    void createMimo(String mimoTag, List<MediaData> mediaDataList);

    long getMimoReplaceMax(String mimoTag);

    void releaseMimo(String mimoTag);
}
