/*
 * Looks up methods and fields by name through reflection, makes them accessible, and caches them
 * so repeat lookups skip the class walk. Every get, set and invoke helper resolves through
 * getDeclaredMethod or getDeclaredField. These search the given class and then its superclasses,
 * stopping before Object, and return null when nothing matches. The two static maps are shared by
 * all callers until cleanCache empties them.
 */
package com.valnorix.higo.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectUtil {

    private static HashMap<String, Method> methodCache = new HashMap<>();
    private static HashMap<String, Field> fieldCache = new HashMap<>();

    static{
        try {
            Class clz = Object.class;
            getDeclaredField(clz, null);
            getFieldValue("", null);
            getFieldValue(clz, null);
            setFieldValue(clz, null, null);
            setFieldValue("", null, null);
            getDeclaredMethod(clz, null);
            invokeMethod(clz, null, null, null);
            invokeMethod("", null, null, null);
        }catch (Exception e){
        }
    }

    /**
     * 检验方法是否存在
     */
    public static boolean existsMethod(Class<?> clz, String methodName){
        // Matches by name only, over public methods including inherited ones. Any overload counts,
        // and non-public methods are never seen.
        if (clz != null) {
            for (Method m : clz.getMethods())
            {
                if (m.getName().equals(methodName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取方法
     */
    public static Method getDeclaredMethod(Class<?> cls, String methodName, Class<?>... params) throws NoSuchMethodException {
        // The cache key joins the class name, method name and parameter type names with no
        // separator, e.g. a.Foo, bar and String give "a.Foobarjava.lang.String"; a null parameter
        // type adds "null". A method found on a superclass is cached under the subclass key.
        // Misses are not cached, so every failed lookup walks the classes again and ends with
        // null.
        if (cls != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(cls.getName());
            stringBuffer.append(methodName);
            for (Class<?> clz : params) {
                if (clz != null) {
                    stringBuffer.append(clz.getName());
                } else {
                    stringBuffer.append("null");
                }
            }
            String key = stringBuffer.toString();
            if (methodCache.containsKey(key)) {
                return methodCache.get(key);
            }
            Class<?> classStr = cls;
            while (classStr != Object.class) {
                try {
                    Method method = classStr.getDeclaredMethod(methodName, params);
                    method.setAccessible(true);
                    methodCache.put(key, method);
                    return method;
                } catch (NoSuchMethodException e) {
                    if(classStr == Object.class){
                        throw e;
                    }
                    classStr = classStr.getSuperclass();
                }
            }
        }
        return null;
    }

    /**
     * 变量获取
     */
    private static Field getDeclaredField(Class<?> cls, String filedName) throws NoSuchFieldException {
        // Same walk and caching as getDeclaredMethod, keyed by class name plus field name, e.g.
        // a.Foo and count give "a.Foocount".
        if (cls != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(cls.getName());
            stringBuffer.append(filedName);
            String key = stringBuffer.toString();
            if (fieldCache.containsKey(key)) {
                return fieldCache.get(key);
            }
            Class<?> classStr = cls;
            while (classStr != Object.class) {
                try {
                    Field field = classStr.getDeclaredField(filedName);
                    field.setAccessible(true);
                    fieldCache.put(key, field);
                    return field;
                } catch (NoSuchFieldException e) {
                    if(classStr == Object.class){
                        throw e;
                    }
                    classStr = classStr.getSuperclass();
                }
            }
        }
        return null;
    }

    /**
     * 设置实例变量
     */
    public static void setFieldValue(Object obj, String filedName, Object value) throws Exception {
        // Resolves the field from obj's runtime class, and a missing field is skipped without
        // error.
        Field field = getDeclaredField(obj.getClass(), filedName);
        if(field != null){
            field.set(obj, value);
        }
    }

    /**
     * 获取实例变量
     */
    public static Object getFieldValue(Object obj, String filedName) throws Exception {
        Field field = getDeclaredField(obj.getClass(), filedName);
        if(field != null){
            // Returns null both when the field is missing and when it holds null, so callers
            // cannot tell these apart.
            return field.get(obj);
        }
        return null;
    }

    /**
     * 设置类变量
     */
    public static void setFieldValue(Class<?> cls, String filedName, Object value) throws Exception {
        Field field = getDeclaredField(cls, filedName);
        if(field != null){
            // A null receiver means the field must be static; for an instance field, Field.set
            // throws NullPointerException.
            field.set(null, value);
        }
    }

    /**
     * 获取类变量
     */
    public static Object getFieldValue(Class<?> cls, String filedName) throws Exception{
        Field field = getDeclaredField(cls, filedName);
        if(field != null){
            return field.get(null);
        }
        // Unlike the instance form, a missing static field throws here instead of returning null.
        throw new Exception("getFieldValue fail");
    }

    /**
     * 方法调用(实例变量函数)
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] paramClss, Object[] obs) throws Exception{
        // paramClss must match the declared parameter types exactly, because lookup compares types
        // rather than converting arguments.
        Method method = getDeclaredMethod(obj.getClass(), methodName, paramClss);
        if(method != null){
            return method.invoke(obj, obs);
        }
        return null;
    }

    /**
     * 方法调用(类函数)
     */
    public static Object invokeMethod(Class<?> cls, String methodName, Class<?>[] paramClss, Object[] obs) throws Exception{
        Method method = getDeclaredMethod(cls, methodName, paramClss);
        if(method != null){
            // Invoked with a null receiver, so the method must be static.
            return method.invoke(null, obs);
        }
        return null;
    }


    /**
     * 用于复制对象中的变量
     * @param orig 原始的类
     * @param dest 要赋值的放新的类中
     */
    public static void copyField(Object orig, Object dest) {
        // Copies only fields declared on orig's own class, not inherited ones, assigning each
        // value by reference. dest must be that class or a subclass. The first failing field ends
        // the loop and leaves the fields before it already copied.
        try {
            Class cls = orig.getClass();
            Field[] fs = cls.getDeclaredFields();
            for (Field f : fs) {
                f.setAccessible(true);
                Object temp = f.get(orig);
                f.set(dest, temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both caches, so later lookups walk the classes again.
     */
    public static void cleanCache() {
        methodCache.clear();
        fieldCache.clear();
    }
}
