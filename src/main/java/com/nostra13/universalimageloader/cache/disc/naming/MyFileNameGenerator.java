package com.nostra13.universalimageloader.cache.disc.naming;

public class MyFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        // Example: "a/b/pic.jpg" gives "pic" followed by the URI's hash code, so that URIs with the
        // same file name, or none (no dot after the last slash), get files of their own.
        int start = imageUri.lastIndexOf("/");
        int end = imageUri.lastIndexOf(".");
        String fileName = "";
        // the dot must belong to the last path segment
        if (start != -1 && end > start) {
            fileName = imageUri.substring(start + 1, end);
        }
        return fileName + imageUri.hashCode();
    }
}
