/*
 * Callback contract through which MIMO creation reports its finished timeline with a success flag,
 * and reports generation progress.
 */
package com.brirevan.production.module.mimo.interfaces;

import com.meicam.sdk.NvsTimeline;

public  interface IMimoListener {

   /**
 * createMimo 完成
 *
 * @param timeLine timeLine
 */
public  void onCreateMimoFinished(boolean success,NvsTimeline timeLine);
   /**
    * 合成视频进度
    *
    * @param progress 0~1
    */
   void onGenerateVideoProgress(float progress);

}
