/*
 * Null-tolerant static helpers for collection emptiness and string membership.
 */
package com.brirevan.framework.videoplayer.utils;

import java.util.Collection;
import java.util.List;

public class CollectionUtil {
    /**
     * 判断集合中是否存在该值
     */
    public static boolean existValue(String value, List<String> list) {
        // A null list or value gives false; equals runs on value, so null elements never match.
        if (list != null && value != null) {
            for (String listValue : list) {
                if (value.equals(listValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEmpty(Collection collection) {
        // Null counts as empty.
        return collection == null || collection.size() == 0;
    }
}
