/*
 * Carries everything one video download needs, from the screen context and wearer details to the
 * remote URL and output paths, and is built through the nested Builder. Values are copied from the
 * builder once, at construction. After that the task stays mutable, and the handlers write back
 * into it as the chain runs. The download stage stores where it saved the source video and adds
 * its share to overallProgress, which later progress is placed on top of. CheckRequestDataHandler
 * rejects a task unless activity, inflater, vlogerNumber, displayWatchModel, name, vlogId,
 * downloadVideoUrl and outPutVideoPath are all set.
 */
package com.brirevan.business.content.serve.downloadvideo;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * 下载视频任务信息
 */
public class RequestDownLoadTask{

    /**
     * The download stage takes the application context from this activity, so it must be non-null,
     * and the check stage enforces that.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private Object icon;//头像
    private String vlogerNumber;//穿戴者
    private String displayWatchModel;//手表type
    private String name;//名称
    private String vlogId;//视频Id
    /**
     * Must be non-empty. The download stage skips downloading entirely when it is empty.
     */
    private String downloadVideoUrl;//下载视频链接
    /**
     * Filled in by the download stage on completion with the cache directory plus vlogId and
     * ".mp4". Any value set through the builder is overwritten at that point.
     */
    private String sourceVideoPath;//存储下载原始视频的地址
    private String outPutVideoPath;//存储最终输出视频的地址
    private String outPutVideoCachePath;//缓存播放用的转码的视频
    private String tailLeaderImagePath;//存储视频尾图生成图片的地址
    /**
     * Overall progress on a 0–100 scale from finished stages. The download stage adds ratio × 100
     * (45) when it completes, and calculateRatioProgress adds a running stage's live progress on
     * top of this value.
     */
    private float overallProgress;//整体进度

    /**
     * Fields are public, so callers can assign them directly as well as through the chained
     * setters, and each setter returns the same builder.
     */
    public static class Builder {
        public Activity activity;
        public LayoutInflater inflater;
        public Object icon;//头像
        public String vlogerNumber;//穿戴者
        public String displayWatchModel;//手表type
        public String name;//名称
        public String vlogId;//视频Id
        public String downloadVideoUrl;//下载视频链接
        public String sourceVideoPath;//存储下载原始视频的地址
        public String outPutVideoPath;//存储最终输出视频的地址
        public String outPutVideoCachePath;//缓存播放用的转码的视频
        public String tailLeaderImagePath;//存储视频尾图生成图片的地址
        /**
         * Starts at 0 unless set. A non-zero start shifts every progress value that the chain
         * reports through calculateRatioProgress.
         */
        public float overallProgress;//整体进度

        public Builder setActivity(Activity activity){
            this.activity = activity;
            return this;
        }

        public Builder setInflater(LayoutInflater inflater){
            this.inflater = inflater;
            return this;
        }

        public Builder setIcon(Object icon){
            this.icon = icon;
            return this;
        }

        public Builder setVlogerNumber(String vlogerNumber){
            this.vlogerNumber = vlogerNumber;
            return this;
        }

        public Builder setDisplayWatchModel(String displayWatchModel){
            this.displayWatchModel = displayWatchModel;
            return this;
        }

        public Builder setName(String name){
            this.name = name;
            return this;
        }

        public Builder setVlogId(String vlogId){
            this.vlogId = vlogId;
            return this;
        }

        public Builder setDownloadVideoUrl(String downloadVideoUrl){
            this.downloadVideoUrl = downloadVideoUrl;
            return this;
        }

        public Builder setSourceVideoPath(String sourceVideoPath){
            this.sourceVideoPath = sourceVideoPath;
            return this;
        }

        public Builder setOutPutVideoPath(String outPutVideoPath){
            this.outPutVideoPath = outPutVideoPath;
            return this;
        }

        public Builder setOutPutVideoCachePath(String outPutVideoCachePath){
            this.outPutVideoCachePath = outPutVideoCachePath;
            return this;
        }

        public Builder setTailLeaderImagePath(String tailLeaderImagePath){
            this.tailLeaderImagePath = tailLeaderImagePath;
            return this;
        }

