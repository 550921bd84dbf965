/*
 * Keeps an in-memory map from material type number to a list of material wrappers, and fills each
 * type's list on its first request from that type's resource helper. Later requests return the
 * stored list. A lookup of one material by name goes through the helper that ProduceResManager
 * picks for the type, and then replaces the entry with the same name in the stored list, so later
 * list reads see the refreshed item. The clear methods drop entries so that the next load reads
 * from a helper again. Speed, text and reverse data from EditVideoHelper are converted fresh on
 * each call and never stored.
 */
package com.brirevan.production.module.manager.resources.loader;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.impl.CaptionResHelper;
import com.brirevan.production.module.manager.resources.impl.FilterResHelper;
import com.brirevan.production.module.manager.resources.impl.ForegroundEffectResHelper;
import com.brirevan.production.module.manager.resources.impl.HumanEffectResHelper;
import com.brirevan.production.module.manager.resources.impl.MusicResHelper;
import com.brirevan.production.module.manager.resources.impl.ProduceResManager;
import com.brirevan.production.module.manager.resources.interfaces.IResourcesHelper;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.video.production.module.edit.EditVideoHelper;
import com.brirevan.video.production.module.edit.bean.ChangeSpeedBean;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 本地资源加载类，用于加载缓存资源，并支持内存级缓存.
 *
 */

public class ProductionResCacheManager {

    private static final String TAG = "EditResourceLoader";

    /***************************************************************************************
     ***                                 内存级缓存
     ***************************************************************************************/

    private static volatile ProductionResCacheManager mInstance;

    /**
     * Lazily creates the shared instance with double-checked locking on the volatile field. It
     * passes the application context, so holding the singleton does not keep an Activity alive.
     */
    public static ProductionResCacheManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (EditResourceLoader.class) {
                if (mInstance == null) {
                    mInstance = new ProductionResCacheManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Application context only, taken again in the constructor even when the caller already passed
     * one, so it is safe to keep for the object's lifetime.
     */
    private Context mContext;

    /** 素材类型与素材列表的映射 */
    private HashMap<Integer, List<MaterialBeanWrapper>> materialMapping;

    /**
     * 默认速度类型（普通速度）
     */
    private static final int DEFAULT_SPEED_TYPE = 0;

    /**
     * Starts with an empty map, so the first call to each load method always goes to its helper.
     */
    public ProductionResCacheManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.materialMapping = new HashMap<>();
    }

    /**
     * After removal, the next load for this type queries its helper again. Removing a type that
     * was never loaded does nothing.
     */
    public void clearMaterialDataCache(int materialType) {
        materialMapping.remove(materialType);
    }

    public void clearAllMaterialDataCache() {
        materialMapping.clear();
    }

    /**
     * 功能描述：按素材类型和名字查询单个素材，并刷新内存缓存
     *
     * @param materialType : 道具类型 或者 背景类型
     * @param filterName   : 素材的名字
     * @return MaterialBeanWrapper
     */
    public MaterialBeanWrapper loadPropsEffectResource(int materialType, String filterName) {
        // 获取道具或者背景对象
        IResourcesHelper resourceHelper = ProduceResManager.getInstance(mContext).getResourceHelperByMaterialType(materialType);
        // Returns null without touching the cache when ProduceResManager has no helper for the
        // type.
        if (resourceHelper == null) {
            return null;
        }
        // The helper's result is cast to MaterialBeanWrapper, so helpers reached here must return
        // that type.
        MaterialBeanWrapper resBean = (MaterialBeanWrapper) resourceHelper.queryBusinessResource(filterName);
        // 刷新缓存列表中最新下载的道具或者背景
        refreshMapCache(resBean);
        return resBean;
    }

    /**
     * 功能描述：刷新缓存列表中最新下载的道具或者背景
     */
    private void refreshMapCache(MaterialBeanWrapper resBean) {
        // Works only on a list that is already cached; if that type has not been loaded yet,
        // nothing changes. Only the first entry whose non-empty name equals the new bean's name is
        // replaced. For example, with a cached list [A, B, C] and a fresh bean named B, index 1 is
        // set to the fresh bean and the scan stops.
        List<MaterialBeanWrapper> list = materialMapping.get(resBean.getMaterialType());
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            MaterialBeanWrapper bean = list.get(i);
            if (!TextUtils.isEmpty(bean.getName()) && bean.getName().equals(resBean.getName())) {
                list.set(i, resBean);
                break;
            }
        }
    }

    /**
     * 获取本地道具资源列表
     */
    public List<MaterialBeanWrapper> loadPropsEffectResource() {
        // 读取 map 缓存列表，道具类型为 2
        List<MaterialBeanWrapper> result = materialMapping.get(2);
        // An empty list counts as a miss just like a missing key, so a helper that returns an
        // empty list is queried again on every call. For example, the first call stores [], and
        // the second call finds it empty and loads again.
        if (!CollectionUtil.isEmpty(result)) {
            return result;
        }
        LogUtil.i(TAG, "loadPropsEffectResource local cache is null");
        // 缓存为空，提示加载
        List<MaterialBeanWrapper> resource = HumanEffectResHelper.getInstance(mContext).getUsefulResourceForBusiness();
        // 缓存新加载到内存中
        materialMapping.put(2, resource);
        return resource;
    }

