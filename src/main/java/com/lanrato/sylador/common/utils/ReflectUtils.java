/*
 * Reflection helpers that create objects, read static fields and open member access, looking
 * classes up by fully qualified name with Class.forName. Checked reflection failures are printed,
 * logged and turned into a null result, or an empty string in one case, instead of being thrown.
 * No state is kept between calls.
 */
package com.lanrato.sylador.common.utils;

import com.lanrato.sylador.common.log.LogHelper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ReflectUtils {
    public static final String TAG = "ReflectUtil";
    /**
     * 反射创建类
     * @param classPath
     * @param typeArr
     * @param valueArr
     * @return
     */
    public static Object newInstance(String classPath, Class<?>[] typeArr, Object[] valueArr) {
        Object obj = null;
        // The log line reads both array lengths, so both arrays must be non-null even for a
        // constructor with no parameters.
        LogHelper.i(TAG,"getObject classPath = " + classPath
                + " type length = " + typeArr.length + " params length = " + valueArr.length);
        if (!StringUtils.isEmpty(classPath)) {
            try {
                Class<?> cls = Class.forName(classPath);
                //获得有参数的构造器
                Constructor<?> cons = cls.getConstructor(typeArr);
                // valueArr must line up with typeArr; a wrong count or type throws
                // IllegalArgumentException, which is not caught here and reaches the caller.
                obj = cons.newInstance(valueArr);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                LogHelper.e(TAG,"getObject ClassNotFoundException:" + e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                LogHelper.e(TAG,"getObject NoSuchMethodException:" + e);
            } catch (InstantiationException e) {
                e.printStackTrace();
                LogHelper.e(TAG,"getObject InstantiationException:" + e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                LogHelper.e(TAG,"getObject IllegalAccessException:" + e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                LogHelper.e(TAG,"getObject InvocationTargetException:" + e);
            }
        }
        // null when classPath is empty or any of the caught failures occurs.
        return obj;
    }

    /**
     * 获取对象
     * @param classPath
     * @return
     */
    public static Object newInstance(String classPath) {
        Object obj = null;
        LogHelper.i(TAG,"getObject classPath = " + classPath);
        if (!StringUtils.isEmpty(classPath)) {
            try {
                Class<?> cls = Class.forName(classPath);
                // Class.newInstance needs an accessible no-argument constructor; an abstract class
                // or interface ends in InstantiationException and a null result.
                obj = cls.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                LogHelper.e(TAG,"getObject ClassNotFoundException:", e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                LogHelper.e(TAG,"getObject IllegalAccessException:", e);
            } catch (InstantiationException e) {
                e.printStackTrace();
                LogHelper.e(TAG,"getObject InstantiationException:", e);
            }
        }
        return obj;
    }

    public static String getStaticFieldValue(String clazzPath, String fieldName) {
    	LogHelper.i(TAG,"reflectGetValue clazzPath = " + clazzPath + " fieldName=" + fieldName);
    	String value = null;
    	if (!StringUtils.isEmpty(clazzPath)) {
	    	try {
	    		Class<?> clazz = Class.forName(clazzPath);
	    		// getDeclaredField sees only fields declared by this class itself, not inherited
	    		// ones.
	    		Field field = clazz.getDeclaredField(fieldName);
	    		// A null target works only for static fields; the value is turned into text, so an
	    		// Integer 5 becomes "5" and a null field value becomes "null".
	    		value = String.valueOf(field.get(null));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				LogHelper.e(TAG,"reflectGetValue error", e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				LogHelper.e(TAG,"reflectGetValue error", e);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				LogHelper.e(TAG,"reflectGetValue error", e);
				// Unlike the other failures, this one yields an empty string rather than null.
				value = "";
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				LogHelper.e(TAG,"reflectGetValue error", e);
			}
    	}
    	return value;
    }

    public static HashMap<String, Object> getAllStaticFields(String clazzPath) {
    	LogHelper.e(TAG,"getAllFileldAndValue clazzPath = " + clazzPath);
    	HashMap<String, Object> fileldAndValue = new HashMap<String, Object>();
    	if (!StringUtils.isEmpty(clazzPath)) {
    		try {
		    	Class<?> clazz = Class.forName(clazzPath);
		    	// Every declared field is read as a static one; a single instance or inaccessible
		    	// field throws, and the catch below discards the whole map.
		    	Field[] declaredFields = clazz.getDeclaredFields();
		    	for (Field field : declaredFields) {
		    		String fieldName = field.getName();
		    		Object fieldValue = field.get(null);
		    		LogHelper.w(TAG,"fieldName = " + fieldName
		    			+ " fieldValue = " + fieldValue);
		    		fileldAndValue.put(fieldName, fieldValue);
		    	}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		LogHelper.e(TAG,"getAllFileldAndValue error:", e);
	    		// null, never a partial map, signals failure; an empty classPath also gives null,
	    		// while a class with no fields gives an empty map.
	    		fileldAndValue = null;
	    	}
    	} else {
    		fileldAndValue = null;
    	}
    	return fileldAndValue;
    }

    /**
     * Make the given field accessible, explicitly setting it accessible if necessary.
     * The <code>setAccessible(true)</code> method is only called when actually necessary.
     * @param field the field to make accessible
     * @see Field#setAccessible
     */
    public static <T extends AccessibleObject> T makeAccessible(T field) {
        if (field == null) {
            return null;
        }

        if (field instanceof Member) {
            Member member = (Member) field;
            // A public member of a public class is reachable without touching its accessible flag,
            // so it is returned unchanged.
            if (Modifier.isPublic(member.getModifiers()) &&
                    Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return field;
            }
        }

        // Every other object gets setAccessible(true), and the check skips the call when the flag
        // is already set.
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }

        return field;
    }
}
