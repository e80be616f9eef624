/*
 * Reflective helpers that set fields, build objects and call methods by class, by class name or by
 * object. Each failure inside the try blocks, from an unknown class to a missing member or a
 * throwing call, is caught and logged as a warning. Callers then get false or null instead of an
 * exception. A null result cannot tell a failure from a method that returns null.
 */
package com.alsatia.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    /**
     * Uses the object's runtime class, so obj must not be null; getDeclaredField finds only fields
     * declared by that exact class, not inherited ones.
     */
    public static boolean setValue(Object obj, String fieldName,
                                   Object value) {
        return setValue(obj, obj.getClass(), fieldName, value);
    }

    /**
     * Looks the class up by name first, which allows targeting the superclass that declares the
     * field; an unknown name returns false.
     */
    public static boolean setValue(Object obj, String className,
                                   String fieldName, Object value) {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName(className);
            result = setValue(obj, clazz, fieldName, value);
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString(), e);
        }
        return result;
    }

    public static boolean setValue(Object obj, Class<?> clazz, String fieldName,
                                   Object value) {
        boolean result = true;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            // Lifts access checks so private fields can be written; pass null as obj for a static
            // field.
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString(), e);
            result = false;
        }
        return result;
    }

    public static Object newInstance(String className,
                                     Class<?>[] parameterTypes, Object... params) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(className);
            // getConstructor matches only public constructors with exactly these parameter types.
            Constructor<?> constructor = clazz.getConstructor(parameterTypes);
            result = constructor.newInstance(params);
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString(), e);
        }
        return result;
    }

    public static Object invoke(String className, String methodName,
                                Class<?>[] parameterTypes, Object... params) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            // The Class object is passed as the receiver, which Method.invoke ignores only for
            // static methods, so this overload targets static methods.
            result = method.invoke(clazz, params);
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString(), e);
        }
        return result;
    }

    public static Object invoke(Class<?> clazz, String methodName,
                                Class<?>[] parameterTypes, Object... params) {
        Object result = null;
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            result = method.invoke(clazz, params);
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString(), e);
        }
        return result;
    }

    public static Object invoke(Object obj, String methodName,
                                Class<?>[] parameterTypes, Object... params) {
        // obj must not be null here, because its class name is read outside the try block.
        return invoke(obj, obj.getClass().getName(), methodName, parameterTypes, params);
    }

    public static Object invoke(Object obj, String className, String methodName,
                                Class<?>[] parameterTypes, Object... params) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            // A null obj makes a static call.
            if (obj == null) {
                result = method.invoke(clazz, params);
            } else {
                result = method.invoke(obj, params);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString(), e);
        }

        return result;
    }

    public static Class<?> loadClass(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
