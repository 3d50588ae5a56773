package com.beldevo.daily.biz;

/**
 * A recommended app. The recommendation screen only shows blank entries, so it holds nothing yet.
 */
public class AppDO {
}
