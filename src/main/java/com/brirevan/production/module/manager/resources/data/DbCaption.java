/*
 * Maps one caption resource to a row of the caption table, adding columns for SDK name, minimum
 * SDK version and supported aspect ratio to the shared ones. Those three fields also carry the
 * Gson keys sN, sMinVer and sRa, which is how convertServerExtraContent reads them from a server
 * config string.
 */
package com.brirevan.production.module.manager.resources.data;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 视频制作文字特效配置表
 *
 * */
@DatabaseTable(tableName = ResourceConstants.DbName.CAPTION)
public class DbCaption extends DbAbsResource {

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
        // Gson builds a fresh DbCaption through its no-argument constructor; a key absent from
        // configJson leaves the copied value null, or 0 for sdkMinVersion. Shared fields that Gson
        // may also fill in the temporary object are not copied.
        DbCaption caption = JSONUtil.fromJSON(configJson, DbCaption.class);
        setSdkName(caption.getSdkName());
        setSdkMinVersion(caption.getSdkMinVersion());
        setSupportAspectRatio(caption.getSupportAspectRatio());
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
        // Prints the caption fields before the shared ones, with resourceLocalVersion under its
        // own name, unlike the base toString.
        return "DbCaption{" +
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
