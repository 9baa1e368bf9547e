/*
 * Core service carrying error policies at class and method level. Each method throws the given
 * exception, except operar, which fails inside the injected NucleoService as a nested intercepted
 * call.
 */
package com.lordalin.coco.test.srv.nuc;

import com.lordalin.coco.lib.exception.ErrorPolicy;

import org.springframework.beans.factory.annotation.Autowired;

@ErrorPolicy(defaultError = "0100-00001", message = "Error de la clase")
public class PoliticaService {

	@Autowired
	private NucleoService nucleo;

	public void fallar(String entrada, Exception fallo) throws Exception {
		throw fallo;
	}

	@ErrorPolicy(defaultError = "0100-00002", message = "Error del metodo")
	public void fallarConPolitica(Exception fallo) throws Exception {
		throw fallo;
	}

	/**
	 * Lets functional errors of other operations through unwrapped.
	 */
	@ErrorPolicy(wrapFunctionalErrors = false)
	public void propagar(Exception fallo) throws Exception {
		throw fallo;
	}

	public void operar(Exception fallo) throws Exception {
		nucleo.fallar("interna", fallo);
	}
}
