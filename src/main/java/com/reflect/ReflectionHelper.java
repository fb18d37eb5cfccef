package com.reflect;

import java.lang.reflect.Method;

/** Calls a method by name; gives null when the method is missing or fails. */
public class ReflectionHelper {
	public static Object invoke(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) {
		try {
			// Finds public methods only, inherited ones included.
			Method method = cls.getMethod(name, types);
			return method.invoke(target, args);
		} catch (Exception e) {
			// A method that returns null, or is void, gives null too.
			return null;
		}
	}
}
