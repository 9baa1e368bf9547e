package com.lordalin.coco.lib.commons;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;

public class AspectUtils {

	/**
	 * @return the class of the intercepted object
	 */
	public static Class<?> getClass(JoinPoint jp) {
		return jp.getTarget().getClass();
	}

	/**
	 * @return the intercepted method as its class declares it, also when it is called through an interface
	 */
	public static Method getMethod(JoinPoint jp) {
		return AopUtils.getMostSpecificMethod(((MethodSignature) jp.getSignature()).getMethod(), getClass(jp));
	}

	/**
	 * @return the operation's name, as the header's 'operacion' holds it
	 */
	public static String getThisOperation(Class<?> clazz, Method method) {
		return method.getName();
	}
}
