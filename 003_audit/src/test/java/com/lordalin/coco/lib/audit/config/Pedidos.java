/*
 * Audited class whose reservar rejects a zero or negative amount, producing an exception record.
 */
package com.lordalin.coco.lib.audit.config;

import org.audit4j.core.annotation.Audit;

@Audit
public class Pedidos {

	public String reservar(String articulo, int cantidad) {
		if (cantidad <= 0)
			throw new IllegalArgumentException("cantidad no valida");
		return "reserva-" + articulo;
	}
}
