/*
 * Maps each table constant to its database table name, which getName and toString both return.
 */
package com.lordalin.coco.lib.exception.appender.names;

public enum TableName {

	TABLA_ERRORES("EXEJ_EJECUCION_ERROR");
	
	private String name;
	
	private TableName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public String toString() {
		return getName();
	}

}
