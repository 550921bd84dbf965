package com.brirevan.ultraframework.health.protocol;

/**
 * Receives packets that ProtocolManagerEx routes from the health service, one call per registered
 * callback.
 */
public interface IXtcProtocolCallback {
    /**
     * 当获取到对应数据时会返回
     * @param dataType
     *     取值范围为ProtocolDataType类的定义
     * @param data
     *     返回的数据
     */
    public void onDataBack(@ProtocolDataType int dataType, byte[] data);
}
