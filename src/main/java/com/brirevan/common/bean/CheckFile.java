/*
 * Pairs the path of a file to upload with a flag that says whether the path is a temporary file to
 * delete after the upload.
 */
package com.brirevan.common.bean;

/**
 * 待上传的头像文件：本地路径，以及是否由 gif 转换而来的临时文件（上传后需删除）。
 */
public class CheckFile {

    /**
     * 实际上传的本地文件路径
     */
    private String localPath;

    /**
     * true 表示 localPath 是由 gif 压缩生成的临时 png
     */
    private boolean gif;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Reads false until it is set, which marks the path as the original file rather than a
     * temporary one.
     */
    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    @Override
    public String toString() {
        return "CheckFile{" +
                "localPath='" + localPath + '\'' +
                ", gif=" + gif +
                '}';
    }
}
