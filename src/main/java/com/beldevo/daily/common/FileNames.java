/*
 * File name strings with no path or extension, used as plain identifiers.
 */
package com.beldevo.daily.common;

public interface FileNames {
    String TAG_CACHE_FILE = "tag_cache_file";

    String BIND_USER_FILE = "bind_user_file";
}
