/*
 * Looks up catalog messages in Spring environment properties; a message that is not found is
 * reported and replaced by an empty string.
 */
package com.lordalin.coco.lib.exception.impl;

import static com.lordalin.coco.lib.exception.TechnicalErrors.MENSAJE_NO_CATALOGADO_ID;
import static com.lordalin.coco.lib.exception.TechnicalErrors.MENSAJE_NO_CATALOGADO_MSG;

import com.google.common.collect.ImmutableMap;
import com.lordalin.coco.lib.exception.ErrorReporter;
import com.lordalin.tran.comarq.cc.error.TE_Excepcion;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class PropertySourceMessageCatalog extends AbstractMessageCatalog {
	
	private static final String PROPERTY_PATH = "coco.lib-jee-exception.test.message-catalog.";
	private static final char PATH_SEPARATOR = '.';
	
	@Autowired
	private Environment env;

	@Autowired ErrorReporter errorReporter;
	
	@Override
	public String getNormalizedMessage(String code, String language) {
		try {
			// The key is the prefix, code, a dot and the language, so code "E1" with language "es"
			// reads "coco.lib-jee-exception.test.message-catalog.E1.es"; a missing key makes
			// getRequiredProperty throw.
			return env.getRequiredProperty(PROPERTY_PATH + code + PATH_SEPARATOR + language);
		} catch (Exception e) {
			TE_Excepcion technical = new TE_Excepcion(MENSAJE_NO_CATALOGADO_ID, MENSAJE_NO_CATALOGADO_MSG,
					ImmutableMap.of("code", code, "language", language));
			errorReporter.report(technical);
			// Returning an empty string lets callers continue; the parameterized overload then
			// substitutes into the empty string and yields an empty message.
			return "";
		}
	}

}
