/*
 * Checks the exception aspect end to end. A Spring context with AspectJ auto-proxying wraps the
 * test services of the srv.nuc and srv.pres packages. Each test sets the thread's header
 * operation, makes a service throw, and inspects both the TE_Excepcion that comes out and the
 * events that LoggerErrorReporter's logger received. The context and the appender are static and
 * shared by all tests, so clear() must empty the captured events and the header before each one.
 */
package com.lordalin.coco.lib.exception.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.google.common.collect.ImmutableMap;
import com.lordalin.coco.lib.exception.impl.LoggerErrorReporter;
import com.lordalin.coco.lib.exception.impl.PropertySourceMessageCatalog;
import com.lordalin.coco.lib.uddi.EndpointNotFoundException;
import com.lordalin.coco.test.srv.nuc.NucleoService;
import com.lordalin.coco.test.srv.nuc.PoliticaService;
import com.lordalin.coco.test.srv.pres.PresentacionService;
import com.lordalin.tran.comarq.cc.cabecera.TE_Cabecera;
import com.lordalin.tran.comarq.cc.cabecera.TE_GestionCabecera;
import com.lordalin.tran.comarq.cc.error.TE_Excepcion;
import com.lordalin.tran.comarq.cc.error.fault.ErrorType;
import com.lordalin.tran.comarq.cc.error.fault.FaultDetail;

import java.io.StringWriter;

import javax.validation.ConstraintViolationException;
import javax.validation.Validation;
import javax.validation.constraints.Size;
import javax.xml.bind.JAXBContext;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.WebServiceException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.env.MapPropertySource;
import org.springframework.dao.DataRetrievalFailureException;

public class CoreExceptionHandlerTest {

	@Configuration
	@EnableAspectJAutoProxy
	static class AopConfig {
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, so the lambdas can call service
	 * methods declared as throws Exception.
	 */
	interface Llamada {
		void run() throws Exception;
	}

	static class Pedido {
		@Size(min = 3)
		String codigo = "ab";
	}

	/**
	 * Built once for the class; the services are the context's proxied beans, so calls on them
	 * pass through the aspect.
	 */
	private static AnnotationConfigApplicationContext ctx;
	private static NucleoService nucleo;
	private static PoliticaService politica;
	private static PresentacionService presentacion;
	/**
	 * Captures every event logged under LoggerErrorReporter's logger; the tests count them to
	 * check that a failure is reported exactly once.
	 */
	private static final ListAppender<ILoggingEvent> reports = new ListAppender<>();

