/*
 * Wraps SharedPreferences with static put and get helpers that take a context and a preferences
 * file name. Writes sort each value by runtime type into the matching typed setter, store any
 * other non-null object as a Base64 string of its Java serialization, and commit synchronously,
 * returning whether the commit succeeded. Reads fall back to the supplied default, or to null for
 * getAll2, when the context or file name is null. getObject reverses the serialized form through
 * deserialize.
 */
package com.melberix.payclient.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class PreferenceHelper {

    /**
     * Private mode keeps each named preferences file readable only by this app.
     */
    private static final int MODE = Context.MODE_PRIVATE;

    /**
     * UNKNOWN is what typeOf returns for null, since every non-null value matches at least Object.
     */
    private enum ValueType {
        Object,
        Integer,
        Long,
        Float,
        Boolean,
        String,
        UNKNOWN
    }

    private PreferenceHelper() {
    }

    /**
     * Returns false without writing when any argument is null or the map is empty. All entries go
     * through one editor, so they are committed together by a single commit at the end.
     */
    public static boolean putAll(Context context, String preName, Map<String, Object> map) {
        if (context == null || map == null || map.isEmpty()
                || preName == null) {
            return false;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(
                preName, MODE).edit();

        Set<Entry<String, Object>> entrys = map.entrySet();
        for (Entry<String, Object> entry : entrys) {
            // A null value maps to UNKNOWN, which has no case here, so that key is skipped and any
            // earlier stored value is kept.
            ValueType vType = typeOf(map.get(entry.getKey()));
            switch (vType) {
                case Integer:
                    editor.putInt(entry.getKey(), (Integer) map.get(entry.getKey()));
                    break;
                case Long:
                    editor.putLong(entry.getKey(),
                            (Long) map.get(entry.getKey()));
                    break;
                case Float:
                    editor.putFloat(entry.getKey(),
                            (Float) map.get(entry.getKey()));
                    break;
                case Boolean:
                    editor.putBoolean(entry.getKey(),
                            (Boolean) map.get(entry.getKey()));
                    break;
                case String:
                    editor.putString(entry.getKey(),
                            (String) map.get(entry.getKey()));
                    break;
                // Any value that is not one of the five handled kinds, such as a Double or a List,
                // is serialized. If serialization fails, serialize returns null and that is what
                // gets written.
                case Object:
                    editor.putString(entry.getKey(), serialize(map.get(entry.getKey())));

                    break;
            }
        }

        return editor.commit();
    }

    /**
     * The order of checks matters: the wrapper types are tested before the catch-all Object test,
     * so for example an Integer becomes Integer, while a Short falls through to Object.
     */
    private static ValueType typeOf(Object object) {
        ValueType type = ValueType.UNKNOWN;
        if (object instanceof Integer) {
            type = ValueType.Integer;
        } else if (object instanceof Long) {
            type = ValueType.Long;
        } else if (object instanceof Float) {
            type = ValueType.Float;
        } else if (object instanceof Boolean) {
            type = ValueType.Boolean;
        } else if (object instanceof String) {
            type = ValueType.String;
        } else if (object instanceof Object) {
            type = ValueType.Object;
        }

        return type;
    }

    /**
     * Returns false without writing when context, preName or key is null; a null value is allowed
     * and handled by the default branch.
     */
    public static boolean put(Context context, String preName, String key,
            Object value) {
        boolean done = false;
        if (context == null || preName == null || key == null) {
            return done;
        }

        ValueType type = typeOf(value);

        SharedPreferences.Editor editor = context.getSharedPreferences(preName,
                MODE).edit();
        switch (type) {
            case Integer:
                editor.putInt(key, (Integer) value);
                break;
            case Long:
                editor.putLong(key, (Long) value);
                break;
            case Float:
                editor.putFloat(key, (Float) value);
                break;
            case Boolean:
                editor.putBoolean(key, (Boolean) value);
                break;
            case String:
                editor.putString(key, (String) value);
                break;
            case Object:
                editor.putString(key, serialize(value));
                break;
            // The only value typeOf leaves as UNKNOWN is null, so this branch writes a null string
            // for the key.
            default:
                editor.putString(key, value == null ? null : value.toString());
        }

        done = editor.commit();

        return done;
    }

    /**
     * Returns defaultValue without touching storage when context or preName is null.
     */
    public static String getString2(Context context, String preName, String key,
            String defaultValue) {
        String s = defaultValue;
        if (context == null || preName == null) {
            return s;
        }
        SharedPreferences preferences = context.getSharedPreferences(preName,
                MODE);
        s = preferences.getString(key, defaultValue);
        return s;
    }

    /**
     * Reads the stored Base64 text and deserializes it. An absent or empty entry returns
     * defaultValue, but a failed deserialization returns null rather than the default.
     */
    public static Object getObject(Context context, String preName, String key,
            Object defaultValue) {
        Object s = defaultValue;
        if (context == null || preName == null) {
            return s;
        }
        SharedPreferences preferences = context.getSharedPreferences(preName,
                MODE);
        // The empty string stands for "not present", so an entry stored as an empty string is
        // treated as missing.
        String _s = preferences.getString(key, "");
        if (!"".equals(_s)) {
            s = deserialize(_s);
        }
        return s;
    }

    public static boolean getBoolean2(Context context, String preName,
            String key, boolean defaultValue) {
        boolean b = defaultValue;
        if (context == null || preName == null) {
            return b;
        }

        SharedPreferences preferences = context.getSharedPreferences(preName,
                MODE);
        b = preferences.getBoolean(key, defaultValue);
        return b;
    }

    public static long getLong2(Context context, String preName, String key,
            long defaultValue) {
        long l = defaultValue;
        if (context == null || preName == null) {
            return l;
        }
        SharedPreferences preferences = context.getSharedPreferences(preName,
                MODE);
        l = preferences.getLong(key, defaultValue);
        return l;
    }

    public static int getInt2(Context context, String preName, String key,
            int defaultValue) {
        int i = defaultValue;

        if (context == null || preName == null) {
            return i;
        }

        SharedPreferences preferences = context.getSharedPreferences(preName,
                MODE);
        i = preferences.getInt(key, defaultValue);

        return i;
    }

    /**
     * Returns null rather than an empty map when context or preName is null, so callers must check
     * the result before using it.
     */
    public static Map<String, Object> getAll2(Context context, String preName) {
        Map<String, Object> map = null;
        if (context == null || preName == null) {
            return map;
        }
        SharedPreferences preferences = context.getSharedPreferences(preName,
                MODE);
        map = (Map<String, Object>) preferences.getAll();
        return map;
    }

    /**
     * Commits the removal at once and returns whether the commit succeeded; removing a key that is
     * absent still commits.
     */
    public static boolean remove2(Context context, String preName, String key) {
        boolean done = false;
        SharedPreferences.Editor editor = null;
        if (context == null || preName == null) {
            return done;
        }
        SharedPreferences preferences = context.getSharedPreferences(preName,
                MODE);
        editor = preferences.edit().remove(key);

        return editor != null ? editor.commit() : done;
    }

    /**
     * Deletes every entry in the named file, not just keys written through this class.
     */
    public static boolean clear2(Context context, String preName) {
        boolean done = false;
        SharedPreferences.Editor editor = null;
        if (context == null || preName == null) {
            return done;
        }

        SharedPreferences preferences = context.getSharedPreferences(preName,
                MODE);
        editor = preferences.edit().clear();

        return editor != null ? editor.commit() : done;
    }

    /**
     * <p>Serializes an {@code Object} and returns it as a Base64 string,
     * or {@code null} if writing fails.</p>
     *
     * @param value the object to serialize.
     */
    private static String serialize(Object value) {
        // Writes the object with Java serialization and Base64-encodes the bytes. Any IOException,
        // including an object that is not serializable, leaves the result null.
        String _s = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            _s = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return _s;
    }

    /**
     * <p>Deserializes an {@code Object} from the specified string.</p>
     * <p>使用时需要强制转换.<br>
     * 如 ArrayList<String> names = (ArrayList<String>) deserialize("");
     */
    private static Object deserialize(String str) {
        // Returns null for an empty string or when reading fails for any of the caught reasons, so
        // callers cannot tell a stored null apart from a read failure.
        Object obj = null;

        if (!"".equalsIgnoreCase(str)) {

            byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                obj = ois.readObject();
                bais.close();
                ois.close();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }
}
