package com.cocos.arenginelib;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON asset as text, e.g. "appid.json" with the AR Engine cloud service's auth info.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /** The asset's text, or "" when it cannot be read. */
    public static String getJson(String fileName, Context context) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + fileName, e);
            return "";
        }
    }
}
