/*
 * Lists the error table's columns with their database names, which toString returns so that
 * resolvers can write them into SQL.
 */
package com.lordalin.coco.lib.exception.appender.names;

public enum ColumnName {

	SEQ_ID("EXEJ_ID_EJECUCION_ERROR"),
	ERROR_TIMESTAMP("EJIT_TI_ERROR"), 
	APLICACION("APLI_ID_APLICACION"), 
	OPERACION("OPER_ID_OPERACION"),
	ID_MENSAJE("INAP_ID_MENSAJE"),
	ID_GENERAL("INAP_ID_GENERAL"),
	ID_PROCESO("INAP_ID_PROCESO"),
	ERROR_LOCATION_ORIG("EJIT_NO_LOCATION_ORIGEN"),
	ERROR_LOCATION_DEST("EJIT_NO_LOCATION_DESTINO"),
	ERROR_ID("EXEJ_ID_EXCEPCION"),
	ERROR_TYPE("TIEX_ID_TIPO_EXCEPTION"),
	MODULO("MODU_ID_MODULO"),
	TIPO_MODULO("TIPO_NO_MODULO"),
	ID_USUARIO("USER_ID_CREATOR_PARTY"),
	ERROR_DESCRIPTION("EXEJ_DS_EXCEPTION"),
	STACKTRACE("EXEJ_DS_STACKTRACE"),
	CONTEXT("EJIT_DS_CONTEXT_ERROR"),
	ERROR_TRACEROUTE("EJID_NO_TRACEROUTE");
	
	private String name;
	
	private ColumnName(String name) {
		this.name = name;
	}
	
	/**
	 * The ordinal doubles as the JDBC parameter index: SEQ_ID at 0 is filled by the sequence, so
	 * ERROR_TIMESTAMP is 1 and ERROR_TRACEROUTE is 17; reordering or inserting constants shifts
	 * every binding.
	 */
	public int getIndex() {
		return ordinal();
	}
	
	public String getName() {
		return name;
	}
	
	public String toString() {
		return getName();
	}

}
