// Stands in for the NetEase NIM client's ImageAttachment: an image file and its size (the url is the file's path).
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes the size from the image's bounds alone (-1 each if undecodable); the thumb url is the url
 * itself.
 */
public class ImageAttachment implements MsgAttachment {
    private final String url;
    private final int width;
    private final int height;

    public ImageAttachment(File file) {
        url = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        width = options.outWidth;
        height = options.outHeight;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toJson(boolean send) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("url", url);
        fields.put("w", width);
        fields.put("h", height);
        return new JSONObject(fields).toString();
    }
}
