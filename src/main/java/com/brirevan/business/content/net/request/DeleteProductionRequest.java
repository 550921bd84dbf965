/*
 * Request body naming a watch and the list of vlog ids to delete from it; the class only holds the
 * two values and does no checking.
 */
package com.brirevan.business.content.net.request;

import java.util.List;

/**
 * 删除作品
 *
 */
public class DeleteProductionRequest {

    /**
     * 手表Id
     */
    private String watchId;

    /**
     * 作品列表
     */
    private List<Long> vlogIds;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public List<Long> getVlogIds() {
        return vlogIds;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up in this
     * request.
     */
    public void setVlogIds(List<Long> vlogIds) {
        this.vlogIds = vlogIds;
    }

}
