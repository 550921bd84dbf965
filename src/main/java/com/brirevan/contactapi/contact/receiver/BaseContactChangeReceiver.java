/*
 * Filters incoming broadcasts by action and decodes the JSON extra into a ContactBean with
 * JSONUtil. It then passes the contact and the context to the subclass's onContactUpdate;
 * broadcasts with any other action are dropped without a call.
 */
package com.brirevan.contactapi.contact.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.utils.encode.JSONUtil;

/**
 * Receives the contact service's broadcast that a contact changed, with the contact as JSON in
 * the extra {@link #EXTRA_CONTACT}, and hands the contact on; null when the extra is missing or
 * not a contact.
 */
public abstract class BaseContactChangeReceiver extends BroadcastReceiver {

    public static final String ACTION_CONTACT_UPDATE = "com.brirevan.contact.action.CONTACT_UPDATE";

    public static final String EXTRA_CONTACT = "contact";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so a broadcast whose action is null compares
        // false instead of throwing.
        if (ACTION_CONTACT_UPDATE.equals(intent.getAction())) {
            onContactUpdate(context, JSONUtil.fromJSON(intent.getStringExtra(EXTRA_CONTACT), ContactBean.class));
        }
    }

    protected abstract void onContactUpdate(Context context, ContactBean contactInfo);
}
