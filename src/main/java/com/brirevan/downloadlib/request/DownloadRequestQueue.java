/*
 * Process-wide registry of active download requests keyed by download id, which admits, schedules,
 * pauses, resumes and cancels them. addRequest checks network type, duplicates and free storage
 * before storing a request, marking it QUEUED, numbering it and submitting a DownloadRunnable to
 * the parallel executor (mode 1) or the serial executor (mode 2). resume repeats the network and
 * storage checks and the submission. Pausing and network changes only change the status.
 * Cancelling removes entries and calls closeDownloadLib, which shuts the library down once the map
 * is empty.
 */
package com.brirevan.downloadlib.request;

import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.Status;
import com.brirevan.downloadlib.data.DownloadModel;
import com.brirevan.downloadlib.executor.Core;
import com.brirevan.downloadlib.internal.ComponentHolder;
import com.brirevan.downloadlib.internal.DownloadRunnable;
import com.brirevan.downloadlib.util.NetUtil;
import com.brirevan.downloadlib.util.Utils;
import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequestQueue {

    private static final String LOG_TAG = "downloadlib_tag";

    /**
     * Created on first use. downloadRequestQueueClear sets it back to null, so the next
     * getInstance builds a fresh queue with an empty map and a new counter.
     */
    private static DownloadRequestQueue instacne;
    /**
     * Holds each admitted request until finish, cancel or cancelAll removes it. Paused requests
     * stay here, and a later successful addRequest with the same id replaces the entry.
     */
    private final Map<Integer, DownloadRequest>
        currentRequestMap = new ConcurrentHashMap<>();
    /**
     * Starts at 0, so the first admitted request gets 1, the next 2, and so on. resume does not
     * renumber.
     */
    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    private DownloadRequestQueue(){

    }

    public static DownloadRequestQueue getInstance(){
        if(instacne == null){
            synchronized (DownloadRequestQueue.class){
                if(instacne == null){
                    instacne = new DownloadRequestQueue();
                }
            }
        }
        return instacne;
    }

    public static void initialize(){
        getInstance();
        LogUtil.d(LOG_TAG, "downloadRequestQueue init");
    }

    public void  addRequest(DownloadRequest request){
        // The checks short-circuit left to right, so a request rejected for network type is never
        // checked for duplicates or storage.
        if(conformsNetworkTypre(request) && isDownlaoding(request) && memoryJudge(request)){
            currentRequestMap.put(request.getDownloadId(), request);
            request.setStatus(Status.QUEUED);
            request.setSequenceNumber(getSequenceNumber());

            // A mode other than 1 or 2 leaves the request QUEUED in the map with nothing submitted
            // and no Future set.
            if(request.getDownloadMode()  == 1) {
                Future future  = Core.getInstance().getExecutorSupplier().forDownloadTasks().
                                                                       submit(new DownloadRunnable(request));
                request.setFuture(future);
            }else if(request.getDownloadMode() ==  2){
                Future future  = Core.getInstance().getExecutorSupplier().forSerialDownloadTasks().
                                                                       submit(new DownloadRunnable(request));
                request.setFuture(future);
            }
        }else {
            LogUtil.d(LOG_TAG, "downloadRequestQueue add fail : downloadId = "
                    + request.getDownloadId() + " , fileName = " + request.getFileName());
            // A rejected request is not put into the map.
            request.addTaskFail();
        }
    }

    /**
     * Unlike the cancel paths, this does not call closeDownloadLib, so finishing the last request
     * does not shut the library down.
     */
    public void finish(DownloadRequest request){
        currentRequestMap.remove(request.getDownloadId());
    }

   /**
    * Unknown ids are ignored. The request stays in the map so that resume can find it again.
    */
   public void pause(int downloadId){
       DownloadRequest downloadRequest = currentRequestMap.get(downloadId);
       if(downloadRequest != null){
           LogUtil.d(LOG_TAG,"pasue download , downloadId = " + downloadId + " , fileName = " + downloadRequest.getFileName());
           downloadRequest.setStatus(Status.PAUSED);
       }
   }

   public void resume(int downloadId){
       DownloadRequest downloadRequest = currentRequestMap.get(downloadId);
       // The duplicate check is skipped because it would always find this id in the map. When the
       // network or storage check fails, the request only gets a log entry and keeps its current
       // status.
       if(downloadRequest != null && conformsNetworkTypre(downloadRequest) && memoryJudge(downloadRequest)){
           downloadRequest.setStatus(Status.QUEUED);
           if(downloadRequest.getDownloadMode() == 1) {
               Future future = Core.getInstance().getExecutorSupplier().forDownloadTasks()
                               .submit(new DownloadRunnable(downloadRequest));
               downloadRequest.setFuture(future);
           }else if(downloadRequest.getDownloadMode() == 2){
               Future future = Core.getInstance().getExecutorSupplier().forSerialDownloadTasks()
                               .submit(new DownloadRunnable(downloadRequest));
               downloadRequest.setFuture(future);
           }
           LogUtil.d(LOG_TAG,"resumeDownload , downloadId = " + downloadId + " , fileName = " + downloadRequest.getFileName());
       }else if(downloadRequest != null){
           LogUtil.d(LOG_TAG,"resumeDownload fail , downloadId = " + downloadId + " , fileName = " + downloadRequest.getFileName());
       }
   }

   public void cancel(int downloadId){
       DownloadRequest downloadRequest = currentRequestMap.get(downloadId);
       if(downloadRequest != null) {
          LogUtil.d(LOG_TAG, "cancel download , downloadId = " + downloadId + " , fileName = " + downloadRequest.getFileName());
       }else {
           LogUtil.d(LOG_TAG, "cancel download , downloadId = null! ");
       }
       // This runs even for an unknown id, so cancelling on an empty queue still reaches
       // closeDownloadLib and can trigger shutdown.
       cancelAndRemoveFromMap(downloadRequest);
   }

   public void cancelAll(){
       // ConcurrentHashMap iterators tolerate removal during the loop. On an already empty map the
       // body never runs, so no shutdown is triggered from here.
       for(Map.Entry<Integer, DownloadRequest> entry : currentRequestMap.entrySet()){
           cancelAndRemoveFromMap(entry.getValue());
       }
   }

   /**
    * Finished, cancelled and never-added ids all report UNKNOWN.
    */
   public Status getStatus(int downloadId){
       DownloadRequest downloadRequest = currentRequestMap.get(downloadId);
       if(downloadRequest != null){
           LogUtil.d(LOG_TAG,"getStatus ：downloadId = " + downloadId + " , Status = " + downloadRequest.getStatus());
           return downloadRequest.getStatus();
       }
       return Status.UNKNOWN;
   }

   /**
    * Cancels the request before removing it, then always checks whether the now-smaller map allows
    * shutdown.
    */
   private  void cancelAndRemoveFromMap(DownloadRequest downloadRequest){
       if(downloadRequest != null){
           downloadRequest.cancel();
           LogUtil.d(LOG_TAG,"cancelAndRemoveFromMap , downlaodId = " + downloadRequest.getDownloadId());
           currentRequestMap.remove(downloadRequest.getDownloadId());
       }
       closeDownloadLib();
   }

   private int getSequenceNumber(){
       return sequenceGenerator.incrementAndGet();
   }


   /**
    * The request's network type is 1 for any network or 2 for WiFi only, as documented in
    * RequestBuilder. NetUtil compares it with the current connection using the stored download
    * context.
    */
   private Boolean conformsNetworkTypre(DownloadRequest request){
       Boolean conformsNetworkTypre = false;
       conformsNetworkTypre = NetUtil.isConformsNetworkTypre(request.getNetworkType(), ComponentHolder.getInstance().getDownloadContext());
       if(!conformsNetworkTypre){
           LogUtil.d(LOG_TAG , "conformsNetworkTypre = " + conformsNetworkTypre);
       }
       return conformsNetworkTypre;
   }


    /**
     * Returns true when the request may be added. Each map entry whose id matches is judged by its
     * database record.
     */
    private  Boolean isDownlaoding(DownloadRequest downloadRequest){
        Boolean neverDownlaod = true;
        for(Map.Entry<Integer, DownloadRequest> entry : currentRequestMap.entrySet()){
            if(entry.getValue().getDownloadId() == downloadRequest.getDownloadId()){
                //相同任务已在队列中：数据库中无记录或正在运行时不可再添加，非运行状态时允许重新添加
                DownloadModel model = ComponentHolder.getInstance().getDbHelper().find(downloadRequest.getDownloadId());
                if(model != null){
                    if(model.getRunningStatus().equals("running")){
                        neverDownlaod = false;
                        LogUtil.d(LOG_TAG," same download running , downloadId = " + entry.getValue().getDownloadId());
                    }else {
                        LogUtil.d(LOG_TAG,"same download pause");
                    }
                }else {
                    neverDownlaod = false;
                    LogUtil.d(LOG_TAG,"same download queue , downloadId = " + entry.getValue().getDownloadId());
                }
            }
        }
        if(!neverDownlaod){
            LogUtil.d(LOG_TAG ,"downloadRequest  neverDownlaod = " + neverDownlaod);
        }
        return neverDownlaod;
    }

    /**
     * Returns true when free storage exceeds the estimated need plus a 20 MB buffer.
     */
    private  Boolean memoryJudge(DownloadRequest downloadRequest) {
        Boolean memoryJudge = true;
        long systemFreeMemory = Utils.getMemoerySize();
        long fileNeed = 0;
        long queueNeed = 0;
        final int BUFFER_SIZE = 20 * 1024 * 1024;//20M缓冲区

        //设备可用空间低于300M或任务本身所需空间大于300M时，才计算队列及本任务所需空间；否则只需保留缓冲区
        if(systemFreeMemory < 300*1024*1024 || downloadRequest.getFileSize() > 300*1024*1024){
            // Each mapped request adds its file size. If it has a database record, a paused one
            // subtracts its total bytes, while any other subtracts the bytes already downloaded.
            for(Map.Entry<Integer, DownloadRequest> entry : currentRequestMap.entrySet()){
                queueNeed = queueNeed + entry.getValue().getFileSize();
                DownloadModel model = ComponentHolder.getInstance().getDbHelper().find(entry.getValue().getDownloadId());
                if(model != null) {
                    queueNeed = queueNeed - (model.getRunningStatus().equals("pause") ? model.getTotalBytes() : model.getDownloadedBytes());
                }
            }
            // If the status is null, fileNeed stays 0. A PAUSED request with a "pause" record
            // needs only its remaining bytes. Any other status needs the full file size.
            if(downloadRequest.getStatus() != null){
                if(downloadRequest.getStatus() == Status.PAUSED){
                    DownloadModel model = ComponentHolder.getInstance().getDbHelper().find(downloadRequest.getDownloadId());
                    if(model != null) {
                        fileNeed = (model.getRunningStatus().equals("pause") ? (model.getTotalBytes() - model.getDownloadedBytes()) : 0);
                    }else {
                        fileNeed = downloadRequest.getFileSize();
                    }
                }else {
                    fileNeed = downloadRequest.getFileSize();
                }
            }
        }

        // Example: free space is 250 MB, and two mapped 100 MB requests exist, one running with 40
        // MB downloaded. Then queueNeed = 200 - 40 = 160 MB. A non-paused 50 MB request gives 160
        // + 50 + 20 = 230 MB, which is below 250, so it passes. Free space is read again here, so
        // it can differ from the first reading.
        if(Utils.getMemoerySize() <= fileNeed + queueNeed + BUFFER_SIZE){
            memoryJudge = false;
        }
        if(!memoryJudge) {
            LogUtil.d(LOG_TAG, " queueNeed = " + queueNeed + " , fileNeed = "
                                          + fileNeed + " , systemFreeMemory = " + Utils.getMemoerySize() + " , memoryJudge = " + memoryJudge);
        }
        return memoryJudge;
}

/**
 * Only type 1 changes anything: WiFi-only requests get PAUSED in memory and "pause" in the
 * database, and they stay in the map. Types 0 and 2 do nothing, and this method never resumes
 * requests.
 */
public void deliverNetworkTypeChanged(int typeNetwork){
    switch (typeNetwork){
        case 2:
            break;
        case 1:
            //暂停仅限WiFi下载的任务
            for(Map.Entry<Integer, DownloadRequest> entry : currentRequestMap.entrySet()){
                if(entry.getValue().getNetworkType() == 2){
                    entry.getValue().setStatus(Status.PAUSED);
                    ComponentHolder.getInstance().getDbHelper().updateDownloadStatus(entry.getValue().getDownloadId(), "pause");
                    LogUtil.d(LOG_TAG,"psuse onlyWifi download : DownloadId = " + entry.getValue().getDownloadId());
                }
            }
            break;
        case 0:
            break;
        default:
            LogUtil.d(LOG_TAG,"monitor networkType error");
    }
}

    /**
     * Does nothing while any request remains in the map.
     */
    public void closeDownloadLib(){
        if(currentRequestMap.size() == 0){
            Download.shutDown();
        }
    }


    /**
     * Only the static reference is dropped. The old instance and its map stay intact for anyone
     * still holding them.
     */
    public void downloadRequestQueueClear(){
        instacne = null;
    }

}
