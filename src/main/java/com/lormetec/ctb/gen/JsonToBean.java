/*
 * Builds this package's beans from JSON. Gson is set to drop the first character of each field
 * name, so the field mQAnswer reads the key QAnswer. fromJson parses and falls back to an empty
 * object when the text fails or yields null. fillDefaults then turns null String and ArrayList
 * fields into "" and empty lists. The native factories skip this path.
 */
package com.lormetec.ctb.gen;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only the static factories are usable. Each takes a JSON string (keys are the bean's field names
 * without the m prefix) and returns the bean; missing keys give "", 0 or an empty list.
 */
public abstract class JsonToBean {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            // Exactly one character is dropped, whatever it is, so a one-letter field maps to the
            // empty key.
            return f.getName().substring(1);
        }
    }).create();

    static String toJson(Object bean) {
        return GSON.toJson(bean);
    }

    static <T> T fromJson(String json, Class<T> cls) {
        // Gson throws JsonSyntaxException, a RuntimeException, on malformed text and returns null
        // for null or empty input, and both cases end in the {} fallback.
        T bean = null;
        try {
            bean = GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            // not the expected JSON: an empty bean
        }
        if (bean == null) {
            // Gson builds these beans without calling their constructors, so fields with no
            // matching key stay null, 0 or false until fillDefaults runs.
            bean = GSON.fromJson("{}", cls);
        }
        // Runs on every result, parsed or fallback, so callers get "" and empty lists instead of
        // null.
        fillDefaults(bean);
        return bean;
    }

    private static void fillDefaults(Object bean) {
        try {
            for (Field f : bean.getClass().getDeclaredFields()) {
                // Static fields belong to the class, not the bean, so they are left alone.
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(bean);
                // Matches exact declared types only: a field typed as List is not filled.
                if (value == null && f.getType() == String.class) {
                    f.set(bean, "");
                } else if (value == null && f.getType() == ArrayList.class) {
                    f.set(bean, new ArrayList<>());
                } else if (value instanceof ArrayList) {
                    for (Object item : (ArrayList<?>) value) {
                        if (item != null && item.getClass().getPackage() == JsonToBean.class.getPackage()) {
                            fillDefaults(item);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Wraps the checked exception as unchecked, so the factories declare no throws.
            throw new IllegalStateException(e);
        }
    }
    public static YqjToken createYqjToken(String tokenJson) {
        return fromJson(tokenJson, YqjToken.class);
    }

    public static ServerVideoContainer createServerVideoContainer(String videoJson) {
        return fromJson(videoJson, ServerVideoContainer.class);
    }

    /**
     * Native, so this factory bypasses fromJson and fillDefaults, and its defaults are decided
     * natively.
     */
    public static native VideoRecommend createVideoRecommend(String videoJson);

    public static UserInfo createUserInfo(String uInfoJson) {
        return fromJson(uInfoJson, UserInfo.class);
    }

    public static native SpendInfo createSpendInfo(String spendJson);

    public static native CommentInfo createCommentInfo(String commentJson);

    public static native QuesInfoSimple createQuesInfoSimple(String quesJson);

    public static QuesInfoDetail createQuesInfoDetail(String quesJson) {
        return fromJson(quesJson, QuesInfoDetail.class);
    }

    public static native CipherUserInfo createCipherUserInfo(String uInfoJson);

    public static CipherKeyIndex createCipherKeyIndex(String keyIndexJson) {
        return fromJson(keyIndexJson, CipherKeyIndex.class);
    }

    public static CipherRecordBridgeBean createCipherRecordBridgeBean(String recordJson) {
        return fromJson(recordJson, CipherRecordBridgeBean.class);
    }

    /**
     * Holds and frees a native handle the same way Engine.CppProxy does, but forwards no methods.
     */
    private static final class CppProxy extends JsonToBean
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long _nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
    }
}
