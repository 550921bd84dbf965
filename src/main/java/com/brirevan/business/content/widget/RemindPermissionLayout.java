/*
 * Shows a one-button prompt that asks the server to push a reminder to a parent, with a
 * three-second guard against repeat taps and toasts for success or the same-day rejection. The
 * layout comes from onCreateView and the button is looked up in findView, then styled in initData
 * and wired in bindEvent, so both of those depend on findView having run first.
 */
package com.brirevan.business.content.widget;

import android.content.Context;
import android.os.Bundle;

import com.brirevan.business.content.net.VideoContentHttpProxy;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.VLogToastUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.vlog.business.content.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RemindPermissionLayout extends BaseNormalWidget {

    private static final String TAG = "RemindPermissionLayout";

    private LongSolidButton lsbSeeYou;

    private VideoContentHttpProxy httpProxy;
    /**
     * Kept for the toasts and string lookups inside the click handler.
     */
    private Context context;
    /**
     * Window handed to SystemUtil.isFastDoubleClickCustom; a tap it reports as too soon gets the
     * same-day toast and sends no request.
     */
    private static final long CLICK_FAST_DURATION = 3 * 1000L;

    @Override
    public int onCreateView() {
        return R.layout.dialog_remind_permission;
    }

    public RemindPermissionLayout(Context context) {
        super(context);
        this.context = context;
        httpProxy = new VideoContentHttpProxy(context);
    }

    @Override
    protected void findView() {
        lsbSeeYou = (LongSolidButton) findViewById(R.id.lsb_remind_permission);
    }

    @Override
    protected void initData(Bundle bundle) {
        lsbSeeYou.setBgColorIdArray(new int[]{R.color.color_ffbb16, R.color.color_e28500});
        lsbSeeYou.getTv().setText(R.string.remind_parent_permission);

    }

    @Override
    protected void bindEvent() {
        lsbSeeYou.setOnClickListener(v -> {
            if (SystemUtil.isFastDoubleClickCustom(CLICK_FAST_DURATION)) {
                VLogToastUtil.showShortCover(context, context.getString(R.string.today_had_remind));
                return;
            }
            //通知家长发放播Vlog权限
            httpProxy.remindParentPush().observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Action1<Boolean>) aBoolean -> {
                        // Runs on the main thread because of observeOn; the emitted Boolean is not
                        // checked, so any emitted value counts as success.
                        VLogToastUtil.showShortCover(context, context.getString(R.string.remind_success));
                        LogUtil.i(TAG, "remind parent push success");
                    }, (Action1<Throwable>) throwable -> {
                        // Other errors are only logged; the user sees a toast just when the
                        // message contains the code below.
                        LogUtil.e(TAG, "remind parent push error ", throwable);
                        // "000006": the server rejects repeated reminders on the same day
                        if(throwable.getMessage() != null && throwable.getMessage().contains("000006")){
                            VLogToastUtil.showShortCover(context, context.getString(R.string.today_had_remind));

                        }
                    });


        });
    }

}
