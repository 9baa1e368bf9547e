/*
 * Wraps each audited method call, lets it run, then builds one Audit4j event and sends it to the
 * AuditManager singleton. The event is named after the target class and method and holds each
 * non-null argument plus either the return value or the exception text. The exception is rethrown
 * unchanged, so apart from the event the call behaves as if it were not wrapped.
 */
package com.lordalin.coco.lib.audit.config;

import com.lordalin.coco.lib.commons.ObjectFormatter;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.audit4j.core.AuditManager;
import org.audit4j.core.dto.EventBuilder;
import org.audit4j.core.exception.Audit4jRuntimeException;

/**
 * Aspect that writes an audit event for every method annotated with Audit4j's Audit annotation
 * (or declared in an annotated class). The event is written after the method execution, with its
 * result or, if the method throws, with the exception type and message.
 */

@Aspect
public class AuditAspect {

  @Around(value = "@within(org.audit4j.core.annotation.Audit)"
      + " ||@annotation(org.audit4j.core.annotation.Audit)")
  public Object audit(ProceedingJoinPoint jointPoint) throws Throwable {

    Object retVal;

    try {
      retVal = jointPoint.proceed();
      writeAuditLog(getClass(jointPoint), getMethod(jointPoint), jointPoint.getArgs(), retVal);
      return retVal;

    } catch (Exception e) {

      // Only Exception subclasses are caught here, so an Error propagates without an event. An
      // IllegalStateException with message "bad id" is logged as "IllegalStateException:bad id",
      // and a null message gives "IllegalStateException:null".
      final String message = e.getClass().getSimpleName() + ":" + e.getMessage();
      writeAuditLog(getClass(jointPoint), getMethod(jointPoint), jointPoint.getArgs(), message);
      throw e;
    }
  }

  private String getClass(ProceedingJoinPoint jointPoint) {

    // Uses the runtime class of the target object, not the declaring type of the signature, so an
    // interface method is recorded under the implementing class's simple name.
    return jointPoint.getTarget().getClass().getSimpleName();
  }

  private void writeAuditLog(final String className, final String methodName, final Object[] args,
      final Object out) {

    EventBuilder builder = new EventBuilder();

    builder.addAction(className + "." + methodName);

    // Null arguments are skipped but the index keeps counting, so for arguments (a, null, c) the
    // fields are parameter0 and parameter2.
    for (int i = 0; i < args.length; i++) {
      Object arg = args[i];
      if (arg != null) {
        Object field = shouldOverrideToString(arg) ? new ObjectFormatter(arg) : arg;
        builder.addField("parameter" + i, field);
      }
    }

    // The result field is always added; a void method or a null return passes null here, which
    // shouldOverrideToString accepts, so it is wrapped.
    Object result = shouldOverrideToString(out) ? new ObjectFormatter(out) : out;

    builder.addField("result", result);

    AuditManager.getInstance().audit(builder.build());
  }

  /**
   * True for null, for objects whose toString is inherited from Object, and for any class under
   * com.lordalin; such values are wrapped in ObjectFormatter instead of being stored as they are.
   */
  private boolean shouldOverrideToString(final Object obj) {

    try {
      return obj == null
          || obj.getClass().getMethod("toString").getDeclaringClass().equals(Object.class)
          || obj.getClass().getName().startsWith("com.lordalin");

    } catch (NoSuchMethodException | SecurityException e) {
      throw new RuntimeException("Internal error", e);
    }
  }


  private String getMethod(ProceedingJoinPoint jointPoint) {

    MethodSignature methodSignature = (MethodSignature) jointPoint.getSignature();

    Method method = methodSignature.getMethod();

    // For an interface method, a public method with the same name and parameter types is looked up
    // on the target's class, and any lookup failure is rethrown as Audit4jRuntimeException.
    if (method.getDeclaringClass().isInterface()) {

      try {

        method = jointPoint.getTarget().getClass().getMethod(
            jointPoint.getSignature().getName(), method.getParameterTypes());

      } catch (SecurityException exception) {
        throw new Audit4jRuntimeException(
            "Exception occured while proceding Audit Aspect in Audit4j Spring Integration",
            exception);

      } catch (NoSuchMethodException exception) {

        throw new Audit4jRuntimeException(
            "Exception occured while proceding Audit Aspect in Audit4j Spring Integration",
            exception);
      }
    }

    return method.getName();
  }
}
