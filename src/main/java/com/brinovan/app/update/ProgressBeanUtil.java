/*
 * Sets a field by name via reflection, searching the object's class first and then each
 * superclass.
 */
package com.brinovan.app.update;

import java.lang.reflect.Field;

/**
 * 反射设置对象（含父类）的私有字段，找不到字段时什么也不做。
 */
public class ProgressBeanUtil {

	public static void setFieldValue(Object object, String fieldName, Object value) {
		// Any failure, such as a missing field or a wrong value type, moves on to the superclass,
		// so the nearest declaring class wins.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(object, value);
				return;
			} catch (Exception e) {
			}
		}
	}
}