        public Builder setOverallProgress(float overallProgress) {
            this.overallProgress = overallProgress;
            return this;
        }

        /**
         * Each call makes a new task from the builder's current values, so one builder can produce
         * several tasks. Later assignments to the builder don't reach tasks already built.
         */
        public RequestDownLoadTask builder(){
            return new RequestDownLoadTask(this);
        }
    }

    /**
     * Public, so a Builder can also be passed in directly. No field is checked here; null or empty
     * values are left for the check stage to reject.
     */
    public RequestDownLoadTask(Builder builder){
        activity = builder.activity;
        inflater = builder.inflater;
        icon = builder.icon;
        vlogerNumber = builder.vlogerNumber;
        displayWatchModel = builder.displayWatchModel;
        name = builder.name;
        vlogId = builder.vlogId;
        downloadVideoUrl = builder.downloadVideoUrl;
        sourceVideoPath = builder.sourceVideoPath;
        outPutVideoPath = builder.outPutVideoPath;
        outPutVideoCachePath = builder.outPutVideoCachePath;
        tailLeaderImagePath = builder.tailLeaderImagePath;
        overallProgress = builder.overallProgress;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public String getVlogerNumber() {
        return vlogerNumber;
    }

    public void setVlogerNumber(String vlogerNumber) {
        this.vlogerNumber = vlogerNumber;
    }

    public String getDisplayWatchModel() {
        return displayWatchModel;
    }

    public void setDisplayWatchModel(String displayWatchModel) {
        this.displayWatchModel = displayWatchModel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadVideoUrl() {
        return downloadVideoUrl;
    }

    public void setDownloadVideoUrl(String downloadVideoUrl) {
        this.downloadVideoUrl = downloadVideoUrl;
    }

    public String getSourceVideoPath() {
        return sourceVideoPath;
    }

    /**
     * The download stage calls this on completion, replacing any earlier value.
     */
    public void setSourceVideoPath(String sourceVideoPath) {
        this.sourceVideoPath = sourceVideoPath;
    }

    public String getOutPutVideoPath() {
        return outPutVideoPath;
    }

    public void setOutPutVideoPath(String outPutVideoPath) {
        this.outPutVideoPath = outPutVideoPath;
    }

    public String getTailLeaderImagePath() {
        return tailLeaderImagePath;
    }

    public void setTailLeaderImagePath(String tailLeaderImagePath) {
        this.tailLeaderImagePath = tailLeaderImagePath;
    }

    public String getVlogId() {
        return vlogId;
    }

    public void setVlogId(String vlogId) {
        this.vlogId = vlogId;
    }

    public float getOverallProgress() {
        return overallProgress;
    }

    /**
     * The download stage calls this on completion to add its share. A task reused without
     * resetting this to 0 starts its progress from the old total.
     */
    public void setOverallProgress(float overallProgress) {
        this.overallProgress = overallProgress;
    }

    public String getOutPutVideoCachePath() {
        return outPutVideoCachePath;
    }

    public void setOutPutVideoCachePath(String outPutVideoCachePath) {
        this.outPutVideoCachePath = outPutVideoCachePath;
    }

    /**
     * Prints activity and inflater through their own toString and quotes every other field except
     * overallProgress. The check stage logs this string for each request.
     */
    @Override
    public String toString() {
        return "RequestDownLoadTask{" +
                "activity=" + activity +
                ", inflater=" + inflater +
                ", icon='" + icon + '\'' +
                ", vlogerNumber='" + vlogerNumber + '\'' +
                ", displayWatchModel='" + displayWatchModel + '\'' +
                ", name='" + name + '\'' +
                ", vlogId='" + vlogId + '\'' +
                ", downloadVideoUrl='" + downloadVideoUrl + '\'' +
                ", sourceVideoPath='" + sourceVideoPath + '\'' +
                ", outPutVideoPath='" + outPutVideoPath + '\'' +
                ", outPutVideoCachePath='" + outPutVideoCachePath + '\'' +
                ", tailLeaderImagePath='" + tailLeaderImagePath + '\'' +
                ", overallProgress=" + overallProgress +
                '}';
    }
}
