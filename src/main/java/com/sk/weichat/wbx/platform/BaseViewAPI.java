package com.sk.weichat.wbx.platform;

/**
 * Description: 定义UI接口有, 统一的 显示加载, 关闭加载 和 显示错误信息
 */
public interface BaseViewAPI {
    /**
     * 是否正在加载 & 错误处理
     * @param isLoading 是否加载中
     * @param errTip 错误信息
     */
    void onLoadingDispose(boolean isLoading, String errTip);
}