	@BeforeClass
	public static void start() {
		ctx = new AnnotationConfigApplicationContext();
		// Puts message 0100-00001 for language 1 into the catalog, with a #{cantidad} variable;
		// addFirst makes this source win over any other.
		ctx.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", ImmutableMap.of(
				"coco.lib-jee-exception.test.message-catalog.0100-00001.1", "Faltan #{cantidad} unidades")));
		ctx.register(AopConfig.class, CoreExceptionHandler.class, LoggerErrorReporter.class, PropertySourceMessageCatalog.class,
				NucleoService.class, PoliticaService.class, PresentacionService.class);
		ctx.refresh();
		nucleo = ctx.getBean(NucleoService.class);
		politica = ctx.getBean(PoliticaService.class);
		presentacion = ctx.getBean(PresentacionService.class);
		// The appender must be started, or logback drops the events it is given.
		reports.start();
		((Logger) LoggerFactory.getLogger(LoggerErrorReporter.class)).addAppender(reports);
	}

	@AfterClass
	public static void stop() {
		((Logger) LoggerFactory.getLogger(LoggerErrorReporter.class)).detachAppender(reports);
		ctx.close();
	}

	@Before
	public void clear() {
		// The events and the thread's header outlive a test, so both are reset; a leftover header
		// would change which operation counts as the current one.
		reports.list.clear();
		TE_GestionCabecera.establecerCabecera(null);
	}

	/**
	 * Sets the current thread's header with only its operation filled in; the tests set it to the
	 * name of the service method they call.
	 */
	private static void cabecera(String operacion) {
		TE_Cabecera cabecera = new TE_Cabecera();
		cabecera.setOperacion(operacion);
		TE_GestionCabecera.establecerCabecera(cabecera);
	}

	/**
	 * Returns the TE_Excepcion the call throws; any other exception, or none at all, fails the
	 * test, so callers always get a non-null result.
	 */
	private static TE_Excepcion falla(Llamada llamada) {
		try {
			llamada.run();
		} catch (TE_Excepcion e) {
			return e;
		} catch (Exception e) {
			throw new AssertionError("TE_Excepcion expected", e);
		}
		// fail always throws; the return only satisfies the compiler.
		fail("TE_Excepcion expected");
		return null;
	}

	/**
	 * Calls NucleoService.fallar under a header naming that same operation.
	 */
	private static TE_Excepcion nucleoFalla(Exception fallo) {
		cabecera("fallar");
		return falla(() -> nucleo.fallar("valor", fallo));
	}

	@Test
	public void coreServiceTurnsAFailureIntoATechnicalErrorAndReportsItOnce() {
		TE_Excepcion tex = nucleoFalla(new IllegalStateException("roto"));

		assertEquals("9900-00000", tex.getFaultInfo().getErrorId());
		assertEquals(ErrorType.T, tex.getFaultInfo().getErrorType());
		// One event for one failure; the report names the error id and the argument as
		// entrada=valor, using the parameter name from the method signature.
		assertEquals(1, reports.list.size());
		assertTrue(reports.list.get(0).getFormattedMessage().contains("9900-00000"));
		assertTrue(reports.list.get(0).getFormattedMessage().contains("entrada=valor"));
	}

	@Test
	public void argumentsOfJdkModulesAndEnumsAreReportedAsThemselves() throws Exception {
		cabecera("programar");
		// The calendar's class belongs to the java.xml module and Canal is an enum, so the report
		// should show them through their own toString, as fecha=2024-05-01T10:00:00 and canal=WEB,
		// rather than field by field.
		TE_Excepcion tex = falla(() -> nucleo.programar(DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-05-01T10:00:00"),
				NucleoService.Canal.WEB, new IllegalStateException("roto")));

		assertEquals("9900-00000", tex.getFaultInfo().getErrorId());
		assertEquals(1, reports.list.size());
		String report = reports.list.get(0).getFormattedMessage();
		assertTrue(report, report.contains("fecha=2024-05-01T10:00:00") && report.contains("canal=WEB"));
	}

	@Test
	public void technicalErrorByType() {
		// Each exception type maps to its own technical id.
		assertEquals("9900-00014", nucleoFalla(new DataRetrievalFailureException("bd")).getFaultInfo().getErrorId());
		assertEquals("9900-00002", nucleoFalla(new WebServiceException("ws")).getFaultInfo().getErrorId());
		assertEquals("9900-00006", nucleoFalla(new EndpointNotFoundException("uddi")).getFaultInfo().getErrorId());
		ConstraintViolationException invalid = new ConstraintViolationException(
				Validation.buildDefaultValidatorFactory().getValidator().validate(new Pedido()));
		// A validation failure gets 9900-00005, and its violation's property, message and invalid
		// value go into the fault context.
		FaultDetail fault = nucleoFalla(invalid).getFaultInfo();
		assertEquals("9900-00005", fault.getErrorId());
		String message = invalid.getConstraintViolations().iterator().next().getMessage();
		assertTrue(fault.getContext(), fault.getContext().contains("codigo") && fault.getContext().contains(message)
				&& fault.getContext().contains("ab"));
	}

	@Test
	public void errorPolicyOfTheMethodOrElseOfTheClassMakesItFunctional() {
		cabecera("fallarConPolitica");
		// The method's @ErrorPolicy wins over the class's and makes the technical failure a
		// functional error of type F.
		FaultDetail metodo = falla(() -> politica.fallarConPolitica(new IllegalStateException())).getFaultInfo();
		assertEquals("0100-00002", metodo.getErrorId());
		assertEquals("Error del metodo", metodo.getErrorDescription());
		assertEquals(ErrorType.F, metodo.getErrorType());

		cabecera("fallar");
		// fallar has no policy of its own, so it falls back to the class's 0100-00001.
		FaultDetail clase = falla(() -> politica.fallar("valor", new IllegalStateException())).getFaultInfo();
		assertEquals("0100-00001", clase.getErrorId());
		assertEquals("Error de la clase", clase.getErrorDescription());
	}

	@Test
	public void functionalErrorOfAnotherOperationIsWrappedUnlessThePolicySaysNot() {
		cabecera("otraOperacion");
		// The exception is built under otraOperacion. As faultDetailMarshalsWithItsCauseDetail
		// shows, the header's operation ends up in the cause detail, so fallar sees this as
		// another operation's error.
		TE_Excepcion ajena = new TE_Excepcion("0200-00001", "Error ajeno");

		cabecera("fallar");
		TE_Excepcion envuelta = falla(() -> politica.fallar("valor", ajena));
		// Wrapped into the class's default error, keeping the same cause detail, and reported
		// once.
		assertEquals("0100-00001", envuelta.getFaultInfo().getErrorId());
		assertSame(ajena.getFaultInfo().getCauseDetail(), envuelta.getFaultInfo().getCauseDetail());
		assertEquals(1, reports.list.size());

		cabecera("propagar");
		// With wrapFunctionalErrors = false the very same instance passes through unchanged.
		assertSame(ajena, falla(() -> politica.propagar(ajena)));
	}

	@Test
	public void onlyTheOperationOfTheHeaderReports() {
		cabecera("operar");
		// operar calls NucleoService.fallar through its proxy, so the failure crosses the aspect
		// twice. Yet only one report is expected, and the outer class policy's 0100-00001 is the
		// result.
		TE_Excepcion tex = falla(() -> politica.operar(new IllegalStateException()));

		assertEquals("0100-00001", tex.getFaultInfo().getErrorId());
		assertEquals(1, reports.list.size());
	}

	@Test
	public void presentationServiceTurnsAFailureIntoATechnicalErrorAndReportsIt() {
		cabecera("fallar");
		// PresentacionService is matched by the srv.pres pointcut and gets the same generic
		// technical error.
		TE_Excepcion tex = falla(() -> presentacion.fallar("valor", new IllegalStateException()));

		assertEquals("9900-00000", tex.getFaultInfo().getErrorId());
		assertEquals(1, reports.list.size());
	}

	@Test
	public void withNoHeaderTheCallerStillGetsTheError() {
		// clear() left no header at all; the failure must still reach the caller as the generic
		// technical error.
		assertEquals("9900-00000", falla(() -> nucleo.fallar("valor", new IllegalStateException())).getFaultInfo().getErrorId());
	}

	@Test
	public void messageCatalogReplacesVariablesAndReportsMissingMessages() {
		PropertySourceMessageCatalog catalog = ctx.getBean(PropertySourceMessageCatalog.class);

		// #{cantidad} is replaced with 5 from the map.
		assertEquals("Faltan 5 unidades", catalog.getNormalizedMessage("0100-00001", "1", ImmutableMap.of("cantidad", "5")));
		// An unknown code gives an empty string and logs one report that begins with 9900-00004.
		assertEquals("", catalog.getNormalizedMessage("0100-09999", "1"));
		assertEquals(1, reports.list.size());
		assertTrue(reports.list.get(0).getFormattedMessage().startsWith("9900-00004"));
	}

	@Test
	public void faultDetailMarshalsWithItsCauseDetail() throws Exception {
		cabecera("fallar");
		// Built directly, not through a service, with type T and a cause whose stack text ends up
		// in the XML.
		TE_Excepcion tex = new TE_Excepcion("0100-00001", "Error", new IllegalStateException("roto"), ErrorType.T);
		StringWriter xml = new StringWriter();
		JAXBContext.newInstance(FaultDetail.class).createMarshaller().marshal(tex.getFaultInfo(), xml);

		// The namespace, and operation before errorId inside causeDetail, fix the marshalled form.
		assertTrue(xml.toString(), xml.toString().contains("xmlns=\"http://lordalin.com/tran/comarq/cc/error/fault\""));
		assertTrue(xml.toString(), xml.toString().contains("<causeDetail><operation>fallar</operation><errorId>0100-00001</errorId>"));
		assertTrue(xml.toString(), xml.toString().contains("java.lang.IllegalStateException: roto"));
	}
}
