package com.cylalix.audio.connection.util;

/**
 * Calls a public method by name: a static one when target is a Class, else one of target's.
 */
public class ReflectInvoker {
    public static Object invoke(String methodName, Object target, Object[] params, Class<?>[] paramTypes) throws Exception {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        return cls.getMethod(methodName, paramTypes).invoke(target, params);
    }
}
