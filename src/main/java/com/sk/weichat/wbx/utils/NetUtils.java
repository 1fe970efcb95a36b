package com.sk.weichat.wbx.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * 网络工具
 */
public class NetUtils {

    /**
     * 外网ip查询地址, 返回纯文本ip; 系统属性 wbx.ipLookup.url 可指向别的查询服务（运行和测试时指向本机）
     */
    private static final String IP_LOOKUP_URL = "https://api.ipify.org";

    private static final String NO_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * 获取网络ip, 阻塞调用, 不可在主线程使用
     *
     * @return 外网ip, 查询失败时为 null
     */
    public static String getNetIp() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty("wbx.ipLookup.url", IP_LOOKUP_URL)).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String ip = reader.readLine();
                return ip == null ? null : ip.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 获取本机mac地址: 优先 wlan0, 否则第一个有硬件地址的非回环网卡; 都没有时为 02:00:00:00:00:00
     */
    public static String getMacAddress(Context context) {
        String mac = NO_MAC_ADDRESS;
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (networkInterface.isLoopback() || address == null || address.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                if ("wlan0".equals(networkInterface.getName())) {
                    return builder.toString();
                }
                if (NO_MAC_ADDRESS.equals(mac)) {
                    mac = builder.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }
}
