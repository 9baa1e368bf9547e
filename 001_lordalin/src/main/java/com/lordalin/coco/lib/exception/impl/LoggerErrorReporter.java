/*
 * Reports a TE_Excepcion by logging its cause details at error level, together with the input
 * parameters when they are given.
 */
package com.lordalin.coco.lib.exception.impl;

import com.lordalin.coco.lib.exception.ErrorReporter;
import com.lordalin.tran.comarq.cc.error.TE_Excepcion;
import com.lordalin.tran.comarq.cc.error.fault.CauseDetail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerErrorReporter implements ErrorReporter {
	
	private static final Logger logger = LoggerFactory.getLogger(LoggerErrorReporter.class);

	@Override
	public void report(TE_Excepcion ex, Object inputParamsFormat) {
		try {
			CauseDetail cause = ex.getFaultInfo().getCauseDetail();
			StringBuilder sb = new StringBuilder();
			sb.append(cause.getErrorId()).append(" [").append(cause.getErrorType()).append("]: ")
				.append(cause.getErrorDescription()).append("\n")
				.append("Context: ");
			if(inputParamsFormat != null) 
				sb.append("\nIN: ").append(inputParamsFormat);
			sb.append(cause.getContext())
				.append("\n")
				.append("Stacktrace: ");
			// SLF4J treats the trailing exception as the throwable because no placeholder consumes
			// it, so its stack trace follows "Stacktrace: ", and ErrorDBAppender can read the
			// TE_Excepcion from the event.
			logger.error("{}", sb.toString(), ex);
		} catch (Exception e) {
			// Any exception raised while building or logging the message is swallowed here, so
			// report never propagates it.
			System.err.println("Error reporting failed for exception");
		}
	}

	@Override
	public void report(TE_Excepcion ex) {
		report(ex, null);
	}

}
