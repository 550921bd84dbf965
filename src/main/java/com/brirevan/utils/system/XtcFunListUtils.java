package com.brirevan.utils.system;

import com.brirevan.log.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Answers whether this watch supports a feature, from the feature list of its variant: the class
 * com.brirevan.funlist.XtcFunList_g_m{inner model}_r{region}, or _r for every region.
 */
public class XtcFunListUtils {

    private static final String TAG = "XtcFunListUtils";

    private static FunList funList;

    public static synchronized boolean has(int fun) {
        if (funList == null) {
            funList = load(WatchModelUtil.getWatchInnerModel(), Locale.getDefault().getCountry());
            LogUtil.i(TAG, "fun list " + funList);
        }
        return funList.has(fun);
    }

    private static FunList load(String model, String region) {
        String name = "com.brirevan.funlist.XtcFunList_g_m" + model + "_r";
        for (String className : new String[]{name + region, name}) {
            try {
                Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
                constructor.setAccessible(true);
                Field field = constructor.getDeclaringClass().getDeclaredField("funs");
                field.setAccessible(true);
                return (FunList) field.get(constructor.newInstance());
            } catch (ClassNotFoundException e) {
                LogUtil.d(TAG, "no fun list " + className);
            } catch (ReflectiveOperationException e) {
                LogUtil.w(TAG, "read fun list " + className, e);
            }
        }
        return FunList.newInstance();
    }
}
