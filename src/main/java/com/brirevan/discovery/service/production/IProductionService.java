/*
 * Contract for the production component. It opens the recording and mode-selection pages and
 * builds a video with a leader and tail, reporting through a listener. It can also stop that
 * build, prefetch server configuration and create per-topic operation handlers. Extending
 * IServiceLifeCycle and IDepend lets ServiceRouter register, order and create it.
 */
package com.brirevan.discovery.service.production;

import android.content.Context;

import com.brirevan.common.bean.BaseTopic;
import com.brirevan.discovery.service.IServiceLifeCycle;
import com.brirevan.dispatch.sort.IDepend;

/**
 * des    Vlog制作组件对于外部调用的接口
 *
 */
public interface IProductionService extends IServiceLifeCycle , IDepend {

    /**
     * 开始进入拍摄页面
     * @param context
     */
    void startRecordActivity(Context context);

    /**
     * 开始制作拍摄页面的活动
     * @param context
     */
    public void startProductionActivity(Context context);


    /**
     * 启动用户选择拍摄模式的页面，可用于外部入口
     *
     * @param context
     * @param requestCode
     */
    void startSelectCountdownActivityForResult(Context context, int requestCode);


    /**
     * Callbacks for generateTailLeaderVideo; the finish callback carries the input path and a
     * success flag, and progress comes as an int.
     */
    public static interface GenerateTailLeaderVideoListener{

        public void onGenerateVideoFinished(String inputPath,boolean success);

        public void onGenerateVideoProgress(int progress);

        public void onGenerateVideoCancel();

        public void onGenerateVideoFailed();
    }

    /**
     * 添加头尾片
     * @param context
     * @param mVlogVideoPath
     * @param mConcatTailPath
     * @param mTailSubtitle
     * @param listener
     */
    void generateTailLeaderVideo(Context context, String mVlogVideoPath, String mConcatTailPath, String mTailSubtitle, GenerateTailLeaderVideoListener listener);

    /**
     * 停止制作Vlog，取消合成
     * @return
     */
    boolean stopGenerateVideo();

    /**
     * 制作Vlog前预先获取服务器配置
     * @param context 应用context
     */
    void prepareRequestServerResource(Context context);

    /**
     * Returns a handler whose clearData and partakeOperation act for the given topic.
     */
    IOperationResHandler createOperationResHandlerByTopic(Context context, BaseTopic topic);

}
