/*
 * Builds the feature list for another variant: face model and phone interaction UI, without mirror
 * flip.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

final class XtcFunList_g_mI20_r {
    private final FunList funs = FunList.newInstance(
            // 表情包
            IXtcFunList.FACE_MODEL_26001,
            // 电话交互 UI
            IXtcFunList.SUPPORT_HALL_26002
    );
}
