package com.brirevan.system.account.constant;

/**
 * 通知标志
 */
public interface NotificationFlag {
    /** 该测试只有测试人员在测试时使用 */
    int NOTIFICATION_FLAG_CUSTOM = 0x10000000;

    /** 用作开机消息的头部，收到该类消息不需要处理，直接显示作为手表的首页 */
    int NOTIFICATION_FLAG_HEADER = 0x08000000;

    /** 不是导航页类图片 */
    int NOTIFICATION_FLAG_NOT_IN_MAIN = 0x04000000;

    /** 通知标志位掩码 */
    int NOTIFICATION_FLAG_MASK = 0xFF000000;

    /** 实时闹钟 同步时间 */
    int NOTIFICATION_FLAG_REAL_TIME_CLOCK = 0x02000000;

    /** 音乐标记 */
    int NOTIFICATION_FLAG_MUSIC = 0x01000000;

    /** 标记只有安装或升级之后，开机或重启才用的一次性消息，使用后自动删除 */
    int NOTIFICATION_FLAG_BOOT_USE = 0x20000000;

    /**
     * 标记消息开机或重启时不删除
     */
    int NOTIFICATION_FLAG_START_NOT_DELETE = 0x40000000;
}
