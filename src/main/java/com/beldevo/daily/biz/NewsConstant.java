/*
 * JSON key names that JSONHelper reads from news objects; changing a value changes which field is
 * parsed.
 */
package com.beldevo.daily.biz;

public interface NewsConstant {
    String ID = "id";
    String TITLE = "title";
    String DATE = "date";
    String IMAGE = "image";
    String THUMBIMAGE = "thumbimage";
    String CONTENT = "content";
    String SHARE_URL = "shareUrl";
    String PUBLISH_TIME = "publishTime";
    String COMMENT_NUM = "commentNum";
    String ISADV = "isadv";

}
