package com.lordalin.coco.lib.exception;

import com.lordalin.tran.comarq.cc.error.TE_Excepcion;

/**
 * Receives errors that CoreExceptionHandler reports, once, from the operation named in their fault
 * info.
 */
public interface ErrorReporter {
	/**
	 * Report error to error catalog
	 * 
	 * @param te the thrown exception 
	 */
	void report(TE_Excepcion te);

	/**
	 * Report error to error catalog
	 * 
	 * @param e thrown exception
	 * @param inputParamsFormat Input parameters as string
	 */
	void report(TE_Excepcion e, Object inputParamsFormat);
}
