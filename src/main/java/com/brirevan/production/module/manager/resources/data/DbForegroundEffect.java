/*
 * Maps one foreground effect resource to a row of the ForegroundEffect table, adding columns for
 * SDK name, minimum SDK version and supported aspect ratio to the shared ones. Because those
 * fields carry the Gson keys sN, sMinVer and sRa, convertServerExtraContent can parse a server
 * config string straight into this class.
 */
package com.brirevan.production.module.manager.resources.data;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 视频制作贴纸效果配置表
 *
 * */
@DatabaseTable(tableName = ResourceConstants.DbName.FOREGROUND_EFFECT)
public class DbForegroundEffect extends DbAbsResource {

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
        // The parsed DbForegroundEffect is only a carrier: its three extra values are copied over,
        // so an absent key becomes null, or 0 for sdkMinVersion. Any shared value it happens to
        // hold is ignored, keeping this row's name, urls and versions.
        DbForegroundEffect effect = JSONUtil.fromJSON(configJson, DbForegroundEffect.class);
        setSdkName(effect.getSdkName());
        setSdkMinVersion(effect.getSdkMinVersion());
        setSupportAspectRatio(effect.getSupportAspectRatio());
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
        // Prints the foreground effect fields before the shared ones, with resourceLocalVersion
        // under its own name, unlike the base toString.
        return "DbForegroundEffect{" +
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