    /**
     * 获取本地贴图资源列表
     */
    public List<MaterialBeanWrapper> loadForegroundEffectResource() {
        // 读取 map 缓存列表，贴图类型为 1
        List<MaterialBeanWrapper> result = materialMapping.get(1);
        // Same miss rule as the other loaders: null or empty sends the request to the foreground
        // effect helper, and its result replaces key 1.
        if (!CollectionUtil.isEmpty(result)) {
            return result;
        }
        LogUtil.i(TAG, "loadForegroundEffectResource local cache is null");
        List<MaterialBeanWrapper> resource = ForegroundEffectResHelper.getInstance(mContext).getUsefulResourceForBusiness();
        // 缓存新加载到内存中
        materialMapping.put(1, resource);
        return resource;
    }

    /**
     * 功能描述：获取本地滤镜资源列表
     */
    public List<MaterialBeanWrapper> loadFilterEffectResource() {
        // 读取 map 缓存列表，滤镜类型为 3
        List<MaterialBeanWrapper> result = materialMapping.get(3);
        // Null or empty under key 3 reloads from the filter helper and stores the result under 3.
        if (!CollectionUtil.isEmpty(result)) {
            return result;
        }
        LogUtil.i(TAG, "loadFilterEffectResource local cache is null");
        // 缓存为空，提示加载
        List<MaterialBeanWrapper> resource = FilterResHelper.getInstance(mContext).getUsefulResourceForBusiness();
        // 缓存新加载到内存中
        materialMapping.put(3, resource);
        return resource;
    }

    /**
     * 获取本地音乐资源列表
     */
    public List<MaterialBeanWrapper> loadMusicEditResource() {
        // 读取 map 缓存列表，音乐类型为 4
        List<MaterialBeanWrapper> result = materialMapping.get(4);
        // Null or empty under key 4 reloads from the music helper. Here the log runs after loading
        // so that it can include the size of the new list.
        if (!CollectionUtil.isEmpty(result)) {
            return result;
        }
        // 缓存为空，提示加载
        List<MaterialBeanWrapper> resource = MusicResHelper.getInstance(mContext).getUsefulResourceForBusiness();
        LogUtil.i(TAG, "loadMusicEditResource local cache is null" + resource.size());
        // 缓存新加载到内存中
        materialMapping.put(4, resource);
        return resource;
    }

    /**
     * 功能描述：获取本地字幕资源列表
     */
    public List<MaterialBeanWrapper> loadCaptionEffectResource() {
        // 读取 map 缓存列表，字幕类型为 7
        List<MaterialBeanWrapper> result = materialMapping.get(7);
        // Null or empty under key 7 reloads from the caption helper and stores the result under 7.
        if (!CollectionUtil.isEmpty(result)) {
            return result;
        }
        LogUtil.i(TAG, "loadCaptionEffectResource local cache is null");
        // 缓存为空，提示加载
        List<MaterialBeanWrapper> resource = CaptionResHelper.getInstance(mContext).getUsefulResourceForBusiness();
        // 缓存新加载到内存中
        materialMapping.put(7, resource);
        return resource;
    }

    // ---------------------------------------------【以下为读取编辑模块支持的资源】-----------------------------------

    /**
     * 获取速度数据
     */
    public List<MaterialBeanWrapper> loadSpeedResource() {
        // Builds a new list on every call, so wrappers from two calls are different lists.
        return MaterialBeanWrapper.convertBaseMaterial(EditVideoHelper.getInstance().getSupportChangeSpeedData());
    }

    /**
     * 获取文字数据
     */
    public List<MaterialBeanWrapper> loadEditTextResource() {
        return MaterialBeanWrapper.convertBaseMaterial(EditVideoHelper.getInstance().getSupportEditTextData());
    }

    /**
     * 获取倒放数据
     */
    public List<MaterialBeanWrapper> loadBackRunResource() {
        return MaterialBeanWrapper.convertBaseMaterial(EditVideoHelper.getInstance().getSupportBackRunData());
    }

    /**
     * 从MaterialBeanWrapper列表中找出默认速度的对象
     * <p>默认速度为普通速度，类型为0</p>
     */
    public MaterialBeanWrapper findDefaultSpeedBean(List<MaterialBeanWrapper> list) {
        // Scans in order and returns the first ChangeSpeedBean whose speed type is 0. The scan
        // stops with null at the first entry that is not a ChangeSpeedBean. For example, [speed 1,
        // speed 0] returns the second entry, while [text, speed 0] returns null.
        for (MaterialBeanWrapper wrapper : list) {
            Object baseMaterialBean = wrapper.getBaseMaterialBean();
            if (baseMaterialBean instanceof ChangeSpeedBean) {
                if (((ChangeSpeedBean) baseMaterialBean).getSpeedType() == DEFAULT_SPEED_TYPE) {
                    return wrapper;
                }
            } else {
                break;
            }
        }
        return null;
    }
}
