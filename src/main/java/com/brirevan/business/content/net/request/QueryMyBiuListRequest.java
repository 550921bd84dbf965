/*
 * Holds the parameters of a paged query for the biu that one work has received, addressed to the
 * likee who owns it. It is a mutable bean whose getters, setters and toString cover all four
 * fields.
 */
package com.brirevan.business.content.net.request;

/**
 * 查询某个作品收到的 biu 列表请求
 *
 */

public class QueryMyBiuListRequest {

    /**
     * 被 biu 人（当前手表 watchId）
     */
    private String likee;

    /**
     * 作品id
     */
    private long vlogId;

    /**
     * 起始索引，从 0 开始
     */
    private int startIndex;

    /**
     * 页面大小
     */
    private int pageSize;

    public String getLikee() {
        return likee;
    }

    public void setLikee(String likee) {
        this.likee = likee;
    }

    /**
     * This is a primitive long, so a request that never set a work id carries 0, not null.
     */
    public long getVlogId() {
        return vlogId;
    }

    public void setVlogId(long vlogId) {
        this.vlogId = vlogId;
    }

    /**
     * Counts items from 0 like the other startIndex requests here, not pages, so it is read
     * together with pageSize rather than multiplied by it.
     */
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return "QueryMyBiuListRequest{" +
                "likee='" + likee + '\'' +
                ", vlogId=" + vlogId +
                ", startIndex=" + startIndex +
                ", pageSize=" + pageSize +
                '}';
    }
}
