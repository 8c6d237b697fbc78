/*
 * Converts between JSON text and beans with one shared Gson, and reads the numeric result code of
 * a reply without binding it to a bean. isSuccess only compares getErrorCode's answer with
 * SUCCESS_CODE. getErrorCode walks root, then response, then code, and answers NO_CODE at the
 * first level that is missing or has the wrong JSON type.
 */
package com.zentenex.taojin.net.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON to beans and back, and the result code of the reply envelope
 * {"response":{"code":..,"message":..,"data":..}}.
 */
public class GsonUtil {

    /** Result code of a successful reply. */
    public static final int SUCCESS_CODE = 200;
    /**
     * Given for a body that is empty, not JSON, or has no response code. It is neither the
     * success code, nor NetBase's -2 (insufficient balance), nor one of its auth codes.
     */
    public static final int NO_CODE = -1;

    /**
     * One Gson with default settings serves every call, and nothing here changes it after
     * construction.
     */
    private static final Gson GSON = new Gson();

    /**
     * Throws Gson's unchecked exceptions on a body that does not fit the class.
     */
    public static <T> T json2bean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String bean2json(Object bean) {
        // Default Gson leaves null fields out of the output.
        return GSON.toJson(bean);
    }

    /**
     * Example: {"response":{"code":200}} gives true, and so does {"response":{"code":"200"}},
     * because getAsInt also parses a numeric string primitive.
     */
    public static boolean isSuccess(String body) {
        return getErrorCode(body) == SUCCESS_CODE;
    }

    /**
     * The envelope's response.code, or NO_CODE; never throws.
     */
    public static int getErrorCode(String body) {
        if (body == null || body.trim().isEmpty()) {
            return NO_CODE;
        }
        try {
            JsonElement root = JsonParser.parseString(body);
            if (!root.isJsonObject()) {
                return NO_CODE;
            }
            JsonElement response = root.getAsJsonObject().get("response");
            if (response == null || !response.isJsonObject()) {
                return NO_CODE;
            }
            JsonObject responseObject = response.getAsJsonObject();
            JsonElement code = responseObject.get("code");
            if (code == null || !code.isJsonPrimitive()) {
                return NO_CODE;
            }
            // A non-numeric string or boolean primitive makes getAsInt throw, and the catch below
            // turns that into NO_CODE; a JSON null code is not a primitive and returns above.
            return code.getAsInt();
        } catch (Exception e) {
            return NO_CODE;
        }
    }
}
