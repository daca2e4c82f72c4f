package com.renrilin.sync.util.api;

/**
 * 同步状态
 * 
 * 
 */
public enum ModuleStatus {
    // 初始化
    STATUS_DEFAULT,
    // 无同步module
    STATUS_NO_MODULE,
    // 正在检查数据
    STATUS_CHECKING,
    // 检查数据完毕
    STATUS_CHECK_DONE,
    // 检查数据完毕，需要同步
    STATUS_CHECK_DONE_NEED_2_SYNC,
    // 正在同步检查
    STATUS_SYNC_CHECKING,
    // 正在进行同步
    STATUS_SYNCING,
    // 正在备份
    STATUS_BACKUPING,
    // 同步完毕
    STATUS_SYNC_DONE,
    // 网络错误
    STATUS_NETWORK_ERROR,
    // 移动网络
    STATUS_MOBILE_MODE,
    // 正在处理中
    STATUS_PROCESSING,
    // 全部运行完毕
    STATUS_ALL_DONE,
    // 校验同步数据完毕
    STATUS_CHECK_ALL_DONE,
}
