/*
 * Resolves the ErrorPolicy in effect for an intercepted operation from the method and class
 * annotations, either of which may be absent.
 */
package com.lordalin.coco.lib.exception.aop;

import com.lordalin.coco.lib.exception.ErrorPolicy;

import java.lang.reflect.Method;

class ErrorPolicyContext {
	ErrorPolicy					methodPolicy;
	ErrorPolicy					classPolicy;

	ErrorPolicyContext(Class<?> clazz, Method method) {
		this.methodPolicy = method.getAnnotation(ErrorPolicy.class);
		this.classPolicy = clazz.getAnnotation(ErrorPolicy.class);
	}

	/**
	 * Returns the method's defaultError when it is non-empty, else the class's, else an empty
	 * string, which toFunctionalError treats as no mapping.
	 */
	String getDefaultError() {
		if (	methodPolicy != null
            && 	!methodPolicy.defaultError().isEmpty())
			return methodPolicy.defaultError();
		if (	classPolicy != null
				&& 	!classPolicy.defaultError().isEmpty())
			return classPolicy.defaultError();

		return "";
	}
	
	/**
	 * Takes the message from the same annotation that supplies the default error, so the code and
	 * message stay paired. A method policy with only a message and an empty defaultError therefore
	 * yields the class's message.
	 */
	String getMessage() {
		if (	methodPolicy != null
            && 	!methodPolicy.defaultError().isEmpty())
			return methodPolicy.message();
		if (	classPolicy != null
				&& 	!classPolicy.defaultError().isEmpty())
			return classPolicy.message();

		return "";
	}

	/**
	 * Wrapping is disabled if either level sets wrapFunctionalErrors to false, so a method cannot
	 * re-enable wrapping that its class disables.
	 */
	boolean exceptionWrapping() {
		if (	methodPolicy != null
				&& 	!methodPolicy.wrapFunctionalErrors())
			return false;
		if (	classPolicy != null
				&& 	!classPolicy.wrapFunctionalErrors())
			return false;

		return true;
	}
}
