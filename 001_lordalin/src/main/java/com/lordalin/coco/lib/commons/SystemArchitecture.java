package com.lordalin.coco.lib.commons;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Named pointcuts of the services' layers
 */
@Aspect
public class SystemArchitecture {

	/**
	 * Public methods of the core services: classes in a srv.nuc package
	 */
	@Pointcut("execution(public * com.lordalin..srv.nuc..*.*(..))")
	public void servicioNucleo() {
	}

	/**
	 * Public methods of the presentation services: classes in a srv.pres package
	 */
	@Pointcut("execution(public * com.lordalin..srv.pres..*.*(..))")
	public void servicioPresentacion() {
	}
}
