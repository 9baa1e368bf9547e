package com.lordalin.coco.test.srv.nuc;

public class NucleoService {

	public void fallar(String entrada, Exception fallo) throws Exception {
		throw fallo;
	}
}
