package com.brirevan.discovery.service.production;

/**
 * des    活动成员变量的处理方案
 *
 */
public interface IOperationResHandler {

    /**
     * 清除上一个常规活动的数据
     */
    void clearData();

    /**
     * 参与活动
     */
    void partakeOperation();
}
