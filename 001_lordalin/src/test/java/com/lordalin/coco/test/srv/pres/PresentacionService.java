/*
 * Presentation-layer service throwing the given exception, matched by the srv.pres pointcut.
 */
package com.lordalin.coco.test.srv.pres;

public class PresentacionService {

	public void fallar(String entrada, Exception fallo) throws Exception {
		throw fallo;
	}
}
