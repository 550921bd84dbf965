/*
 * Base for a settings control: subclasses bind a view in init, may refresh in onUserVisible, which
 * does nothing by default, and release it in destroy.
 */
package com.brirevan.business.content.func;

import android.content.Context;
import android.view.View;

public abstract class FuncSetting {

    protected Context mContext;
    protected boolean isAttachView; // 是否附加了绑定View

    public FuncSetting(Context context) {
        this.mContext = context;
    }


    /**
     * 绑定View
     */
    public abstract void init(View view);





    public void onUserVisible() {
    }
    public abstract void destroy();
}
