/*
 * Converts org.json objects into NewsDO and UserDO objects. The two list methods read the "News"
 * or "Images" array and pass each element through json2NewsDODB, skipping elements it rejects. The
 * news list also tags each item with the day taken from its date. The detail and user methods read
 * a nested "data" object and fill only the fields whose keys are present. Every public method
 * catches exceptions and returns an empty list or null instead of throwing.
 */
package com.beldevo.daily.biz;

import android.util.Log;

import com.beldevo.daily.config.Config;
import com.beldevo.daily.util.CollectionUtil;
import com.beldevo.daily.util.DateUtil;
import com.beldevo.daily.util.StringUtil;
import com.beldevo.daily.util.TextUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.beldevo.daily.biz.NewsConstant.COMMENT_NUM;
import static com.beldevo.daily.biz.NewsConstant.CONTENT;
import static com.beldevo.daily.biz.NewsConstant.DATE;
import static com.beldevo.daily.biz.NewsConstant.ID;
import static com.beldevo.daily.biz.NewsConstant.IMAGE;
import static com.beldevo.daily.biz.NewsConstant.ISADV;
import static com.beldevo.daily.biz.NewsConstant.PUBLISH_TIME;
import static com.beldevo.daily.biz.NewsConstant.SHARE_URL;
import static com.beldevo.daily.biz.NewsConstant.THUMBIMAGE;
import static com.beldevo.daily.biz.NewsConstant.TITLE;

