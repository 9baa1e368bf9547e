/*
 * Writes each logging event as one row in an error table, using logback's database appender. At
 * start, SQLBuilder turns the resolved table and column names into one insert statement. For each
 * event, seventeen parameters are bound at their ColumnName ordinals, taking values from the MDC,
 * Spring environment properties and the event, and the insert is executed. When the event's
 * throwable is a TE_Excepcion, its CauseDetail replaces the event's own time, message and stack
 * trace and fills the error-specific columns.
 */
package com.lordalin.coco.lib.exception.appender;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxyUtil;
import ch.qos.logback.core.db.DBAppenderBase;

import com.lordalin.coco.lib.exception.appender.names.ColumnName;
import com.lordalin.coco.lib.exception.appender.names.DBNameResolver;
import com.lordalin.coco.lib.exception.appender.names.DefaultDBNameResolver;
import com.lordalin.coco.lib.propertysources.EnvironmentProvider;
import com.lordalin.tran.comarq.cc.error.TE_Excepcion;
import com.lordalin.tran.comarq.cc.error.fault.CauseDetail;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.EnumSet;

import org.slf4j.MDC;
import org.springframework.core.env.Environment;

public class ErrorDBAppender extends DBAppenderBase<ILoggingEvent> {
	/**
	 * Built once in start() and returned unchanged by getInsertSQL for every event.
	 */
	protected String insertSQL;
	protected static final Method GET_GENERATED_KEYS_METHOD;
	/**
	 * Only used when start() creates the default resolver; an injected resolver keeps its own
	 * schema setting.
	 */
	private String schemaName = null;

	private DBNameResolver dbNameResolver;

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public void setDbNameResolver(DBNameResolver dbNameResolver) {
		this.dbNameResolver = dbNameResolver;
	}

	@Override
	public void start() {
		// Both setters must run before start(), because the SQL is built only here; later changes
		// to the resolver or schema never reach insertSQL.
		if (dbNameResolver == null) {
			dbNameResolver = new DefaultDBNameResolver();
			if (schemaName != null)
				dbNameResolver.setSchemaName(schemaName);
		}
		insertSQL = SQLBuilder.buildInsertSQL(dbNameResolver);
		super.start();
	}

	static {
		// generated keys are not retrieved
		GET_GENERATED_KEYS_METHOD = null;
	}

	@Override
	protected void subAppend(ILoggingEvent event, Connection connection, PreparedStatement insertStatement)
			throws Throwable {
		bindLoggingEventWithInsertStatement(insertStatement, event);
		int updateCount = insertStatement.executeUpdate();
		// A count other than one only produces a warning; the event is not retried and nothing is
		// thrown to the caller.
		if (updateCount != 1) {
			addWarn("Failed to insert loggingEvent");
		}
	}

	/**
	 * Left empty: each event is stored only as the single row written by subAppend.
	 */
	@Override
	protected void secondarySubAppend(ILoggingEvent event, Connection connection, long eventId) throws Throwable {
	}

