/*
 * Defines the three template type codes and gathers all three into SUPPORT_TYPE, a set built once
 * on first use, so a type can be checked with SUPPORT_TYPE.contains.
 */
package com.brirevan.production.module.manager.resources.constants;

import java.util.HashSet;
import java.util.Set;

public interface TemplateConstants {

    /*
     * 支持的模板类型集合
     */
    Set<Integer> SUPPORT_TYPE = new HashSet<Integer>() {
        {
            add(Type.SMART_CUT);
            add(Type.PHOTO_ALBUM);
            add(Type.MIMO);
        }
    };

    @interface Type {
        /**
         * 模板类型 - 单张模板
         */
        int SMART_CUT = 1;
        /**
         * 模板类型 - 多张模板
         */
        int PHOTO_ALBUM = 2;
        /**
         * 模板类型 - 妙影模板
         */
        int MIMO = 3;
    }

}
