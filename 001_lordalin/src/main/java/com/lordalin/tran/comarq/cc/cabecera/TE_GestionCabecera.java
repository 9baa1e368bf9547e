package com.lordalin.tran.comarq.cc.cabecera;

/**
 * Guarda la cabecera de la peticion que atiende el hilo actual.
 *
 */
public class TE_GestionCabecera {

    private static final ThreadLocal<TE_Cabecera> cabecera = new ThreadLocal<>();

    /**
     * Pone en su sitio la cabecera de la peticion recibida.
     *
     * @param cab la cabecera, o null para quitarla
     */
    public static void establecerCabecera(TE_Cabecera cab) {
        cabecera.set(cab);
    }

    /**
     * @return la cabecera de la peticion actual, o null si no hay ninguna
     */
    public static TE_Cabecera recuperarCabecera() {
        return cabecera.get();
    }

}
