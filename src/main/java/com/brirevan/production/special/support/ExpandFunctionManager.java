/*
 * Keeps one process-wide registry that links caption effect names to handlers which rewrite a
 * caption's data, plus a list of effect IDs that allow such handling. The single instance is built
 * lazily with double-checked locking, and its constructor fills both collections once; after that
 * they are only read. Callers first ask isSupportExpandFunction for an effect ID, then fetch a
 * handler by name.
 */
package com.brirevan.production.special.support;

import android.content.Context;

import com.brirevan.video.production.module.effect.BaseMaterialBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandFunctionManager {
    
    private static final String                                      TAG = "WrapperFunctionManager";
    
    /**
     * Volatile so that a thread skipping the lock in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile ExpandFunctionManager                    mInstance;
    
    private List<Integer>                                            supportWrapperEffect;           // 支持包装功能的effect
    private HashMap<String, IExpandFunctionHandle>        expandFunctionHandleMapping;    // 扩展功能处理map
    
    /**
     * Handlers take the caption data plus one extra argument of type Z and return the data to use
     * in its place.
     */
    public interface IExpandFunctionHandle<T extends BaseMaterialBean,Z> {
        T handle(Context context, T data, Z z);
    }
    
    public static ExpandFunctionManager getInstance() {
        if (mInstance == null) {
            synchronized (ExpandFunctionManager.class) {
                if (mInstance == null) {
                    mInstance = new ExpandFunctionManager();
                }
            }
        }
        return mInstance;
    }
    
    private ExpandFunctionManager() {
        initExpandData();
    }
    
    /**
     * 判断是否支持扩展功能
     */
    public boolean isSupportExpandFunction(int effectId) {
        // The int is autoboxed, so the match is by value; IDs that were never registered give
        // false.
        return supportWrapperEffect.contains(effectId);
    }
    
    /**
     * 获取扩展功能处理
     */
    public IExpandFunctionHandle findExpandFunction(String key) {
        // Returns null for any name with no registered handler.
        return expandFunctionHandleMapping.get(key);
    }
    
    private void initExpandData(){
        supportWrapperEffect = new ArrayList<>();
        expandFunctionHandleMapping = new HashMap<>();
        
        // 加载扩展功能处理
        loadExpandFunctionHandle();
        // 加载支持扩展功能的effect id
        loadSupportWrapperEffect();
    }
    
    /**
     * 加载支持包装功能的effectId
     */
    private void loadSupportWrapperEffect(){
        supportWrapperEffect.add(7);
    }
    
    /**
     * 加载包装功能处理
     */
    private void loadExpandFunctionHandle(){
        expandFunctionHandleMapping.put(TimeCaptionEffectExpandFunction.EFFECT_NAME, new TimeCaptionEffectExpandFunction());
    }
    
}
