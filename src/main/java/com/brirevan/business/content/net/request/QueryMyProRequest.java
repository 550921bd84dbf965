/*
 * Holds the parameters of a paged query for one author's works, together with the watch that asks
 * for them. It is a mutable bean whose getters, setters and toString cover all four fields.
 */
package com.brirevan.business.content.net.request;

/**
 * 查询作品列表请求
 *
 */

public class QueryMyProRequest {

    /**
     * 当前手表 watchId
     */
    private String currentWatchId;

    /**
     * 作者
     */
    private String vlogerId;

    /**
     * 页码，从 1 开始
     */
    private int pageNum;

    /**
     * 页面大小
     */
    private int pageSize;

    public String getCurrentWatchId() {
        return currentWatchId;
    }

    public void setCurrentWatchId(String currentWatchId) {
        this.currentWatchId = currentWatchId;
    }

    /**
     * The author whose works are listed is kept in a separate field from currentWatchId, so one
     * watch can ask for another author's list.
     */
    public String getVlogerId() {
        return vlogerId;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    /**
     * Pages count from 1 here, while the like, biu and notice requests use a 0-based item index.
     * An unset pageNum is 0, which is below that start.
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "QueryMyProRequest{" +
                "currentWatchId='" + currentWatchId + '\'' +
                ", vlogerId='" + vlogerId + '\'' +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                '}';
    }
}
