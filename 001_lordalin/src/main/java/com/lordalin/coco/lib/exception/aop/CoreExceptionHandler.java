/*
 * Intercepts exceptions leaving presentation and core service operations through two
 * after-throwing advices, turns each into a TE_Excepcion and rethrows it. Any exception that is
 * not a TE_Excepcion is first mapped by its type to a technical error. On core services, the
 * ErrorPolicy of the method or class may then replace the result with a functional error. Each
 * advice sends the final error to the ErrorReporter, with the join point arguments formatted as
 * configured, only when the error's fault operation equals the intercepted operation.
 */
package com.lordalin.coco.lib.exception.aop;

import static com.lordalin.coco.lib.exception.TechnicalErrors.ENDPOINT_NO_ENCONTRADO_ID;
import static com.lordalin.coco.lib.exception.TechnicalErrors.ENDPOINT_NO_ENCONTRADO_MSG;
import static com.lordalin.coco.lib.exception.TechnicalErrors.ERROR_BBDD_ID;
import static com.lordalin.coco.lib.exception.TechnicalErrors.ERROR_BBDD_MSG;
import static com.lordalin.coco.lib.exception.TechnicalErrors.ERROR_CONEXION_ID;
import static com.lordalin.coco.lib.exception.TechnicalErrors.ERROR_CONEXION_MSG;
import static com.lordalin.coco.lib.exception.TechnicalErrors.ERROR_DESCONOCIDO_ID;
import static com.lordalin.coco.lib.exception.TechnicalErrors.ERROR_DESCONOCIDO_MSG;
import static com.lordalin.coco.lib.exception.TechnicalErrors.FALLO_COMMIT_TRANSACCION_ID;
import static com.lordalin.coco.lib.exception.TechnicalErrors.FALLO_COMMIT_TRANSACCION_MSG;
import static com.lordalin.coco.lib.exception.TechnicalErrors.PROBLEMA_CONFIG_INFRA_ID;
import static com.lordalin.coco.lib.exception.TechnicalErrors.PROBLEMA_CONFIG_INFRA_MSG;
import static com.lordalin.coco.lib.exception.TechnicalErrors.VALIDACION_INCORRECTA_ID;
import static com.lordalin.coco.lib.exception.TechnicalErrors.VALIDACION_INCORRECTA_MSG;

import com.lordalin.coco.lib.commons.AspectUtils;
import com.lordalin.coco.lib.commons.JoinPointStringUtils;
import com.lordalin.coco.lib.commons.ObjectFormatter.Format;
import com.lordalin.coco.lib.exception.ErrorReporter;
import com.lordalin.coco.lib.uddi.EndpointNotFoundException;
import com.lordalin.tran.comarq.cc.error.TE_Excepcion;
import com.lordalin.tran.comarq.cc.error.fault.ErrorType;

import java.lang.reflect.Method;
import java.util.Map;

import javax.persistence.PersistenceException;
import javax.validation.ConstraintViolationException;
import javax.validation.ValidationException;
import javax.xml.ws.WebServiceException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.TransactionSystemException;
import org.springframework.transaction.UnexpectedRollbackException;

/**
 * <p>
 * To set Services error policy you should use the @{@link com.lordalin.coco.lib.exception.ErrorPolicy ErrorPolicy} annotation. This annotation is used by the Aspect in
 * order to decide the functional error that is assigned to the exception when it gets intercepted and is not a {@link TE_Excepcion} or is a Technical TE_Excepcion.
 * 
 * @see com.lordalin.coco.lib.exception.ErrorPolicy
 */
@Aspect
@Order(value = 2)
public class CoreExceptionHandler {
	/**
	 * Property key naming the ObjectFormatter.Format used for input parameters in reports, matched
	 * against the enum names after upper-casing.
	 */
	public final static String CONF_LOGGING_FORMAT = "coco.exception.errorReporter.format";

	private static final Logger logger = LoggerFactory.getLogger(CoreExceptionHandler.class);

	@Autowired
	private ErrorReporter errorReporter;

	@Autowired
	private Environment env;

