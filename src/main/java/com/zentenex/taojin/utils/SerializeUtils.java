/*
 * Turns an object into bytes with Java serialization, then into Base64 text without line breaks so
 * it fits in one preference value. getSerializableObject reverses both steps, so the two methods
 * must keep the same Base64 flags.
 */
package com.zentenex.taojin.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into a Base64 string for preferences, and back.
 */
public class SerializeUtils {

    /**
     * "" when the object cannot be serialized.
     */
    public static String getSerializableString(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // writeObject follows every reachable field, so one non-Serializable object anywhere
            // in the graph is enough to fail.
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the string on one line, and the decoder below uses the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * null when the string is not one that getSerializableString wrote.
     */
    public static Object getSerializableObject(String data) {
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            // The caller has to cast the result; a stored class whose serialized form no longer
            // matches the current class throws InvalidClassException, which also yields null.
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
