/*
 * A description of one file download: what it belongs to, where it goes, its URL, MD5 and version.
 * It can only be made through its Builder. The Builder fills a single hidden instance and `build`
 * checks that every described field was set, throwing a `NullPointerException` for the first one
 * missing. After `build`, progress is the only field with a public setter.
 */
package com.brirevan.production.module.manager.resources.data;

/**
 * 下载任务描述类
 * <p>DownloadTask 下载任务需要明确具体的下载方式,以便分辨各类下载任务
 */
public class DownloadTask {

    /**
     * Held in boxed `Integer` fields so that `build` can tell a field that was never set (null)
     * apart from a value of 0.
     */
    private Integer resourceType;

    /**
     * The name of the resource row this download belongs to; download handlers look the row up by
     * it.
     */
    private String mProduceResourceName;

    private Integer produceType;

    private String localFolderPath;

    /**
     * A bare file name; the full path is this name joined to `localFolderPath`.
     */
    private String fileName;

    private String resourceUrl;

    private String fileMd5;

    private Integer resourceVersion;

    /**
     * Not checked by `build`; it starts at 0 and is updated while the download runs.
     */
    private float progress;

    public Integer getResourceType() {
        return resourceType;
    }

    public String getProduceResourceName() {
        return mProduceResourceName;
    }

    public Integer getProduceType() {
        return produceType;
    }

    public String getLocalFolderPath() {
        return localFolderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * Unboxes to `int`; on a built task the value has already passed the null check.
     */
    public int getResourceVersion() {
        return resourceVersion;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Private, so every instance comes from a Builder and passes the null checks in `build`.
     */
    private DownloadTask() {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "resourceType=" + resourceType +
                ", mProduceResourceName='" + mProduceResourceName + '\'' +
                ", produceType=" + produceType +
                ", localFolderPath='" + localFolderPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", resourceVersion=" + resourceVersion +
                ", progress=" + progress +
                '}';
    }

    public static class Builder {

        /**
         * Every setter writes straight into this one instance, and `build` hands back that same
         * object, so setters called after `build` still change the task already returned.
         */
        private final DownloadTask downloadTask;

        public Builder() {
            downloadTask = new DownloadTask();
        }

        public Builder setResourceType(int resourceType) {
            downloadTask.resourceType = resourceType;
            return this;
        }

        public Builder setProduceResourceName(String name) {
            downloadTask.mProduceResourceName = name;
            return this;
        }

        public Builder setProduceType(int produceType) {
            downloadTask.produceType = produceType;
            return this;
        }

        public Builder setLocalFolderPath(String path) {
            downloadTask.localFolderPath = path;
            return this;
        }

        public Builder setFileName(String fileName) {
            downloadTask.fileName = fileName;
            return this;
        }

        public Builder setResourceUrl(String resourceUrl) {
            downloadTask.resourceUrl = resourceUrl;
            return this;
        }

        public Builder setFileMd5(String fileMd5) {
            downloadTask.fileMd5 = fileMd5;
            return this;
        }

        public Builder setResourceVersion(int resourceVersion) {
            downloadTask.resourceVersion = resourceVersion;
            return this;
        }

        /**
         * Checks the fields in declaration order and throws on the first one that is unset. For
         * example, a builder given only a resource type fails on the produce resource name, before
         * produce type is checked.
         */
        public DownloadTask build() throws NullPointerException {
            checkObjectNull(downloadTask.resourceType, "ResourceType should not be null!");
            checkObjectNull(downloadTask.mProduceResourceName, "DbAbsResource should not be null!");
            checkObjectNull(downloadTask.produceType, "ProduceType should not be null!");
            checkObjectNull(downloadTask.localFolderPath, "LocalFolderPath should not be null!");
            checkObjectNull(downloadTask.fileName, "FileName should not be null!");
            checkObjectNull(downloadTask.resourceUrl, "ResourceUrl should not be null!");
            checkObjectNull(downloadTask.fileMd5, "FileMd5 should not be null!");
            checkObjectNull(downloadTask.resourceVersion, "ResourceVersion should not be null!");
            return downloadTask;
        }

        /**
         * Uses `NullPointerException` on purpose, so a missing builder field fails the same way as
         * a null dereference.
         */
        private void checkObjectNull(Object data, String message) throws NullPointerException {
            if (data == null) {
                throw new NullPointerException(message);
            }
        }
    }
}
