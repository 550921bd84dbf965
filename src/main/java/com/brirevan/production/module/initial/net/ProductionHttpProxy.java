/*
 * Requests the activity entry from the gateway. activityEntry fills a request with the watch id,
 * app version and inner watch model, posts it through IProductionHttp, and maps the wrapped reply
 * through HttpRxJavaCallback into an Observable of ActivityEntryInfo.
 */
package com.brirevan.production.module.initial.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.WatchUtil;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.production.module.initial.net.bean.ActivityEntryInfo;
import com.brirevan.production.module.initial.net.bean.ReqActivityEntry;
import com.brirevan.production.module.initial.net.interfaces.IProductionHttp;
import com.brirevan.utils.system.WatchModelUtil;

import rx.Observable;

public class ProductionHttpProxy extends BaseHttpServiceProxy {

    private Context mContext;
    private String watchId;
    private String url;

    public ProductionHttpProxy(Context context) {
        super(context);
        // Keeps the application context instead of the one passed in, so the proxy does not hold
        // on to an activity.
        mContext = context.getApplicationContext();
        // Watch id and gateway URL are read once here, so activityEntry does not see later changes
        // to them.
        this.watchId = WatchUtil.getWatchId();
        this.url = BaseUrlManager.getGatewayUrl(context);
    }

    public Observable<ActivityEntryInfo> activityEntry() {
        ReqActivityEntry reqActivityEntry = new ReqActivityEntry();
        reqActivityEntry.setWatchId(watchId);
        reqActivityEntry.setVersion(SystemUtil.getVersionNameWithoutTail(mContext));
        reqActivityEntry.setModel(WatchModelUtil.getWatchInnerModel());
        // As with any Retrofit Observable, nothing is sent until a subscriber subscribes.
        return httpClientProxy.request(url, IProductionHttp.class).activityEntry(reqActivityEntry).map(new HttpRxJavaCallback());
    }
}
