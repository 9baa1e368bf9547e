/*
 * Prefixes table names with a schema, which defaults to a built-in one, and returns each column
 * enum's toString without a prefix.
 */
package com.lordalin.coco.lib.exception.appender.names;

public class DefaultDBNameResolver implements DBNameResolver {

	private String schemaName = "UMD_COCOTE1";
	
	public <N extends Enum<?>> String getTableName(N tableName) {
		return schemaName + "." + tableName.toString();
	}
	
	public <N extends Enum<?>> String getColumnName(N columnName) {
		return columnName.toString();
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	
}
