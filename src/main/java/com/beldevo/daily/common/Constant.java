/*
 * Minimum and maximum length limits for nickname, account and password input.
 */
package com.beldevo.daily.common;

public interface Constant {
    int NICK_LENGTH_MAX = 20;
    int NICK_LENGTH_MIN = 4;

    int ACCOUNT_LENGTH_MAX = 20;
    int ACCOUNT_LENGTH_MIN = 4;

    int PSW_LENGTH_MAX = 20;
    int PSW_LENGTH_MIN = 6;
}
