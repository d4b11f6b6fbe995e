package com.evrania.sdk.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches optional libraries (AppsFlyer, Adjust, Firebase, the Line and Twitter modules...) by
 * class name, so the SDK compiles and runs without them. Methods are found by their exact
 * parameter types.
 *
 * The invoke methods let every failure reach the caller, unchecked: a missing class or method,
 * and whatever the invoked method throws. The lookups of fields, enum values and instances
 * return null instead.
 */
public class R2ReflectHelper {

    public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object[] params) {
        return invokeMethod(className, methodName, null, paramTypes, params);
    }

    /**
     * A null target calls a static method.
     */
    public static Object invokeMethod(String className, String methodName, Object target, Class[] paramTypes, Object[] params) {
        try {
            Method method = Class.forName(className).getMethod(methodName, paramTypes);
            return method.invoke(target, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getStaticFieldObject(String className, String fieldName) {
        try {
            return Class.forName(className).getField(fieldName).get(null);
        } catch (Exception e) {
            R2Logger.e("getStaticFieldObject " + className + "." + fieldName + " => " + e);
            return null;
        }
    }

    public static Object getEnumValue(String enumClassName, String name) {
        try {
            Class enumClass = Class.forName(enumClassName);
            return Enum.valueOf(enumClass, name);
        } catch (Exception e) {
            R2Logger.e("getEnumValue " + enumClassName + "." + name + " => " + e);
            return null;
        }
    }

    public static Object getInstance(String className, Class[] paramTypes, Object[] params) {
        try {
            return Class.forName(className).getConstructor(paramTypes).newInstance(params);
        } catch (Exception e) {
            R2Logger.e("getInstance " + className + " => " + e);
            return null;
        }
    }

    /**
     * "" for null, else the object's text form.
     */
    public static String objectToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
