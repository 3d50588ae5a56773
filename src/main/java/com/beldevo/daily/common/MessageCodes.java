/*
 * Result codes: zero means success, the listed failures are negative, and SSID_NOT_EXIST is a
 * positive 100. So testing code != 0, not code < 0, is what catches every failure listed here.
 */
package com.beldevo.daily.common;

public interface MessageCodes {
    /**
     * 错误代码定义。
     */

    /**
     * 成功。
     */
    public static final int SUCCESS = 0;

    /**
     * 未知失败。
     */
    public static final int UNKNOW_ERROR = -1;

    /**
     * JSON_PARSE错误。
     */
    public static final int JSON_PARSE_FAILED = -10;

    /**
     * 连接失败
     */
    public static final int CONNECT_FAILED = -20;

    /**
     * 手机网络连接异常
     */
    public static final int HAS_NOT_NETWORK = -21;

    /**
     * 用户没有登录错误
     */
    public static final int USER_NOT_LOGIN = -30;

    /**
     * 签名过期
     */
    public static final int SIGN_TIME_EXPIRE = -40;

    /**
     * 签名验证失败
     */
    public static final int INVALIDATE_SIGN = -50;

    /**
     * SSID not exist
     */
    public static final int SSID_NOT_EXIST = 100;
}
