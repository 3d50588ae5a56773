/*
 * Rewrites HTML with one pattern that matches <img src="..." /> written with exactly one
 * whitespace before src and before />, capturing the src value. changeImgFromLocal and
 * replaceAhref edit with String.replace, which changes every occurrence of the text anywhere in
 * the content, not only inside the matched tag. The remaining helpers trim file names, URLs and
 * line breaks.
 */
package com.beldevo.daily.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    /**
     * 修改HTML文本内容，将<img>标签里的src替换为本地的默认图片。
     *
     * @param content    要修改的文本
     */
    public static String changeImgFromLocal(String content) {
        if (content == null || content.length() == 0)
            return content;

        Pattern p = Pattern.compile("<img\\ssrc=['|\"](.+?)['|\"]\\s/>");
        Matcher m = p.matcher(content);
        // The matcher keeps scanning the original text, so edits to content do not change which
        // tags are found.
        while (m.find()) {
            String imageAll = m.group();
            String src = m.group(1);
            System.out.println(imageAll);
            System.out.println(src);

            String locSrc = "file:///android_asset/default2.png";

            content = content.replace(src, locSrc);

        }

        return content;
    }

    /**
     * Wraps each matched tag in a link to its own src, e.g. <img src='a.png' /> becomes <a
     * href='a.png'><img src='a.png' /></a>.
     */
    public static String insertAhref(String content) {
        if (content == null || content.length() == 0)
            return content;

        Pattern p = Pattern.compile("<img\\ssrc=['|\"](.+?)['|\"]\\s/>");
        Matcher m = p.matcher(content);
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            String imageAll = m.group();
            String src = m.group(1);
            int imageEndIndex = m.end();
            // Looks at up to five characters after this occurrence of the tag.
            int i = Math.min(imageEndIndex + 5, content.length());
            try {
                String chk = content.substring(imageEndIndex, i);
                int index = chk.indexOf("</a>");
                if (index >= 0) {
                    // 已经有a标签了
                    continue;
                }
            } catch (Exception e) {
            }

            String insertAhref = "<a href='" + src + "'>" + imageAll + "</a>";

            // Only this occurrence is wrapped; the text between the matches is copied unchanged.
            m.appendReplacement(result, Matcher.quoteReplacement(insertAhref));

        }
        // Copies the text after the last match; a skipped tag is copied along with the text before
        // the next match.
        m.appendTail(result);

        return result.toString();
    }

    public static String replaceAhref(String content) {
        if (content == null || content.length() == 0)
            return content;

        Pattern p = Pattern.compile("<img\\ssrc=['|\"](.+?)['|\"]\\s/>");
        Matcher m = p.matcher(content);
        while (m.find()) {
            String src = m.group(1);

            // A src such as "a_lssize.jpg" turns every "a.jpg" in the content into "a_lssize.jpg";
            // if src lacks "_lssize", the replace changes nothing.
            if (src.contains("lssize")) {

                String plainSrc = src.replace("_lssize", "");

                content = content.replace(plainSrc, src);
            }

        }

        return content;
    }

    public static String getFileName(String path) {
        String result;
        if (path == null)
            return null;

        int lastIndex = path.lastIndexOf('/');
        int endIndex = path.lastIndexOf(".");
        // Only a slash after index 0 counts: "/sdcard/dir/photo.jpg" gives "photo", while "/x.png"
        // or a path without a slash is returned whole, extension included.
        if (lastIndex > 0) {
            // no extension after the last separator
            if (endIndex <= lastIndex)
                endIndex = path.length();
            result = path.substring(lastIndex + 1, endIndex);
        } else
            result = path;

        return result;
    }

    /**
     * 删除url开头的http://
     */
    public static String deleteHttp(String url) {
        String result = url;

        if (url.startsWith("http://")) {
            result = url.substring("http://".length());
        }

        return result;
    }

    /**
     * 把回车符\r\n替换为<br>
     */
    public static String rn2br(String str) {

        if (str == null || str.equals("")) {
            return str;
        }

        // Only \r\n pairs are replaced; a lone \n or \r stays.
        return str.replace("\r\n", "<br>");
    }

}
