/*
 * Pairs one preloaded XtcVideoPlayer with the DbProductionData it belongs to; both start null and
 * are set and read through plain accessors.
 */
package com.brirevan.business.content.module.bean;

import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

/**
 * 预加载一条视频的播放器 和其产品
 */
public class PreLoadVideoBean {

    /**
     * Set independently of productionData; nothing here keeps the two in step.
     */
    private XtcVideoPlayer preLoadPlayer;

    private DbProductionData productionData;

    public XtcVideoPlayer getPreLoadPlayer() {
        return preLoadPlayer;
    }

    public void setPreLoadPlayer(XtcVideoPlayer preLoadPlayer) {
        this.preLoadPlayer = preLoadPlayer;
    }

    public DbProductionData getProductionData() {
        return productionData;
    }

    public void setProductionData(DbProductionData productionData) {
        this.productionData = productionData;
    }

    @Override
    public String toString() {
        // Relies on each field's own toString and prints null for an unset field.
        return "PreLoadVideoBean{"
            + "preLoadPlayer=" + preLoadPlayer
            + ", productionData=" + productionData
            + '}';
    }
}
