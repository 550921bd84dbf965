package com.brirevan.video.production.module.edit.interfaces;

import com.brirevan.video.production.module.edit.bean.BackRunBean;
import com.brirevan.video.production.module.edit.bean.BaseVideoData;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;
import com.brirevan.video.production.module.edit.bean.CompoundCaptionTextBean;
import com.brirevan.video.production.module.edit.bean.EditTextBean;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;
import com.brirevan.video.production.module.effect.BaseMaterialBean;
import com.brirevan.video.production.module.veltatix.edit.bean.TimeLineDataBean;

import java.util.List;

/**
 * @desc 处理不同的方案解耦所写的
 */
public interface IEditVideoController {

    /**
     * 设置倒放所对应的 TimeLine
     * @param backRunBean
     * @return
     */
    public boolean setVideoBackRun(BackRunBean backRunBean);

    /**
     * 设置变速所对应的 TimeLine
     * @param changeSpeedBean
     * @return
     */
    boolean setVideoChangeSpeed(ChangeSpeedBean changeSpeedBean);

    /**
     * 添加音乐
     * @param musicInfoBean
     * @return
     */
    public boolean appendMusic(MusicInfoBean musicInfoBean);

    /**
     * 删除原有的音乐文件
     * @return
     */
    boolean removeMusic();


    /**
     * 设置字幕（text）
     * @return
     */
    public boolean setVideoTextContent(EditTextBean editTextBean);

    /**
     * 去除字幕（text）
     * @return
     */
    public boolean removeVideoTextContent();


    /**
     * 设置复合字幕
     * @param compoundCaptionTextBean
     * @return
     */
    public boolean setCompoundCaption(CompoundCaptionTextBean compoundCaptionTextBean);


    /**
     * 生成视频
     * @param outputPath
     * @return
     */
    public boolean generateVideo(String outputPath);


    /**
     * 生成无声视频
     * @param outPath 输出路径
     * @return
     */
    boolean generateVideoWithNoVoice(String outPath);





    /**
     * 停止生成视频
     * @return
     */
    public boolean stopGenerateVideo();


    /**
     * 释放编辑控制器
     */
    public void releaseController();


    /**
     * 备份编辑视频的数据
     */
    public void backUpEditData();

    /**
     * 恢复默认的数据
     */
    public void restoreBackUpEditData();


    /**
     * 设置视频数据（启动编辑工程的入口），通过 入口数据格式为 {@link BaseVideoData}
     * @param photoVideoData : 需要编辑视频的数据
     */
    public boolean setVideoData(BaseVideoData photoVideoData);


    /**
     * 获取时间轴对象 + 当前背景音乐
     * @return 当前的编辑数据对象
     */
    public TimeLineDataBean getEditData();


    /**
     * 找出当前数据中的特定的素材数据
     * @param materialType 素材类型
     * @return
     */
    public BaseMaterialBean queryCurrentUseEditData(int materialType);


    /**
     * 判断视频目前是否正在生成
     * @return
     */
    public boolean isGeneratingVideo();

    /**
     * 清除编辑数据
     */
    public void clearTimeLineData();

    /**
     * 获取支持倒放的视频列表
     * @return
     */
    public List<BaseMaterialBean> getSupportBackRunData();

    /**
     * 获取支持变速的视频列表
     * @return
     */
    public List<BaseMaterialBean> getSupportChangeSpeedData();

    /**
     * 获取支持字幕的数据列表
     * @return
     */
    public List<BaseMaterialBean> getSupportEditTextData();



    /**
     * 设置生成视频的回调
     *
     * @param callback
     */
    public void setGenerateVideoCallback(GenerateVideoCallback callback);


    /**
     * 生成视频的回调
     */
    interface GenerateVideoCallback {


        /**
         * 生成视频的过程回调
         * @param progress 生产的进度
         */
        public void onGenerateVideoProgress(int progress);

        /**
         * 生成视频完成回调
         */
        public void onGenerateVideoFinished(String outPutPath, boolean isFinished);


        /** 生成视频失败
         */
        public void onGenerateVideoFailed();

    }

}
