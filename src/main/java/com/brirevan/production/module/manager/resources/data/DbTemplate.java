/*
 * A template record that is both a row of the ORMLite "template" table and a Gson target for the
 * server's extra JSON, where the short serialized names map server keys onto fields. The inherited
 * resource fields are filled from the generic server bean elsewhere. `convertServerExtraContent`
 * adds the template-specific ones by parsing the extra string into a throwaway instance and
 * copying its values across. Fields with no serialized name that are never copied, such as the
 * demo video's local path and version, keep their local values when the server data is applied
 * again.
 */
package com.brirevan.production.module.manager.resources.data;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 后台下发的模板数据信息
 * <p>template中的name是模板的唯一标识</p>
 * <p>resourceLocalVersion是模板资源包的解压路径中的版本号</p>
 */
@DatabaseTable(tableName = "template")
public class DbTemplate extends DbAbsResource {

    /**
     * 模板类型
     */
    @SerializedName("tT")
    @DatabaseField
    int templateType;
    /**
     * 明暗示例视频包地址， 可能为空，需要判空
     */
    @SerializedName("vUrl")
    @DatabaseField
    String demoVideoUrl;
    /**
     * 明暗示例视频包本地路径， 可能为空，需要判空
     */
    @DatabaseField
    String demoVideoLocalPath;
    /**
     * 明暗示例视频包的md5
     */
    @SerializedName("vMd5")
    @DatabaseField
    String demoVideoMd5;
    /**
     * 明暗示例视频包的版本号
     */
    @DatabaseField
    int demoVideoLocalVersion;
    /**
     * 模板所需sdk名称
     */
    @SerializedName("sN")
    @DatabaseField
    String sdkName;
    /**
     * 模板所需sdk最低版本
     */
    @SerializedName("sMinVer")
    @DatabaseField
    int sdkMinVersion;
    /**
     * 适配的工程尺寸： 16_9：宽屏、9_16：窄屏、all：窄屏和宽屏
     */
    @SerializedName("sRa")
    @DatabaseField
    String supportAspectRatio;
    /**
     * 是否为预置本地资源素材
     */
    @DatabaseField
    boolean isPresetAssets;

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getDemoVideoUrl() {
        return demoVideoUrl;
    }

    public void setDemoVideoUrl(String demoVideoUrl) {
        this.demoVideoUrl = demoVideoUrl;
    }

    public String getDemoVideoLocalPath() {
        return demoVideoLocalPath;
    }

    public void setDemoVideoLocalPath(String demoVideoLocalPath) {
        this.demoVideoLocalPath = demoVideoLocalPath;
    }

    public String getDemoVideoMd5() {
        return demoVideoMd5;
    }

    public void setDemoVideoMd5(String demoVideoMd5) {
        this.demoVideoMd5 = demoVideoMd5;
    }

    public int getDemoVideoLocalVersion() {
        return demoVideoLocalVersion;
    }

    public void setDemoVideoLocalVersion(int demoVideoLocalVersion) {
        this.demoVideoLocalVersion = demoVideoLocalVersion;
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

    public boolean isPresetAssets() {
        return isPresetAssets;
    }

    public void setPresetAssets(boolean presetAssets) {
        isPresetAssets = presetAssets;
    }

    @Override
    public void convertServerExtraContent(String extra) {
        // Parses into a separate instance rather than into this one, so fields the server did not
        // send cannot overwrite local state.
        DbTemplate extraInfo = JSONUtil.fromJSON(extra, DbTemplate.class);
        // Only server-side fields are copied; `demoVideoLocalPath` and `demoVideoLocalVersion` are
        // left untouched, so a downloaded demo video stays recorded across updates.
        setTemplateType(extraInfo.getTemplateType());
        setDemoVideoUrl(extraInfo.getDemoVideoUrl());
        setSdkName(extraInfo.getSdkName());
        setDemoVideoMd5(extraInfo.getDemoVideoMd5());
        setSdkMinVersion(extraInfo.getSdkMinVersion());
        setSupportAspectRatio(extraInfo.getSupportAspectRatio());
        setPresetAssets(extraInfo.isPresetAssets());
    }

    @Override
    public String toString() {
        // Includes the inherited resource fields, so one log line shows both the server values and
        // the local download state.
        return "DbTemplate{" +
                "templateType=" + templateType +
                ", demoVideoUrl='" + demoVideoUrl + '\'' +
                ", demoVideoLocalPath='" + demoVideoLocalPath + '\'' +
                ", demoVideoMd5='" + demoVideoMd5 + '\'' +
                ", demoVideoLocalVersion=" + demoVideoLocalVersion +
                ", sdkName='" + sdkName + '\'' +
                ", sdkMinVersion=" + sdkMinVersion +
                ", supportAspectRatio='" + supportAspectRatio + '\'' +
                ", isPresetAssets=" + isPresetAssets +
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
