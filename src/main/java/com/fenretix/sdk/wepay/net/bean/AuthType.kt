package com.fenretix.sdk.wepay.net.bean

/**
 * Labels are not unique because ONLINEPAY and APP_PAY share one, so a label cannot identify a
 * constant. toAuthType matches constant names instead.
 */
enum class AuthType(val label: String) {
    VERIFY_CERT("安装数字证书"), //验证证书
    FIRSTSET_PASSWORD("设置支付密码"), //首次设置支付密码
    ACCESS_SAFETY("安全设置"),             //访问安全设置
    ACCESS_SAFETY_OPEN_FACE("开启人脸识别"),             //访问安全设置-开启人脸识别
    ACCESS_CARDlIST("绑卡管理"),           //访问绑卡列表
    RECHARGE("充值"),                     //充值页面
    TRANSFER("转账"),                     //转账页面
    WITHHOLDING("提现"),                  //提现页面
    REDPACKET("发红包"),                  //发红包页面
    ONLINEPAY("订单支付"),                 //订单支付
    VALUE_ADDED("增值服务"),              //增值服务
    VALIDATE_PASSWORD("确认密码"),         //设置支付密码-确认密码
    APP_PAY("订单支付"),                 //app支付
    MANUAL_CHECK_CER("手动下载证书"),            //手动下载证书
    AUTO_CHECK_CER("自动下载证书"),              //自动下载证书
    AUTH_PERSON("人像认证"),                //人像认证
}
