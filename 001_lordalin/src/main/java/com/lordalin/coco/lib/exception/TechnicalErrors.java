/*
 * Pairs of string constants, each giving a catalog code and a default Spanish description for one
 * technical failure. The exception aspect picks one pair by the type of a non-catalog exception
 * and builds a technical TE_Excepcion from it.
 */
package com.lordalin.coco.lib.exception;

/**
 * Enumeracion de errores tecnicos
 */
public class TechnicalErrors {
	/**
	 * Fallback pair, used when the thrown type matches none of the more specific checks.
	 */
	public static final String ERROR_DESCONOCIDO_ID = "9900-00000";
	public static final String ERROR_DESCONOCIDO_MSG = "Error desconocido";
	
	public static final String TIMEOUT_ID = "9900-00001";
	public static final String TIMEOUT_MSG = "Timeout de Servicio";
	
	public static final String ERROR_CONEXION_ID = "9900-00002";
	public static final String ERROR_CONEXION_MSG = "Error de Conexión";
	
	public static final String MENSAJE_NO_CATALOGADO_ID = "9900-00004";
	public static final String MENSAJE_NO_CATALOGADO_MSG = "Ha ocurrido un error no catalogado";
	
	/**
	 * Chosen for constraint violations, and the resulting error also carries one group of
	 * variables per violation.
	 */
	public static final String VALIDACION_INCORRECTA_ID = "9900-00005";
	public static final String VALIDACION_INCORRECTA_MSG = "Ocurrió un error de validación";
	
	public static final String ENDPOINT_NO_ENCONTRADO_ID = "9900-00006";
	public static final String ENDPOINT_NO_ENCONTRADO_MSG = "Problema de integracion con OSR";
	
	public static final String ORDENACION_NO_VALIDA_ID = "9900-00011";
	public static final String ORDENACION_NO_VALIDA_MSG = "Ordenación no válida";
	
	public static final String ORDENACION_REQUERIDA_ID = "9900-00012";
	public static final String ORDENACION_REQUERIDA_MSG = "Ordenación requerida";
	
	/**
	 * Shared by Spring data access, JPA persistence and EclipseLink database exceptions.
	 */
	public static final String ERROR_BBDD_ID = "9900-00014";
	public static final String ERROR_BBDD_MSG = "Error de acceso a la BBDD";
	public static final String FALLO_COMMIT_TRANSACCION_ID = "9900-00015";
	public static final String FALLO_COMMIT_TRANSACCION_MSG = "Fallo en commit de la transaccion";
	
	/**
	 * Used for a plain ValidationException, as distinct from a ConstraintViolationException, which
	 * gets the validation pair.
	 */
	public static final String PROBLEMA_CONFIG_INFRA_ID = "9900-00016";
	public static final String PROBLEMA_CONFIG_INFRA_MSG = "Problema de configuración en la infraestructura";
}
