package com.lordalin.coco.example.srv.nuc;

import com.lordalin.coco.lib.exception.ErrorPolicy;
import com.lordalin.tran.comarq.cc.error.TE_Excepcion;

import org.audit4j.core.annotation.Audit;

/**
 * A core service: its failures become the functional error of its policy, and its calls are audited.
 */
@Audit
@ErrorPolicy(defaultError = "0100-00001", message = "Pedido no valido")
public class PedidoService {

	public String reservar(String articulo, int cantidad) throws TE_Excepcion {
		if (cantidad <= 0)
			throw new IllegalArgumentException("cantidad " + cantidad);
		return "Reservadas " + cantidad + " unidades de " + articulo;
	}
}
