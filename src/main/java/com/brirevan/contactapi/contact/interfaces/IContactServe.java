package com.brirevan.contactapi.contact.interfaces;

import com.brirevan.contactapi.base.BaseResponse;

import rx.Observable;

/**
 * 联系人服务提供
 */
public interface IContactServe {

    /**
     * The wId argument picks which listener's contact changes are reported.
     */
    void addContactChangeListener(ContactChangeListener listener, int wId);
    /**
     * This takes only the listener, so one listener instance is removed, whatever wId it was added
     * with.
     */
    void removeContactChangeListener(ContactChangeListener listener);

    /**
     * 是否是我的联系人
     * <P>参数说明</p>
     * param id 可以是手表mobileId
     * param id 也可以是真实手机id
     *
     * <P>返回结果</p>
     * return BaseResponse--object{"returnCode":1，
     * "result":{"isMyFriend":0}}
     * boolen  是否是我的联系人 isMyFriend:0 false  isMyFriend:1 true
     */
    Observable<BaseResponse> isMyFriend(String id);


    /**
     * 校验手机联系人是否是手表联系人
     * <P>参数说明</p>
     * param mobileId 真实手机联系人的mobileId
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":[]}
     */
    Observable<BaseResponse> getContactWithoutShortNumberByMobileIdAsync(String mobileId);

    /**
     * 通过watchId获取手表的联系人
     * <P>参数说明</p>
     * param watchId 手表id
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":[]}
     */
    Observable<BaseResponse> getContactWithoutShortNumberByWatchIdAsync(String watchId);

    /**
     * 通过mobileId获取手表的联系人,包括短号
     * <P>参数说明</p>
     * param mobileId 手机id
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":[]}
     */
    Observable<BaseResponse> getContactWithShortNumberByMobileIdAsync(String mobileId);

    /**
     * 通过watchId获取手表的联系人,包括短号
     * <P>参数说明</p>
     * param watchId 手表id
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":[]}
     */
    Observable<BaseResponse> getContactWithShortNumberByWatchIdAsync(String watchId);

    /**
     * 查询联系人（按照contactServerId）
     * <P>参数说明</p>
     * param contactServerId 联系人表示
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":obj}
     */
    Observable<BaseResponse> getLongContactByContactServerId(String contactServerId);

    /**
     * 查询联系人（按照name）
     * <P>参数说明</p>
     * param contactName 联系人姓名
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":obj}
     */
    Observable<BaseResponse> getLongContactByName(String contactName);

    /**
     * 查询联系人（按照openId）
     * <P>参数说明</p>
     * param openId 联系人openId
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":obj}
     */
    Observable<BaseResponse> getLongContactByOpenId(String openId);

    /**
     * 查询联系人（按照watchId/mobile）
     * <P>参数说明</p>
     * param idValue 手表id或手机id
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":[]}
     */
    Observable<BaseResponse> getLongContactByWatchIdorMobileId(String idValue);

    /**
     * 获得单个联系人信息
     * <P>参数说明</p>
     * param contactServerId 添加联系人时，返回的服务器id
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":[]}
     */
    Observable<BaseResponse> getOneContacts(String contactServerId);

    /**
     * 获得所有的联系人信息
     * @return 返回结果：
     * return BaseResponse--object{"returnCode":1，
     * "result":[]}
     */
    Observable<BaseResponse> getAllContacts();
}
