/*
 * Builds and caches the edit-panel entries, one per material type. Each entry holds a title, an
 * icon and a material list read from ProductionResCacheManager. loadEditTypeData clones the cached
 * entry when a request asks for that and an entry exists; otherwise it builds a fresh entry and
 * replaces the cache. The entry map here and the material caches in the cache manager are cleared
 * together, for one type or for all. A single instance is shared through getInstance.
 */
package com.brirevan.production.module.manager.resources.loader;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.production.module.initial.bean.ItemEditTypeBean;
import com.brirevan.production.module.initial.bean.MaterialBeanWrapper;
import com.brirevan.production.module.manager.resources.loader.bean.LoadEditDataBean;
import com.brirevan.video.production.module.constant.ProductionConstant.MaterialType;
import com.brirevan.vlog.business.production.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditResourceLoader {

    private static final String TAG = "EditResourceLoader";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed loader
     * to other threads.
     */
    private static volatile EditResourceLoader mLoader;
    private Context mContext;
    /**
     * Keyed by material type. It holds the entry last built by loadEditData, never a clone, and an
     * unrecognised type is stored as null.
     */
    private HashMap<Integer,ItemEditTypeBean> itemEditMapping;
    private ProductionResCacheManager resCacheManager;

    /**
     * The first caller's context wins, and only its application context is kept, so no activity is
     * held by the singleton.
     */
    public static EditResourceLoader getInstance(Context context) {
        if (mLoader == null) {
            synchronized (EditResourceLoader.class) {
                if (mLoader == null) {
                    mLoader = new EditResourceLoader(context.getApplicationContext());
                }
            }
        }
        return mLoader;
    }

    public EditResourceLoader(Context context){
        mContext = context;
        itemEditMapping = new HashMap<>();
        resCacheManager = ProductionResCacheManager.getInstance(context.getApplicationContext());
    }

    /**
     * 加载编辑类型数据
     *
     */
    public ArrayList<ItemEditTypeBean> loadEditTypeData(LoadEditDataBean...loadEditDataBeans) {
        ArrayList<ItemEditTypeBean> list = new ArrayList<>();
        // Results follow the argument order. In one call, two cloning requests for the same
        // uncached type build and cache the entry on the first request and clone it on the second.
        // Types that loadEditData does not know produce null and are left out.
        for(LoadEditDataBean loadEditDataBean : loadEditDataBeans) {
            int materialType = loadEditDataBean.getMaterialType();
            ItemEditTypeBean editTypeBean = itemEditMapping.get(materialType);
            // 需要克隆且已有缓存时克隆缓存数据，否则重新加载并缓存
            if(loadEditDataBean.isCloneCacheData() && editTypeBean != null) {
                editTypeBean = cloneItemEditTypeBean(editTypeBean);
            }else{
                editTypeBean = loadEditData(materialType);
                // The put also happens for null, but a null entry reads as missing, so that type
                // is rebuilt on every request.
                itemEditMapping.put(materialType, editTypeBean);
            }
            if(editTypeBean != null) {
                list.add(editTypeBean);
            }
        }
        return list;
    }

    /**
     * 复制编辑类型并重新加载素材列表
     */
    private ItemEditTypeBean cloneItemEditTypeBean(ItemEditTypeBean editTypeBean) {
        // The copied fields come from the cached entry, including its selected material bean.
        ItemEditTypeBean typeBean = new ItemEditTypeBean();
        typeBean.setMaterialType(editTypeBean.getMaterialType());
        typeBean.setEditTitle(editTypeBean.getEditTitle());
        typeBean.setSelectEdit(editTypeBean.isSelectEdit());
        typeBean.setSelectMaterialBean(editTypeBean.getSelectMaterialBean());
        typeBean.setEditTypeIcon(editTypeBean.getEditTypeIcon());
        typeBean.setUnSelect(editTypeBean.isUnSelect());
        // The material list is fetched again from the cache manager rather than taken from the
        // cached entry. A type not listed here leaves the clone's list unset.
        switch (editTypeBean.getMaterialType()) {
            case MaterialType.EFFECT_FOREGROUND:
                typeBean.setMaterialList(resCacheManager.loadForegroundEffectResource());
                break;
            case MaterialType.EFFECT_FACE:
                typeBean.setMaterialList(resCacheManager.loadPropsEffectResource());
                break;
            case MaterialType.EFFECT_FILTER:
                typeBean.setMaterialList(resCacheManager.loadFilterEffectResource());
                break;
            case MaterialType.EDIT_MUSIC:
                typeBean.setMaterialList(resCacheManager.loadMusicEditResource());
                break;
            case MaterialType.EDIT_CHANG_SPEED:
                typeBean.setMaterialList(resCacheManager.loadSpeedResource());
                break;
            case MaterialType.EDIT_TEXT:
                typeBean.setMaterialList(resCacheManager.loadEditTextResource());
                break;
            case MaterialType.BACK_RUN:
                typeBean.setMaterialList(resCacheManager.loadBackRunResource());
                break;
        }
        return typeBean;
    }

    /**
     * Both layers are dropped so that the next load rebuilds this type from freshly loaded
     * material data.
     */
    public void clearEditTypeDataCache(int materialType) {
        LogUtil.d(TAG, "clearEditTypeDataCache: materialType = [" + materialType + "]");
        itemEditMapping.remove(materialType);
        resCacheManager.clearMaterialDataCache(materialType);
    }

    /**
     * Empties the entry map and every material cache in the cache manager, so every type is
     * rebuilt on its next load.
     */
    public void clearAllEditTypeSelectDataCache(){
        LogUtil.i(TAG, "clearAllEditTypeSelectDataCache." );
        itemEditMapping.clear();
        resCacheManager.clearAllMaterialDataCache();
    }

    public ProductionResCacheManager getResCacheManager() {
        return resCacheManager;
    }

    /**
     * Looks up one props effect by resource id and name through the cache manager, bypassing the
     * entry cache.
     */
    public MaterialBeanWrapper loadPropsEffectResource(int resId, String resName) {
        return resCacheManager.loadPropsEffectResource(resId, resName);
    }

    /**
     * Each case sets a localized title, the material type, an icon and the material list. Unknown
     * types return null.
     */
    private ItemEditTypeBean loadEditData(int materialType) {
        switch (materialType) {
            case MaterialType.EFFECT_FOREGROUND:
                ItemEditTypeBean typeEffect = new ItemEditTypeBean();
                typeEffect.setEditTitle(mContext.getString(R.string.effect));
                typeEffect.setMaterialType(MaterialType.EFFECT_FOREGROUND);
                typeEffect.setEditTypeIcon(R.drawable.ic_props);
                typeEffect.setMaterialList(resCacheManager.loadForegroundEffectResource());
                return typeEffect;
            case MaterialType.EFFECT_FACE:
                ItemEditTypeBean typeProps = new ItemEditTypeBean();
                typeProps.setEditTitle(mContext.getString(R.string.props));
                typeProps.setMaterialType(MaterialType.EFFECT_FACE);
                typeProps.setEditTypeIcon(R.drawable.ic_tool);
                typeProps.setMaterialList(resCacheManager.loadPropsEffectResource());
                return typeProps;
            case MaterialType.EFFECT_FILTER:
                ItemEditTypeBean typeFilter = new ItemEditTypeBean();
                typeFilter.setEditTitle(mContext.getString(R.string.filter));
                typeFilter.setMaterialType(MaterialType.EFFECT_FILTER);
                typeFilter.setEditTypeIcon(R.drawable.ic_filter);
                typeFilter.setMaterialList(resCacheManager.loadFilterEffectResource());
                return typeFilter;
            case MaterialType.EDIT_MUSIC:
                ItemEditTypeBean typeMusic = new ItemEditTypeBean();
                typeMusic.setEditTitle(mContext.getString(R.string.music));
                typeMusic.setMaterialType(MaterialType.EDIT_MUSIC);
                typeMusic.setMaterialList(resCacheManager.loadMusicEditResource());
                typeMusic.setEditTypeIcon(R.drawable.ic_music);
                return typeMusic;
            case MaterialType.EDIT_CHANG_SPEED:
                ItemEditTypeBean typeSpeed = new ItemEditTypeBean();
                // The list is held in a local so the default speed is searched in the same list
                // that the entry stores, and that default becomes the initial selection.
                List<MaterialBeanWrapper> listSpeed = resCacheManager.loadSpeedResource();
                typeSpeed.setEditTitle(mContext.getString(R.string.change_speed));
                typeSpeed.setMaterialType(MaterialType.EDIT_CHANG_SPEED);
                typeSpeed.setEditTypeIcon(R.drawable.ic_speed);
                typeSpeed.setMaterialList(listSpeed);
                typeSpeed.setSelectMaterialBean(resCacheManager.findDefaultSpeedBean(listSpeed));
                return typeSpeed;
            case MaterialType.EDIT_TEXT:
                ItemEditTypeBean typeText = new ItemEditTypeBean();
                typeText.setEditTitle(mContext.getString(R.string.text));
                typeText.setMaterialType(MaterialType.EDIT_TEXT);
                typeText.setEditTypeIcon(R.drawable.ic_text);
                typeText.setMaterialList(resCacheManager.loadEditTextResource());
                return typeText;
            case MaterialType.BACK_RUN:
                ItemEditTypeBean typeBackRun = new ItemEditTypeBean();
                typeBackRun.setEditTitle(mContext.getString(R.string.back_run));
                typeBackRun.setMaterialType(MaterialType.BACK_RUN);
                typeBackRun.setEditTypeIcon(R.drawable.ic_back_run);
                typeBackRun.setMaterialList(resCacheManager.loadBackRunResource());
                return typeBackRun;
        }
        return null;
    }


    /**
     * Wraps the arguments in a request bean for loadEditTypeData.
     */
    public static LoadEditDataBean createLoadEditData(int materialType, boolean isNeedCloneData) {
        return new LoadEditDataBean(materialType, isNeedCloneData);
    }

    /**
     * Without cloning, the entry is rebuilt and the cached one replaced.
     */
    public static LoadEditDataBean createLoadEditData(int materialType) {
        return createLoadEditData(materialType, false);
    }

}
