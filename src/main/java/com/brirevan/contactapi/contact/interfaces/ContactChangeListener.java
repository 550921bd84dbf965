package com.brirevan.contactapi.contact.interfaces;

import com.brirevan.contactapi.contact.bean.ContactBean;

import java.util.List;

/**
 * The implementing methods must not block, because the callbacks run on the main thread.
 */
public interface ContactChangeListener {

    /**
     * 联系人插入时回调，会在主线程中回调
     * @param  dbContact 增加后的联系人
     */
    void onContactAdd(ContactBean dbContact);

    /**
     * 联系人修改时回调，会在主线程中回调
     * @param  dbContact 修改后的联系人
     */
    void onContactUpdate(ContactBean dbContact);

    /**
     * 联系人移除时回调，会在主线程中回调
     * @param  dbContact 移除的联系人
     */
    void onContactRemove(ContactBean dbContact);

    /**
     * 联系人数据刷新时回调，会在主线程中回调
     * @param dbContacts 全部的联系人数据
     */
    void onContactsRefresh(List<ContactBean> dbContacts);

}
