/*
 * Assembles the parameterized insert for the error table from the names a DBNameResolver supplies;
 * ErrorDBAppender calls it once, at start.
 */
package com.lordalin.coco.lib.exception.appender;

import com.lordalin.coco.lib.exception.appender.names.ColumnName;
import com.lordalin.coco.lib.exception.appender.names.DBNameResolver;
import com.lordalin.coco.lib.exception.appender.names.TableName;

public class SQLBuilder {

	/**
	 * Builds the insert sql for a logged error event
	 * 
	 * @param dbNameResolver resolver for the table and column names
	 * @return the insert sql with one parameter per column after the sequence id
	 */
	static String buildInsertSQL(DBNameResolver dbNameResolver) {
		// Column order must follow ColumnName's declaration order, because the appender binds each
		// value at its enum ordinal: ERROR_TIMESTAMP, second in the list, is ordinal 1 and so
		// fills the first placeholder.
		StringBuilder sqlBuilder = new StringBuilder("INSERT INTO ");
		sqlBuilder.append(dbNameResolver.getTableName(TableName.TABLA_ERRORES)).append(" (");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.SEQ_ID)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ERROR_TIMESTAMP)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.APLICACION)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.OPERACION)).append(", "); 
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ID_MENSAJE)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ID_GENERAL)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ID_PROCESO)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ERROR_LOCATION_ORIG)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ERROR_LOCATION_DEST)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ERROR_ID)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ERROR_TYPE)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.MODULO)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.TIPO_MODULO)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ID_USUARIO)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ERROR_DESCRIPTION)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.STACKTRACE)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.CONTEXT)).append(", ");
		sqlBuilder.append(dbNameResolver.getColumnName(ColumnName.ERROR_TRACEROUTE)).append(") ");
		// The id column takes the sequence's nextval instead of a placeholder, leaving seventeen
		// placeholders for the seventeen remaining columns. The sequence name is fixed and does
		// not pass through the resolver or schema. With the default resolver the text begins
		// "INSERT INTO UMD_COCOTE1.<table> (EXEJ_ID_EJECUCION_ERROR, EJIT_TI_ERROR, ...".
		sqlBuilder.append(
				"VALUES (EXEJ_ID_EJECUCION_ERROR_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		return sqlBuilder.toString();
	}

}
