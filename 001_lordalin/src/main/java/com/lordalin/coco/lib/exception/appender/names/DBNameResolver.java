/*
 * Maps table and column enums to the names written into generated SQL.
 */
package com.lordalin.coco.lib.exception.appender.names;

public interface DBNameResolver {

	public void setSchemaName(String schemaName);
	public <N extends Enum<?>> String getTableName(N tableName);
	public <N extends Enum<?>> String getColumnName(N columnName);
	
}
