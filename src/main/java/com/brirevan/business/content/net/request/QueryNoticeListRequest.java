/*
 * Holds the paging parameters of a query for the notices that one likee has received, as a mutable
 * bean with a getter, a setter and a toString entry for each field.
 */
package com.brirevan.business.content.net.request;

/**
 * 查询我的消息列表请求
 *
 */

public class QueryNoticeListRequest {

    /**
     * 被点赞人（当前手表 watchId）
     */
    private String likee;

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
     * This is a 0-based item index, not a page number. The default of 0 asks for the list from its
     * first item.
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
        return "QueryNoticeListRequest{" +
                "likee='" + likee + '\'' +
                ", startIndex=" + startIndex +
                ", pageSize=" + pageSize +
                '}';
    }
}