public class JSONHelper {
    /**
     * Each item gets belongId and belong from its date, so items can be grouped by day. Any
     * exception in the loop, including one item with no date, discards the items gathered so far
     * and returns an empty list.
     */
    public static List<NewsDO> json2NewsList(JSONObject obj) {
        List<NewsDO> ret;
        try {
            if (obj == null) {
                ret = CollectionUtil.newArrayList();
            } else {

                JSONArray jsonArray = obj.getJSONArray("News");
                if (jsonArray == null) {
                    ret = CollectionUtil.newArrayList();
                } else {
                    ret = CollectionUtil.newArrayList();

                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        // The cast assumes every array element is an object; any other element
                        // type throws, which empties the whole result.
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        NewsDO tmp = json2NewsDODB(jsonObj);
                        if (tmp == null)
                            continue;
                        else {
                            // Only the text before the first space is kept, so a value shaped
                            // "yyyy-MM-dd HH:mm" becomes the bare day. That day is parsed back to
                            // a Date, and its epoch milliseconds become the grouping key.
                            String date = tmp.getDate().split(" ")[0];
                            Date newsDate = DateUtil.parse(date, "yyyy-MM-dd");
                            tmp.setBelongId(newsDate.getTime());
                            tmp.setBelong(date + " " + DateUtil.format(newsDate, ""));
                            ret.add(tmp);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("news list", e.getMessage(), e);
            ret = CollectionUtil.newArrayList();
        }
        return ret;
    }

    /**
     * Same traversal over the "Images" array but without the day tagging, so entries with no date
     * are accepted here.
     */
    public static List<NewsDO> json2ImgNewsList(JSONObject obj) {
        List<NewsDO> ret;
        try {
            if (obj == null) {
                ret = CollectionUtil.newArrayList();
            } else {

                JSONArray jsonArray = obj.getJSONArray("Images");
                if (jsonArray == null) {
                    ret = CollectionUtil.newArrayList();
                } else {
                    ret = CollectionUtil.newArrayList();

                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                        NewsDO tmp = json2NewsDODB(jsonObj);
                        if (tmp == null)
                            continue;
                        else {
                            ret.add(tmp);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("news list", e.getMessage(), e);
            ret = CollectionUtil.newArrayList();
        }
        return ret;
    }

    /**
     * Copies whichever known keys are present and leaves absent ones unset. Returns null without
     * logging on any parse failure, which the list methods treat as skip this element.
     */
    private static NewsDO json2NewsDODB(JSONObject obj) {
        NewsDO ret = new NewsDO();
        try {
            if (obj.has(ID)) {
                String id = obj.getString(ID);

                // An id that StringUtil.isNumber accepts becomes the news id; anything else is
                // stored as the ad URL and the id stays unset.
                if (StringUtil.isNumber(id))
                    ret.setId(Long.parseLong(id));
                else {
                    ret.setAdurl(id);
                }

            }

            if (obj.has(TITLE)) {
                ret.setTitle(obj.getString(TITLE).trim());
            }

            if (obj.has(DATE)) {
                ret.setDate(obj.getString(DATE).trim());
            }

            if (obj.has(IMAGE)) {
                ret.setImage(obj.getString(IMAGE).trim());
            }

            if (obj.has(THUMBIMAGE)) {
                String thumb = obj.getString(THUMBIMAGE).trim();
                // Only these four exact suffixes pass, so "a.jpeg" or "a.Jpg" falls through to the
                // image fallback.
                if (thumb.endsWith("jpg") || thumb.endsWith("JPG") || thumb.endsWith("png") || thumb.endsWith("PNG")) {
                    ret.setThumbimage(thumb);
                } else {
                    // This depends on IMAGE being read before THUMBIMAGE; if there is no image the
                    // thumbnail becomes an empty string, not null.
                    ret.setThumbimage(ret.getImage() == null ? "" : ret.getImage());
                }
            }

            if (obj.has(ISADV)) {
                ret.setIsadv(obj.getInt(ISADV));
            }
        } catch (Exception e) {
            ret = null;
        }


        return ret;
    }

    /**
     * Parses a single article from the "data" object and returns null for null input or any
     * exception, which is logged. Unlike the list path, the id here is read with getInt.
     */
    public static NewsDO json2NewsDODetail(JSONObject obj) {
        NewsDO ret = null;
        if (obj == null) {
            ret = null;
        } else {
            try {
                JSONObject data = obj.getJSONObject("data");
                if (data == null) {
                    ret = null;
                } else {
                    ret = new NewsDO();
                    if (data.has(ID)) {
                        ret.setId(data.getInt(ID));
                    }

                    if (data.has(TITLE)) {
                        ret.setTitle(data.getString(TITLE).trim());
                    }

                    if (data.has(CONTENT)) {
                        // The article body replaces the "&&&&&&" placeholder in
                        // Config.htmlModeString. Link insertion then runs before link replacement
                        // on the wrapped HTML.
                        String content = Config.htmlModeString.replace("&&&&&&", data.getString(CONTENT));
                        ret.setContent(TextUtil.replaceAhref(TextUtil.insertAhref(content)));
                    }

                    if (data.has(SHARE_URL)) {
                        ret.setShareUrl(data.getString(SHARE_URL));
                    }

                    if (data.has(PUBLISH_TIME)) {
                        // The timestamp goes through DateUtil's default parse and is stored
                        // reformatted as "yyyy-MM-dd HH:mm".
                        ret.setPublishTime(DateUtil.format(DateUtil.parse(data.getString(PUBLISH_TIME)), "yyyy-MM-dd HH:mm"));
                    }

                    if (data.has(COMMENT_NUM)) {
                        ret.setCommentNum(data.getInt(COMMENT_NUM));
                    }
                }

            } catch (Exception e) {
                Log.e("NewsDO", e.getMessage(), e);
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Builds a UserDO from the account, nick, sign and imgUrl keys of "data". Missing keys leave
     * fields unset, and null input or any exception gives null.
     */
    public static UserDO json2UserDO(JSONObject obj) {
        UserDO ret = null;
        if (obj == null) {
            ret = null;
        } else {
            try {
                JSONObject data = obj.getJSONObject("data");
                if (data == null) {
                    ret = null;
                } else {
                    ret = new UserDO();
                    if (data.has("account")) {
                        ret.setAccount(data.getString("account"));
                    }

                    if (data.has("nick")) {
                        ret.setNick(data.getString("nick"));
                    }

                    if (data.has("sign")) {
                        ret.setSign(data.getString("sign"));
                    }

                    if (data.has("imgUrl")) {
                        ret.setImgurl(data.getString("imgUrl"));
                    }
                }

            } catch (Exception e) {
                Log.e("UserDO", e.getMessage(), e);
                ret = null;
            }
        }

        return ret;
    }
}
