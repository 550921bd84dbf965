/*
 * Integer ids of system features that the feature-list classes and FuncUtil check for.
 */
package com.brirevan.funlist;

/**
 * System功能项定义
 */
public interface IXtcFunList {

    int FRONT_MIRROR_FLIP_26000 = 26000;
    int FACE_MODEL_26001 = 26001;
    int SUPPORT_HALL_26002 = 26002;
}
