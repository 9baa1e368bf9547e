/*
 * Core service whose methods throw the exception passed in, so tests choose the failure the aspect
 * sees.
 */
package com.lordalin.coco.test.srv.nuc;

import javax.xml.datatype.XMLGregorianCalendar;

public class NucleoService {

	public enum Canal {
		WEB, TIENDA
	}

	public void fallar(String entrada, Exception fallo) throws Exception {
		throw fallo;
	}

	public void programar(XMLGregorianCalendar fecha, Canal canal, Exception fallo) throws Exception {
		throw fallo;
	}
}
