/*
 * Keeps one private SharedPreferences file, opened through the application instance, and writes
 * every change with apply, so the disk write finishes after the call returns. Plain strings,
 * booleans and ints go straight to the file. put Java-serializes any other object into bytes and
 * stores them as Base64 text with no line breaks. getObject reverses that chain with the same
 * flag.
 */
package com.core.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.core.lib.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One SharedPreferences file of the application. Objects are stored Java-serialized, as Base64
 * text, so they must be Serializable (as must everything they hold).
 */
public class SpHelper {

    private final SharedPreferences prefs;

    private SpHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SpHelper of(String name) {
        // Each call builds a new wrapper, and BaseApplication.getInstance must already be set when
        // it runs.
        return new SpHelper(BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Stores a Serializable value under key; null removes the key.
     */
    public void put(String key, Object value) {
        // A null value deletes the entry instead of storing anything, so getObject reads null
        // afterwards.
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the stream's buffered block data, and toByteArray runs only after
            // it; without the close the bytes could be cut short.
            out.close();
            // NO_WRAP keeps the text on one line, and it must match the flag passed to decode in
            // getObject.
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // The edit at the line above runs only after serialization succeeds, so a failure such
            // as a non-Serializable field leaves the old value in place.
            throw new IllegalArgumentException("Cannot store " + key, e);
        }
    }

    /**
     * The object stored with put, or null when the key is absent or no longer reads back.
     */
    public Object getObject(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // The close in finally releases the stream even when readObject throws.
                in.close();
            }
        } catch (Exception e) {
            // Bad Base64, a changed class or text that put did not write all end here as null.
            return null;
        }
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
