/*
 * Wraps Gson to convert JSON text into single objects, lists or one named member, and to convert
 * objects back into JSON. Each parse method catches any exception, logs it through ZGLLogUtils and
 * returns null, so callers must treat null as failure; parseToJson has no such guard.
 */
package com.pelvavex.live.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ZGLParseUtils {

    /**
     * 转成List
     */
    public static <T> List<T> parseArrayByGson(String json, Class<T> clazz) {

        try {

            Gson gson = new Gson();

            // The JSON is read as an array and each element is parsed as one clazz value;
            // when the JSON is not an array the parse throws and null is returned.
            JsonArray array = gson.fromJson(json, JsonArray.class);
            List<T> list = new ArrayList<>();
            // Gson returns null for a null or empty string, so iterating here throws and the
            // method returns null, not an empty list.
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            ZGLLogUtils.eas(ZGLParseUtils.class.getSimpleName(), "exception: " + e.toString());
        }

        return null;
    }

    /**
     * 转成object
     */
    public static <T> T parseObjectByGson(String json, Class<T> clazz) {

        try {

            Gson gson = new Gson();

            return gson.fromJson(json, clazz);

        } catch (Exception e) {
            ZGLLogUtils.eas(ZGLParseUtils.class.getSimpleName(), "exception: " + e.toString());
        }

        return null;
    }

    /**
     * Reads json as an object, takes the member called name, turns it back into text and parses
     * that as clazz: for name data and {"data":{"a":1}} it parses {"a":1}. A missing member makes
     * get return null, so the toString call throws and null is returned.
     */
    public static <T> T parseObjectByGsonName(String name, String json, Class<T> clazz) {

        try {

            Gson gson = new Gson();

            JsonObject jsonObject = gson.fromJson(json, JsonObject.class);

            String s = jsonObject.get(name).toString();

            return new Gson().fromJson(s, clazz);
        } catch (Exception e) {
            ZGLLogUtils.eas(ZGLParseUtils.class.getSimpleName(), "exception: " + e.toString());
        }

        return null;
    }

    public static String parseToJson(Object object) {
        return new Gson().toJson(object);
    }
}
