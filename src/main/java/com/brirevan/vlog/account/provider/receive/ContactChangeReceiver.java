/*
 * Handles a contact update broadcast: it reads the current watch account id, logs the received
 * contact, stops when that contact is null and otherwise reads the contact's friend watch id.
 */
package com.brirevan.vlog.account.provider.receive;

import android.content.Context;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.receiver.BaseContactChangeReceiver;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;

public class ContactChangeReceiver extends BaseContactChangeReceiver {
    private static final String TAG = "ContactChangeReceiver";

    @Override
    protected void onContactUpdate(Context context, ContactBean contactInfo) {
        String watchId = WatchAccountBase.getAccountWatchId(context);
        LogUtil.i(TAG, "onContactUpdate: " + contactInfo);
        // A null contact is still logged before handling ends.
        if (contactInfo == null) {
            return;
        }
        String friendWatchId = contactInfo.getFriendWatchId();
    }
}
