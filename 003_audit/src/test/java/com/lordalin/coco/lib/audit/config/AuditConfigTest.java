/*
 * Checks the audit configuration by running audited beans in a Spring context whose file handler
 * writes under a temporary folder, then reading the records back. start fills the module and
 * handler properties, registers AuditConfig with the target bean and refreshes. auditFile polls
 * the files until enough records appear. The tests cover the actor taken from Spring Security's
 * context, records of results and exceptions, interface methods implemented in a superclass, a
 * custom layout, and the disabled case.
 */
package com.lordalin.coco.lib.audit.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordalin.coco.lib.security.domain.FunctionalRole;
import com.lordalin.coco.lib.security.domain.OrganizationalRoleUserDetails;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.audit4j.core.Configuration;
import org.audit4j.core.annotation.Audit;
import org.audit4j.core.handler.file.FileAuditHandler;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

public class AuditConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();

	/**
	 * Closing the context and clearing the thread's security context keep one test's actor and
	 * handlers from reaching the next.
	 */
	@After
	public void close() {
		ctx.close();
		SecurityContextHolder.clearContext();
	}

	/**
	 * Extra properties come as key, value pairs and override the defaults set below.
	 */
	private Pedidos start(String... properties) {
		Map<String, Object> map = new HashMap<>();
		map.put("module.name", "pedidos-modulo");
		map.put("module.application", "pedidos");
		map.put(AuditProperties.AUDIT_HANDLERS, "file");
		// Records land in auditoria/ plus the application name under this root, here
		// auditoria/pedidos.
		map.put(AuditProperties.AUDIT_FILE_PATH, folder.getRoot().getPath());
		for (int i = 0; i < properties.length; i += 2)
			map.put(properties[i], properties[i + 1]);
		ctx.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", map));
		ctx.register(AuditConfig.class, Pedidos.class);
		ctx.refresh();
		return ctx.getBean(Pedidos.class);
	}

	/**
	 * Waits until the files hold at least the given number of audited calls.
	 */
	private String auditFile(int records) throws Exception {
		File dir = new File(folder.getRoot(), "auditoria/pedidos");
		String text = "";
		for (int i = 0; i < 100; i++) {
			text = read(dir);
			// Splitting on 'reservar' with limit -1 gives one part more than the occurrences, so
			// more parts than records means at least that many calls. It retries every 100 ms, up
			// to 100 times (about ten seconds), before failing.
			if (text.split("reservar", -1).length > records)
				return text;
			Thread.sleep(100);
		}
		fail("records written: " + text);
		return null;
	}

	private static String read(File dir) throws IOException {
		StringBuilder text = new StringBuilder();
		// listFiles gives null while the directory does not exist yet, which is read as no text.
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files)
			text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		return text.toString();
	}

	@Test
	public void auditedCallsAreWrittenWithActorResultAndException() throws Exception {
		Pedidos pedidos = start();
		// Three calls: first with no authentication, then as party1 with two roles and an amount
		// that throws, then as an anonymous token.
		assertEquals("reserva-libro", pedidos.reservar("libro", 2));
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken(new OrganizationalRoleUserDetails(
				"party1", Arrays.asList(new FunctionalRole("role1"), new FunctionalRole("role2"))), null));
		try {
			pedidos.reservar("disco", 0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		SecurityContextHolder.getContext().setAuthentication(
				new AnonymousAuthenticationToken("clave", "anonymousUser", AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
		pedidos.reservar("disco", 1);

		String[] records = auditFile(3).split("\\R");
		// Both the unauthenticated call and the anonymous one are recorded as ANONYMOUS_PARTY.
		assertTrue(records[0], records[0].contains("|ANONYMOUS_PARTY|pedidos-modulo|Pedidos.reservar==>"));
		assertTrue(records[0], records[0].contains("parameter0 java.lang.String:libro,parameter1 java.lang.Integer:2,result java.lang.String:reserva-libro"));
		// party1's roles are joined by commas after its id.
		assertTrue(records[1], records[1].contains("|party1==>role1,role2|pedidos-modulo|Pedidos.reservar==>"));
		// The exception becomes the record's result, written as its simple class name and message.
		assertTrue(records[1], records[1].contains("result java.lang.String:IllegalArgumentException:cantidad no valida"));
		assertTrue(records[2], records[2].contains("|ANONYMOUS_PARTY|pedidos-modulo|Pedidos.reservar==>parameter0 java.lang.String:disco"));
		// The audit library's handler list holds only the context's FileAuditHandler bean.
		assertEquals(Collections.singletonList(ctx.getBean(FileAuditHandler.class)), Configuration.INSTANCE.getHandlers());
	}

	public interface Reservas {
		String reservar(String articulo, int cantidad);
	}

	public static class ReservasBase {
		@Audit
		public String reservar(String articulo, int cantidad) {
			return "almacen-" + articulo;
		}
	}

	public static class Almacen extends ReservasBase implements Reservas {
	}

	@Test
	public void interfaceMethodImplementedInASuperclassIsAudited() throws Exception {
		// Registered before start, so the same refresh picks it up.
		ctx.register(Almacen.class);
		start();
		assertEquals("almacen-libro", ctx.getBean(Reservas.class).reservar("libro", 1));

		assertTrue(auditFile(1).contains("|Almacen.reservar==>parameter0 java.lang.String:libro"));
	}

	@Test
	public void customLayoutFollowsTheTemplate() throws Exception {
		// The template's placeholders are filled with the actor, the Class.method action and the
		// module name.
		start(AuditProperties.AUDIT_LAYOUT, "custom", AuditProperties.AUDIT_LAYOUT_TEMPLATE, "AUDIT ${actor} ${action} en ${origin}")
				.reservar("libro", 1);

		assertEquals("AUDIT ANONYMOUS_PARTY Pedidos.reservar en pedidos-modulo", auditFile(1).trim());
	}

	@Test
	public void disabledAuditHasNoBeansAndWritesNothing() {
		// With audit disabled there is no aspect bean, the bean stays a plain object, and no
		// auditoria folder is created.
		Pedidos pedidos = start(AuditProperties.AUDIT_ENABLED, "false");
		pedidos.reservar("libro", 1);

		assertTrue(ctx.getBeansOfType(AuditAspect.class).isEmpty());
		assertFalse(AopUtils.isAopProxy(pedidos));
		assertFalse(new File(folder.getRoot(), "auditoria").exists());
	}
}
