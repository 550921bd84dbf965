/*
 * Adapts the shared material resource helper to music. Rows are DbMusic, beans are MusicInfoBean,
 * and initialization copies the music asset folder to storage. Unlike the effect helpers, it runs
 * no SDK, version or aspect ratio checks. Its beans carry the track title, duration and file path
 * instead of a material id and asset type. One instance is shared through an atomic reference.
 */
package com.brirevan.production.module.manager.resources.impl;

import android.content.Context;

import com.brirevan.common.constant.VLogFileName;
import com.brirevan.common.util.FileManager;
import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.constants.ResourceConstants.ProduceType;
import com.brirevan.production.module.manager.resources.data.DbAbsResource;
import com.brirevan.production.module.manager.resources.data.DbMusic;
import com.brirevan.production.module.manager.resources.util.ProduceFileUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.video.production.module.edit.bean.MusicInfoBean;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述：音乐资源助手
 */
public class MusicResHelper extends AbsMaterialResHelper<DbMusic, MusicInfoBean> {

    private static final String TAG = "MusicResHelper";

    private static final AtomicReference<MusicResHelper> INSTANCE = new AtomicReference<>();

    public MusicResHelper(Context context) {
        super(context);
    }

    /**
     * 获取单例
     */
    public static MusicResHelper getInstance(Context context) {
        // If threads race, each may construct a helper, but compareAndSet stores only one and all
        // callers get it. The context passed on later calls is ignored.
        for (; ; ) {
            final MusicResHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            INSTANCE.compareAndSet(null, new MusicResHelper(context));
        }
    }

    @Override
    public MusicInfoBean createBusinessMaterialBean() {
        return new MusicInfoBean();
    }

    @Override
    public void updateDownloadedInfo(DbMusic dbMusic, MaterialBeanWrapper wrapper) {
        String assetPath = ProduceFileUtil.getMaterialFilePath(dbMusic);
        wrapper.setAssetPath(assetPath);
        // The file path goes on the bean only when the wrapper already holds a MusicInfoBean; with
        // any other bean, or none, only the wrapper's asset path is set. No license path is set
        // here, unlike the effect helpers.
        if (wrapper.getBaseMaterialBean() instanceof MusicInfoBean) {
            MusicInfoBean baseMaterialBean = (MusicInfoBean) wrapper.getBaseMaterialBean();
            baseMaterialBean.setMusicPath(assetPath);
        }
    }

    @Override
    public void updateCustomBusinessData(MusicInfoBean musicInfoBean, DbMusic dbMusic) {
        musicInfoBean.setMusicTitle(dbMusic.getName());
        musicInfoBean.setMusicDuration(dbMusic.getMusicDuration());
    }

    @Override
    boolean initResourceFile() {
        initMusicFile();
        return true;
    }

    @Override
    public Class<DbMusic> getDbResourceClass() {
        return DbMusic.class;
    }

    @Override
    public DbMusic createDbClass() {
        return new DbMusic();
    }

    @Override
    public boolean isCurrentWatchSupport(DbAbsResource dbMusic) {
        // Accepts every resource, even one that is not a DbMusic; no SDK or version test is made.
        return true;
    }

    @Override
    public String getInitDataFileName() {
        return "music_data.json";
    }

    @Override
    public String getSpInitStateStr() {
        return "music_init_state";
    }

    @Override
    public void clearDiskCacheData() {
    }

    @Override
    public int getManagerSupportProduceType() {
        return ProduceType.MUSIC;
    }

    /**
     * 初始化音乐，从assets中到sd卡中
     */
    private void initMusicFile() {
        String targetPath = FileManager.getProduceMusicPath();
        // The folder is cleared first so only the bundled assets remain after the copy.
        FileUtils.deleteDir(targetPath);
        FileUtils.copyFilesFassets(mContext, VLogFileName.FOLDER_CATALOG_MUSIC, targetPath);
        LogUtil.i(TAG, "initMusicFile: finish.");
    }
}
