package com.lordalin.coco.lib.commons;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Renders an object field by field in its {@link #toString()}. Values of JDK modules, enum constants and null are
 * rendered as themselves, and the fields inherited from JDK classes are left out, as Java does not open them to
 * reflection.
 */
public class ObjectFormatter {

	public enum Format {
		/** One line */
		COMPACT,
		/** One field a line */
		MULTILINE
	}

	private final Object object;
	private final Format format;

	public ObjectFormatter(Object object) {
		this(object, Format.COMPACT);
	}

	public ObjectFormatter(Object object, Format format) {
		this.object = object;
		this.format = format;
	}

	@Override
	public String toString() {
		if (object == null || object instanceof Enum || isJdkClass(object.getClass()))
			return String.valueOf(object);
		Class<?> upToClass = object.getClass();
		while (!isJdkClass(upToClass.getSuperclass()))
			upToClass = upToClass.getSuperclass();
		ToStringStyle style = format == Format.MULTILINE ? ToStringStyle.MULTI_LINE_STYLE : ToStringStyle.SHORT_PREFIX_STYLE;
		return new ReflectionToStringBuilder(object, style, null, upToClass, false, false).toString();
	}

	private static boolean isJdkClass(Class<?> clazz) {
		String module = clazz.getModule().getName();
		return module != null && (module.startsWith("java.") || module.startsWith("jdk."));
	}
}
