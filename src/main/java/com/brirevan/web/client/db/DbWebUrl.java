/*
 * ORMLite entity with a generated id and one url column. WebClientManager looks rows up by the
 * column name url, which ORMLite takes from the field name, so renaming the field changes the
 * column it queries.
 */
package com.brirevan.web.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A web page address kept by the web client, in the vlog database.
 */
@DatabaseTable(tableName = "tb_web_url")
public class DbWebUrl {

    /**
     * Assigned by the database on create; with no getter or setter, only toString shows it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "DbWebUrl{" +
                "id=" + id +
                ", url='" + url + '\'' +
                '}';
    }
}
