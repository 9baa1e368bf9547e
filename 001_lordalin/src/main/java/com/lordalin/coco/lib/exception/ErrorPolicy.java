package com.lordalin.coco.lib.exception;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configurator to manage error cataloging responsibility of a service class or method.
 * <p>
 * The {@link ErrorPolicy} annotation fetches the information to create a functional {@link com.lordalin.tran.comarq.cc.error.TE_Excepcion TE_Excepcion}:
 * {@link #defaultError} is its error code and {@link #message} its description.
 * <p>
 * {@link #wrapFunctionalErrors} is a flag to wrap or not the exceptions thrown by other operations. If no default error
 * is provided then the exception is not wrapped and keeps its own values.
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ErrorPolicy {
	/**
	 * Target functional error description
	 */
	String message() default "Error en la operacion";

	/**
	 * Target functional error code
	 */
	String defaultError() default "";

	/**
	 * Flag to wrap or not the errors thrown by other operations
	 */
	boolean wrapFunctionalErrors() default true;
}