	void bindLoggingEventWithInsertStatement(PreparedStatement stmt, ILoggingEvent event) throws SQLException {

		Environment env = EnvironmentProvider.getEnvironment();

		stmt.setString(ColumnName.ID_GENERAL.getIndex(), MDC.get("cabecera.idGeneral"));
		stmt.setString(ColumnName.ID_PROCESO.getIndex(), MDC.get("cabecera.idProceso"));
		stmt.setString(ColumnName.ID_MENSAJE.getIndex(), MDC.get("cabecera.idMensaje"));
		stmt.setString(ColumnName.ERROR_LOCATION_ORIG.getIndex(), MDC.get("cabecera.dominioOrigen"));

		// Long.parseLong throws NumberFormatException both for a missing MDC key (null) and for
		// non-numeric text such as "abc", so either case stores SQL NULL.
		try {
			stmt.setLong(ColumnName.ID_USUARIO.getIndex(), Long.parseLong(MDC.get("cabecera.idUsuario")));
		} catch (NumberFormatException e) {
			stmt.setNull(ColumnName.ID_USUARIO.getIndex(), java.sql.Types.BIGINT);
		}

		stmt.setString(ColumnName.MODULO.getIndex(), env.getProperty("module.name"));
		stmt.setString(ColumnName.TIPO_MODULO.getIndex(), env.getProperty("module.type"));
		stmt.setString(ColumnName.APLICACION.getIndex(), env.getProperty("module.application"));

		IThrowableProxy itp = event.getThrowableProxy();
		// an event without a TE_Excepcion is stored with its own time, message and stack trace
		stmt.setTimestamp(ColumnName.ERROR_TIMESTAMP.getIndex(), new Timestamp(event.getTimeStamp()));
		stmt.setString(ColumnName.ERROR_DESCRIPTION.getIndex(), event.getFormattedMessage());
		stmt.setString(ColumnName.STACKTRACE.getIndex(),
				itp == null ? null : asStringTruncatedTo(ThrowableProxyUtil.asString(itp), 2000));
		// Defaults for the columns that only a TE_Excepcion supplies; with these, all seventeen
		// parameters are bound before executeUpdate, whatever the throwable is.
		for (ColumnName column : EnumSet.of(ColumnName.ERROR_ID, ColumnName.ERROR_TYPE, ColumnName.CONTEXT,
				ColumnName.ERROR_LOCATION_DEST, ColumnName.ERROR_TRACEROUTE, ColumnName.OPERACION)) {
			stmt.setNull(column.getIndex(), java.sql.Types.VARCHAR);
		}
		// Only a ThrowableProxy exposes the original Throwable; any other IThrowableProxy keeps
		// the defaults above.
		if (itp instanceof ThrowableProxy) {
			Throwable throwable = ((ThrowableProxy) itp).getThrowable();
			if (throwable instanceof TE_Excepcion) {
				TE_Excepcion ex = (TE_Excepcion) throwable;
				// Binding an index a second time replaces its earlier value, so the cause's
				// description, timestamp and stack trace override the event's.
				CauseDetail cause = ex.getFaultInfo().getCauseDetail();
				stmt.setString(ColumnName.ERROR_ID.getIndex(), cause.getErrorId());
				stmt.setString(ColumnName.ERROR_TYPE.getIndex(), cause.getErrorType().toString());
				stmt.setString(ColumnName.ERROR_DESCRIPTION.getIndex(), cause.getErrorDescription());
				stmt.setString(ColumnName.CONTEXT.getIndex(), cause.getContext());
				stmt.setTimestamp(ColumnName.ERROR_TIMESTAMP.getIndex(),
						new Timestamp(cause.getErrorTimeStamp().getTime()));
				stmt.setString(ColumnName.ERROR_LOCATION_DEST.getIndex(), cause.getErrorLocation());
				stmt.setString(ColumnName.ERROR_TRACEROUTE.getIndex(), cause.getErrorTraceRoute());
				stmt.setString(ColumnName.OPERACION.getIndex(), cause.getOperation());
				stmt.setString(ColumnName.STACKTRACE.getIndex(), asStringTruncatedTo(cause.getStackTrace(), 2000));
			}
		}

	}

	@Override
	protected Method getGeneratedKeysMethod() {
		return GET_GENERATED_KEYS_METHOD;
	}

	@Override
	protected String getInsertSQL() {
		return insertSQL;
	}

	/**
	 * Returns null for a null object or a null toString result, otherwise at most size characters;
	 * for example, a 2500-character trace keeps its first 2000.
	 */
	private String asStringTruncatedTo(Object o, int size) {
		String s = null;
		if (o != null) {
			s = o.toString();
		}
		if (s == null) {
			return null;
		}
		if (s.length() <= size) {
			return s;
		} else {
			return s.substring(0, size);
		}
	}

}