	/**
	 * Reads the property on each report. A missing property yields COMPACT, and an unknown name
	 * also falls back to COMPACT instead of making the advice fail.
	 */
	private Format getFormat() {
		String configuredFormat = env.getProperty(CONF_LOGGING_FORMAT, Format.COMPACT.name());
		try {
			return Format.valueOf(configuredFormat.toUpperCase());
		} catch (IllegalArgumentException e) {
			return Format.COMPACT;
		}
	}

	/**
	 * Presentation services get no policy mapping: only the conversion to a technical error
	 * happens, and an existing TE_Excepcion passes through unchanged.
	 */
	@AfterThrowing(pointcut = "com.lordalin.coco.lib.commons.SystemArchitecture.servicioPresentacion()", throwing = "thrown")
	public void processExceptionsSrvPres(JoinPoint jp, Throwable thrown) throws TE_Excepcion {
		final Class<?> clazz = AspectUtils.getClass(jp);
		final Method method = AspectUtils.getMethod(jp);
		String thisOperation = AspectUtils.getThisOperation(clazz, method);

		TE_Excepcion tex;
		// The else branch casts because isSystemError returned false, which means thrown is a
		// TE_Excepcion.
		if (isSystemError(thrown))
			tex = toTechnicalError(thrown);
		else
			tex = (TE_Excepcion) thrown;

		if (thrownByThisOperation(tex, thisOperation))
			errorReporter.report(tex, JoinPointStringUtils.toInputParameterString(jp, getFormat()));

		// Throwing from an after-throwing advice replaces the exception that the caller receives
		// with this one.
		throw tex;
	}

	@AfterThrowing(pointcut = "com.lordalin.coco.lib.commons.SystemArchitecture.servicioNucleo()", throwing = "thrown")
	public void processExceptionsSrvNuc(JoinPoint jp, Throwable thrown) throws TE_Excepcion {
		final Class<?> clazz = AspectUtils.getClass(jp);
		final Method method = AspectUtils.getMethod(jp);
		String thisOperation = AspectUtils.getThisOperation(clazz, method);
		// Captures both the method-level and class-level ErrorPolicy annotations of the resolved
		// method and class.
		final ErrorPolicyContext errorPolicyContext = new ErrorPolicyContext(clazz, method);

		TE_Excepcion tex;
		// There are three cases. A non-catalog exception becomes a technical error and then goes
		// through policy mapping. A technical TE_Excepcion goes straight to policy mapping. A
		// functional TE_Excepcion is mapped only if it came from another operation and wrapping is
		// enabled.
		if (isSystemError(thrown)) {
			tex = toTechnicalError(thrown);
			// With no default error configured, toFunctionalError returns the technical error
			// unchanged, so it propagates as technical.
			tex = toFunctionalError(tex, thisOperation, errorPolicyContext);
		} else if (isTechnicalError(thrown))
			tex = toFunctionalError((TE_Excepcion) thrown, thisOperation, errorPolicyContext);
		else {
			tex = (TE_Excepcion) thrown;
			if (shouldWrapException(tex, thisOperation, errorPolicyContext))
				tex = toFunctionalError(tex, thisOperation, errorPolicyContext);
		}

		if (thrownByThisOperation(tex, thisOperation))
			errorReporter.report(tex, JoinPointStringUtils.toInputParameterString(jp, getFormat()));

		throw tex;
	}

	// Helper methods
	public static boolean isSystemError(Throwable thrown) {
		// Anything that is not a TE_Excepcion counts as a system error, including Errors and
		// unchecked exceptions.
		return !(thrown instanceof TE_Excepcion);
	}

	public static boolean isTechnicalError(Throwable thrown) {
		// Assumes each TE_Excepcion carries fault info with an error type set.
		return	thrown instanceof TE_Excepcion
				&& ((TE_Excepcion)thrown).getFaultInfo().getErrorType().equals(ErrorType.T);
	}

