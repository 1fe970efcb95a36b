package com.sk.weichat.wbx.platform.presenter;

import com.sk.weichat.wbx.constant.Constants;
import com.sk.weichat.wbx.domain.info.MerchantInfo;
import com.sk.weichat.wbx.domain.info.UserInfo;

import java.util.List;

import z1w3.mvp.support.annotations.PresenterAPI;

/**
 * Getters return an in-memory value and fall back to device storage or a default; the save and set
 * methods update both.
 */
@PresenterAPI
public interface ConfigPresenter {
    /**
     * 注册网络请求监听
     *
     * @param presenter
     */
    void registerNetObserver(NetPresenter presenter);

    /**
     * 解除注册网络请求监听
     *
     * @param presenter
     */
    void unregisterNetObserver(NetPresenter presenter);

    /**
     * 获取所有环境列表
     *
     * @return
     */
    List<String> getEnvironmentList();

    /**
     * 获取当前缓存中的环境
     * <p>
     * 优先从缓存中读取，如果缓存中不存在则返回默认环境对象
     *
     * @return
     */
    Constants.Environment getEnvironmentCache();

    /**
     * 保存环境到本机
     *
     * @param environment
     */
    void saveEnvironment(Constants.Environment environment);

    /**
     * 获取当前缓存中的商户id
     * <p>
     * 优先从缓存中读取，如果缓存中不存在则返回默认商户id对象
     *
     * @return
     */
    MerchantInfo getMerchantInfoCache();

    /**
     * 保存商户号和环境
     *
     * @param merchantId 商户号
     */
    void saveMerchantId(String merchantId);

    /**
     * 是否开启随机键盘
     *
     * @return true/false
     */
    Boolean enableRandomKeyboard();

    /**
     * 保存是否开启随机键盘
     *
     * @param enable
     */
    void saveEnableRandomKeyboard(boolean enable);

    /**
     * 根据颜色类型获取对应类型的颜色值
     *
     * @param type
     * @return
     */
    String getColorValueCacheByType(Constants.ColorStyleType type);

    /**
     * Looks up the cached color value for the type, then maps it onto a predefined color.
     */
    Constants.PreColor getPreColorByType(Constants.ColorStyleType type);

    /**
     * 根据颜色类型指定颜色值
     *
     * @param type
     * @param color
     */
    void saveColorValueOfType(Constants.ColorStyleType type, String color);

    /**
     * 获取wallet id
     *
     * @return
     */
    String getWalletIdCache();

    /**
     * 给缓存中写入wallet id
     *
     * @param walletId
     */
    void setWalletId(String walletId);

    /**
     * 给缓存中写入用户信息
     *
     * @param userInfo
     */
    void setUserInfo(UserInfo userInfo);

    /**
     * 获取缓存中用户信息
     *
     * @return
     */
    UserInfo getUserInfoCache();
}
