/*
 * Maps one filter resource to a row of the filter table, adding columns for SDK name, minimum SDK
 * version and supported aspect ratio to the shared ones. The Gson keys sN, sMinVer and sRa on
 * those fields let convertServerExtraContent read them from a server config string.
 */
package com.brirevan.production.module.manager.resources.data;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 滤镜效果配置表
 *
 * */
@DatabaseTable(tableName = ResourceConstants.DbName.FILTER)
public class DbFilter extends DbAbsResource{

    /**
     *支持的sdk名称
     */
    @SerializedName(value = "sN")
    @DatabaseField
    String sdkName;

    /*
     *支持的sdk最低版本
     */
    @SerializedName(value = "sMinVer")
    @DatabaseField
    int sdkMinVersion;

    /**
     * 支持的视频长宽比
     */
    @SerializedName(value = "sRa")
    @DatabaseField
    String supportAspectRatio;

    @Override
    public void convertServerExtraContent(String configJson) {
        // Gson creates a separate DbFilter through the no-argument constructor; any of sN, sMinVer
        // or sRa missing from configJson turns into null, or 0 for the version, on this object.
        // Shared columns parsed into the temporary object are dropped.
        DbFilter filter = JSONUtil.fromJSON(configJson, DbFilter.class);
        setSdkName(filter.getSdkName());
        setSdkMinVersion(filter.getSdkMinVersion());
        setSupportAspectRatio(filter.getSupportAspectRatio());
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public int getSdkMinVersion() {
        return sdkMinVersion;
    }

    public void setSdkMinVersion(int sdkMinVersion) {
        this.sdkMinVersion = sdkMinVersion;
    }

    public String getSupportAspectRatio() {
        return supportAspectRatio;
    }

    public void setSupportAspectRatio(String supportAspectRatio) {
        this.supportAspectRatio = supportAspectRatio;
    }

    @Override
    public String toString() {
        // Prints the filter fields before the shared ones, with resourceLocalVersion under its own
        // name, unlike the base toString.
        return "DbFilter{" +
                "sdkName='" + sdkName + '\'' +
                ", sdkMinVersion=" + sdkMinVersion +
                ", supportAspectRatio='" + supportAspectRatio + '\'' +
                ", name='" + name + '\'' +
                ", uploadTime=" + uploadTime +
                ", remoteVersion=" + remoteVersion +
                ", resourceLocalVersion=" + resourceLocalVersion +
                ", thumbnailLocalVersion=" + thumbnailLocalVersion +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailMd5='" + thumbnailMd5 + '\'' +
                ", thumbnailLocalPath='" + thumbnailLocalPath + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", resourceMd5='" + resourceMd5 + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }
}