	/**
	 * The first matching type wins, so order matters. ConstraintViolationException extends
	 * ValidationException and must be tested before it; otherwise a constraint violation would get
	 * the infrastructure configuration pair and lose its variables. The original throwable is kept
	 * as the cause in every branch.
	 */
	public static TE_Excepcion toTechnicalError(Throwable t) {
        if (t instanceof EndpointNotFoundException)
            return newTechnicalError(ENDPOINT_NO_ENCONTRADO_ID, ENDPOINT_NO_ENCONTRADO_MSG, t);
        else if (	t instanceof DataAccessException
                || 	t instanceof PersistenceException
                || 	t instanceof DatabaseException)
            return newTechnicalError(ERROR_BBDD_ID, ERROR_BBDD_MSG, t);
        else if (t instanceof WebServiceException)
            return newTechnicalError(ERROR_CONEXION_ID, ERROR_CONEXION_MSG, t);
        else if (	t instanceof UnexpectedRollbackException
                || 	t instanceof TransactionSystemException)
            return newTechnicalError(FALLO_COMMIT_TRANSACCION_ID, FALLO_COMMIT_TRANSACCION_MSG, t);
        else if (t instanceof ConstraintViolationException)
            return newTechnicalError(VALIDACION_INCORRECTA_ID, VALIDACION_INCORRECTA_MSG, t, TechnicalExceptionFormatter.buildExceptionVariables((ConstraintViolationException)t));
        else if (t instanceof ValidationException)
            return newTechnicalError(PROBLEMA_CONFIG_INFRA_ID, PROBLEMA_CONFIG_INFRA_MSG, t);
        else
            return newTechnicalError(ERROR_DESCONOCIDO_ID, ERROR_DESCONOCIDO_MSG, t);
	}

	/**
	 * A non-empty policy default error always wins: it wraps the cause in a new functional error
	 * that uses the policy message. For example, a method policy with defaultError "X" applied to
	 * a DatabaseException yields functional error X whose cause is the technical 9900-00014 error.
	 * Otherwise the cause is returned as is, and a functional cause gets a warning because it
	 * reaches this operation unmapped.
	 */
	public static TE_Excepcion toFunctionalError(TE_Excepcion cause, String thisOperation, ErrorPolicyContext errorPolicyContext) {
		if (!errorPolicyContext.getDefaultError().isEmpty())
			// "Esconderse" detrás de errores funcionales
			return newFunctionalError(errorPolicyContext.getDefaultError(), errorPolicyContext.getMessage(), cause);
		else {
			if (cause.getFaultInfo().getErrorType().equals(ErrorType.F))
				logger.warn("Error funcional {} de operacion {} sin mapear en operacion {}", cause.getFaultInfo().getErrorId(), cause.getFaultInfo().getOperation(), thisOperation);
			return cause;
		}
	}

	/**
	 * Wraps only errors raised by another operation, and only when neither the method policy nor
	 * the class policy disables wrapping; an error raised here keeps its own code.
	 */
	private boolean shouldWrapException(TE_Excepcion tex, String thisOperation, ErrorPolicyContext errorPolicy) {
		return !thrownByThisOperation(tex, thisOperation)
            && errorPolicy.exceptionWrapping();
	}

	/**
	 * A null fault operation compares as not thrown here, because equals is called on
	 * thisOperation.
	 */
	private boolean thrownByThisOperation(TE_Excepcion tex, String thisOperation) {
		return thisOperation.equals(tex.getFaultInfo().getOperation());
	}

	private static TE_Excepcion newFunctionalError(String codigoError, String descripcion, Throwable cause) {
		return new TE_Excepcion(codigoError, descripcion, cause, ErrorType.F);
	}

	private static TE_Excepcion newTechnicalError(String codigoError, String descripcion, Throwable cause) {
		return new TE_Excepcion(codigoError, descripcion, cause, ErrorType.T);
	}

	/**
	 * Variant that carries placeholder variables, used only for constraint violations.
	 */
	private static TE_Excepcion newTechnicalError(String codigoError, String descripcion, Throwable cause, Map<String, String> variables) {
		return new TE_Excepcion(codigoError, descripcion, cause, variables, ErrorType.T);
	}
}
