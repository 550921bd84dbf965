/*
 * Holds one page of an author's works as DbProductionData items together with the total number of
 * pages, as a mutable bean.
 */
package com.brirevan.business.content.net.response;

import com.brirevan.common.bean.dao.DbProductionData;

import java.util.List;

/**
 * 查询作品列表响应
 *
 */

public class QueryMyProResponse {

    /**
     * 作品列表
     */
    private List<DbProductionData> vlogs;

    /**
     * 总页数
     */
    private int totalPage;

    /**
     * May be null if the response carries no vlogs field.
     */
    public List<DbProductionData> getVlogs() {
        return vlogs;
    }

    public void setVlogs(List<DbProductionData> vlogs) {
        this.vlogs = vlogs;
    }

    /**
     * Stays 0 until it is set, so a response that never set it reports no pages.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so the text of every item is included, and
        // a null list prints as null.
        return "QueryMyProResponse{" +
                "vlogs=" + vlogs +
                ", totalPage=" + totalPage +
                '}';
    }
}
