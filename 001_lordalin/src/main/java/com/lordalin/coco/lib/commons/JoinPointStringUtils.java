package com.lordalin.coco.lib.commons;

import com.lordalin.coco.lib.commons.ObjectFormatter.Format;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.CodeSignature;

public class JoinPointStringUtils {

	/**
	 * @return the call's arguments as 'name=value', each value rendered by {@link ObjectFormatter} in the given format
	 */
	public static String toInputParameterString(JoinPoint jp, Format format) {
		String[] names = ((CodeSignature) jp.getSignature()).getParameterNames();
		Object[] args = jp.getArgs();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				sb.append(format == Format.MULTILINE ? System.lineSeparator() : ", ");
			sb.append(names != null ? names[i] : "arg" + i).append('=').append(new ObjectFormatter(args[i], format));
		}
		return sb.toString();
	}
}
