/*
 * Holds the paging parameters of a query for the likes or biu that one liker has given, as a plain
 * mutable bean. Each field has a getter and a setter, and toString prints all three fields.
 */
package com.brirevan.business.content.net.request;

/**
 * 查询我的喜欢 / 我的biu 列表请求
 *
 */

public class QueryLikeOrBiuRequest {

    /**
     * 点赞人（当前手表 watchId）
     */
    private String liker;

    /**
     * 起始索引，从 0 开始
     */
    private int startIndex;

    /**
     * 页面大小
     */
    private int pageSize;

    public String getLiker() {
        return liker;
    }

    public void setLiker(String liker) {
        this.liker = liker;
    }

    /**
     * This is an item index, not a page number. It differs from QueryMyProRequest's pageNum, which
     * starts at 1. Until it is set it is 0, the first item.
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
        // The liker is printed inside quotes, so a null liker shows as 'null'.
        return "QueryLikeOrBiuRequest{" +
                "liker='" + liker + '\'' +
                ", startIndex=" + startIndex +
                ", pageSize=" + pageSize +
                '}';
    }
}
