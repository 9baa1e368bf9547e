/*
 * Turns the violations of a bean-validation exception into an ordered map of strings, which
 * travels with the technical error as its placeholder variables.
 */
package com.lordalin.coco.lib.exception.aop;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class TechnicalExceptionFormatter {
	/**
	 * Each violation adds three keys under a two-digit index; the second violation, for example,
	 * gives violation02 keys for path, message and invalidValue. The first two key suffixes are
	 * padded with spaces to the length of invalidValue. LinkedHashMap keeps the iteration order of
	 * the violation set. Past 99 violations the index widens to three digits.
	 */
	public static Map<String, String> buildExceptionVariables(ConstraintViolationException e) {
		final Map<String, String> variables = new LinkedHashMap<String, String>();
		int idx = 1;
		for (ConstraintViolation<?> violation : e.getConstraintViolations()) {
			String base = "violation" + String.format("%02d", idx);
			variables.put(base + ".path        ", violation.getPropertyPath().toString());
			variables.put(base + ".message     ", violation.getMessage());
			variables.put(base + ".invalidValue", formatInvalidValue(violation.getInvalidValue()));
			idx++;
		}
		return variables;
	}

	private static String formatInvalidValue(Object obj) {
		try {
			// Objects without their own toString are rendered field by field
			if (obj == null || obj.getClass().getMethod("toString").getDeclaringClass().equals(Object.class))
				return ToStringBuilder.reflectionToString(obj, new ContextFormatStyle());
			// Classes that override toString are rendered with their own text.
			return obj.toString();
		} catch (NoSuchMethodException | SecurityException e) {
			throw new RuntimeException("Internal error", e);
		}
	}

	/**
	 * Reflection style that uses short class names, omits the identity hash and writes null values
	 * as "null".
	 */
	public static class ContextFormatStyle extends ToStringStyle {
		private static final long	serialVersionUID	= 1L;

		public ContextFormatStyle() {
			super();
			setUseShortClassName(true);
			setUseIdentityHashCode(false);
			setNullText("null");
		}
	}
}
