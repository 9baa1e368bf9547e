/*
 * Checks LanguageServiceImpl against languages set as environment properties. Each test builds a
 * fresh context from a property map, with EnvironmentProvider registered beside the service. The
 * tests compare the service's answers, its defaults when no property is set, and the answers of
 * the static TE_Idioma facade.
 */
package com.lordalin.coco.lib.language.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordalin.coco.lib.language.LanguageService;
import com.lordalin.coco.lib.propertysources.EnvironmentProvider;
import com.lordalin.tran.comarq.cc.idioma.TE_Idioma;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

public class LanguageServiceImplTest {

	/**
	 * A new context per test instance, closed in close(). start may run only once on it, since a
	 * GenericApplicationContext cannot be refreshed twice.
	 */
	private AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();

	@After
	public void close() {
		ctx.close();
	}

	private LanguageService start(Map<String, Object> properties) {
		ctx.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", properties));
		ctx.register(LanguageServiceImpl.class, EnvironmentProvider.class);
		ctx.refresh();
		return ctx.getBean(LanguageService.class);
	}

	private static Map<String, Object> languages() {
		// The list pairs each ISO 639 code with its numeric code, separated by colons: es=1, ca=2,
		// en=6. The default 2 is therefore ca when asked for in ISO form.
		Map<String, Object> properties = new HashMap<>();
		properties.put(TE_Idioma.IDIOMA_LISTA, "es=1:ca=2:en=6");
		properties.put(TE_Idioma.IDIOMA_DEFECTO_TELCO, "2");
		return properties;
	}

	@Test
	public void languagesComeFromTheEnvironment() {
		LanguageService service = start(languages());

		assertEquals("2", service.getIdiomaPorDefecto());
		assertEquals(3, service.getListaIdiomas().size());
		assertEquals("6", service.iso639ToTelco("en"));
		assertEquals("en", service.telcoToIso639("6"));
		assertEquals("1", service.iso639ToTelco("es"));
		assertEquals("es", service.telcoToIso639("1"));
		assertEquals("ca", service.getIdiomaPorDefectoAsISO());
		// Codes outside the list give null, both ways.
		assertNull(service.iso639ToTelco("fr"));
		assertNull(service.telcoToIso639("9"));
	}

	@Test
	public void withNoPropertiesTheDefaultsOfTE_IdiomaApply() {
		LanguageService service = start(new HashMap<>());

		assertEquals(TE_Idioma.CASTELLANO, service.getIdiomaPorDefecto());
		assertEquals("es", service.getIdiomaPorDefectoAsISO());
		// With no list, TE_Idioma's own defaults answer, and these include it.
		assertEquals(TE_Idioma.ITALIANO, service.iso639ToTelco("it"));
	}

	@Test
	public void teIdiomaGivesTheSameAnswersThroughTheEnvironmentProvider() {
		LanguageService service = start(languages());
		// Obtained statically, outside the context, yet expected to match the service read from
		// the same environment.
		TE_Idioma idioma = TE_Idioma.getTEIdioma();

		assertEquals(service.getIdiomaPorDefecto(), idioma.getIdiomaPorDefecto());
		assertEquals(service.getListaIdiomas(), idioma.getListaIdiomas());
		assertEquals(service.iso639ToTelco("en"), idioma.iso639ToTelco("en"));
		assertEquals(service.telcoToIso639("2"), idioma.telcoToIso639("2"));
	}
}
