/*
 * Checks the database side of error reporting against an in-memory H2 database built from the
 * coco-exception schema script. One test routes LoggerErrorReporter's logger through the appender
 * configured in error-db-appender.xml and reads back the rows of EXEJ_EJECUCION_ERROR. The other
 * fills the catalog and translation tables and queries them through the repository found by
 * scanning the jdbc package. Both tests share the database, which lives until the class ends.
 */
package com.lordalin.coco.lib.exception.appender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import com.google.common.collect.ImmutableMap;
import com.lordalin.coco.lib.exception.impl.LoggerErrorReporter;
import com.lordalin.coco.lib.exception.repository.NormalizedErrorRepository;
import com.lordalin.coco.lib.propertysources.EnvironmentProvider;
import com.lordalin.tran.comarq.cc.cabecera.TE_Cabecera;
import com.lordalin.tran.comarq.cc.cabecera.TE_GestionCabecera;
import com.lordalin.tran.comarq.cc.error.TE_Excepcion;
import com.lordalin.tran.comarq.cc.error.fault.ErrorType;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

public class ErrorDatabaseTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open; this
	 * matters because DriverManagerDataSource opens a new connection on each request. MODE=LEGACY
	 * selects H2's LEGACY compatibility mode.
	 */
	private static final String URL = "jdbc:h2:mem:coco;MODE=LEGACY;DB_CLOSE_DELAY=-1";

	private static JdbcTemplate jdbcTemplate;

	@BeforeClass
	public static void createDatabase() {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(URL);
		new ResourceDatabasePopulator(new ClassPathResource("sql/coco-exception-schema.sql")).execute(dataSource);
		jdbcTemplate = new JdbcTemplate(dataSource);
	}

	@AfterClass
	public static void dropDatabase() {
		// Closes the database, which DB_CLOSE_DELAY=-1 would otherwise keep open past the class.
		jdbcTemplate.execute("SHUTDOWN");
	}

	@Test
	public void reportedErrorIsWrittenToTheErrorTable() throws Exception {
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
		// The module.* values later appear in the row's module, module type and application
		// columns, through EnvironmentProvider.
		ctx.getEnvironment().getPropertySources().addFirst(new MapPropertySource("module",
				ImmutableMap.of("module.name", "modulo", "module.type", "tipo", "module.application", "aplicacion")));
		ctx.register(EnvironmentProvider.class);
		ctx.refresh();
		LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(loggerContext);
		// Reconfigures the shared logback context from the XML resource; the appender it defines
		// is what writes the rows.
		configurator.doConfigure(ErrorDatabaseTest.class.getResource("/error-db-appender.xml"));
		Logger logger = loggerContext.getLogger(LoggerErrorReporter.class);
		TE_Cabecera cabecera = new TE_Cabecera();
		cabecera.setOperacion("operar");
		// The header's operation fills OPER_ID_OPERACION.
		TE_GestionCabecera.establecerCabecera(cabecera);
		// The MDC values fill the identification columns; idUsuario 42 is numeric and lands in
		// USER_ID_CREATOR_PARTY.
		MDC.setContextMap(ImmutableMap.of("cabecera.idGeneral", "general", "cabecera.idProceso", "proceso",
				"cabecera.idMensaje", "mensaje", "cabecera.dominioOrigen", "origen", "cabecera.idUsuario", "42"));
		try {
			LoggerErrorReporter reporter = new LoggerErrorReporter();
			// A technical error with a context map and a cause. Its row must hold type T, the
			// description, 'tabla : PEDIDOS' in the context and the cause's stack trace.
			reporter.report(new TE_Excepcion("9900-00014", "Error de acceso a la BBDD", new IllegalStateException("roto"),
					ImmutableMap.of("tabla", "PEDIDOS"), ErrorType.T));
			// A non-numeric user id; the second row's USER_ID_CREATOR_PARTY is then expected to be
			// null.
			MDC.put("cabecera.idUsuario", "anonimo");
			reporter.report(new TE_Excepcion("0100-00001", "Error funcional"));
			// Plain logger calls also produce rows. With an exception its stack trace is stored;
			// without one the stack trace column stays null.
			logger.error("Fallo de otro componente", new IllegalArgumentException("cantidad 0"));
			logger.error("Error sin excepcion");
		} finally {
			// Runs even when a report throws, so the appender, the MDC and the header do not carry
			// over into other tests.
			logger.detachAndStopAllAppenders();
			MDC.clear();
			TE_GestionCabecera.establecerCabecera(null);
			ctx.close();
		}

		Map<String, Object> row = jdbcTemplate.queryForMap("select * from EXEJ_EJECUCION_ERROR where EXEJ_ID_EXCEPCION = '9900-00014'");
		assertEquals("T", row.get("TIEX_ID_TIPO_EXCEPTION"));
		assertEquals("Error de acceso a la BBDD", row.get("EXEJ_DS_EXCEPTION"));
		assertTrue(((String) row.get("EJIT_DS_CONTEXT_ERROR")).contains("tabla : PEDIDOS"));
		assertEquals("operar", row.get("OPER_ID_OPERACION"));
		assertTrue(((String) row.get("EXEJ_DS_STACKTRACE")).startsWith("java.lang.IllegalStateException: roto"));
		assertEquals("general", row.get("INAP_ID_GENERAL"));
		assertEquals("proceso", row.get("INAP_ID_PROCESO"));
		assertEquals("mensaje", row.get("INAP_ID_MENSAJE"));
		assertEquals("origen", row.get("EJIT_NO_LOCATION_ORIGEN"));
		assertEquals(42L, ((Number) row.get("USER_ID_CREATOR_PARTY")).longValue());
		assertEquals("modulo", row.get("MODU_ID_MODULO"));
		assertEquals("tipo", row.get("TIPO_NO_MODULO"));
		assertEquals("aplicacion", row.get("APLI_ID_APLICACION"));
		assertNull(jdbcTemplate.queryForObject("select USER_ID_CREATOR_PARTY from EXEJ_EJECUCION_ERROR where EXEJ_ID_EXCEPCION = '0100-00001'", Object.class));
		Map<String, Object> plain = jdbcTemplate.queryForMap("select * from EXEJ_EJECUCION_ERROR where EXEJ_DS_EXCEPTION = 'Fallo de otro componente'");
		assertTrue(((String) plain.get("EXEJ_DS_STACKTRACE")).startsWith("java.lang.IllegalArgumentException: cantidad 0"));
		assertNotNull(plain.get("EJIT_TI_ERROR"));
		assertEquals("general", plain.get("INAP_ID_GENERAL"));
		assertNull(jdbcTemplate.queryForObject("select EXEJ_DS_STACKTRACE from EXEJ_EJECUCION_ERROR where EXEJ_DS_EXCEPTION = 'Error sin excepcion'", Object.class));
	}

	@Test
	public void repositoryFindsTheNormalizedMessageAndItsTranslations() {
		// Code 0100-00002 gets a catalog message and translations for languages 1 and 2.
		jdbcTemplate.update("insert into COMSC_CATALOGO_ERROR values ('0100-00002', 'Pedido no encontrado')");
		jdbcTemplate.update("insert into COMSC_TRADUCCION_ERROR values ('0100-00002', 1, 'Pedido no encontrado')");
		jdbcTemplate.update("insert into COMSC_TRADUCCION_ERROR values ('0100-00002', 2, 'Comanda no trobada')");
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
		// The repository reads through the test's own JdbcTemplate, and so sees the rows just
		// inserted.
		ctx.registerBean(JdbcTemplate.class, () -> jdbcTemplate);
		ctx.scan("com.lordalin.coco.lib.exception.repository.jdbc");
		ctx.refresh();
		NormalizedErrorRepository repository = ctx.getBean(NormalizedErrorRepository.class);

		assertEquals("Pedido no encontrado", repository.findErrorByCode("0100-00002").getErrorMessage());
		assertEquals("Pedido no encontrado", repository.findCaerCoErrorByCodeAndLanguage("0100-00002", "1").getErrorMessage());
		assertEquals("Comanda no trobada", repository.findCaerCoErrorByCodeAndLanguage("0100-00002", "2").getErrorMessage());
		// A missing code makes findErrorByCode throw EmptyResultDataAccessException rather than
		// return null.
		try {
			repository.findErrorByCode("0100-09999");
			throw new AssertionError("EmptyResultDataAccessException expected");
		} catch (EmptyResultDataAccessException expected) {
		} finally {
			ctx.close();
		}
	}
}
