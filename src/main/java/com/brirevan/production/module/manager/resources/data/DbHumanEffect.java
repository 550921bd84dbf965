/*
 * Maps one human effect resource to a row of the HumanEffect table, adding columns for SDK name,
 * minimum SDK version and supported aspect ratio to the shared ones. The fields carry the Gson
 * keys sN, sMinVer and sRa, which convertServerExtraContent uses to read them from a server config
 * string.
 */
package com.brirevan.production.module.manager.resources.data;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 视频制作人物特效配置表
 */
@DatabaseTable(tableName = ResourceConstants.DbName.HUMAN_EFFECT)
public class DbHumanEffect extends DbAbsResource {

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
        // Gson fills a throwaway DbHumanEffect made with the no-argument constructor; only the
        // three extra fields are copied, so a missing key yields null, or 0 for sdkMinVersion. The
        // shared columns of this object are left as they were.
        DbHumanEffect effect = JSONUtil.fromJSON(configJson, DbHumanEffect.class);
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
        // Prints the human effect fields before the shared ones, with resourceLocalVersion under
        // its own name, unlike the base toString.
        return "DbHumanEffect{" +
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
