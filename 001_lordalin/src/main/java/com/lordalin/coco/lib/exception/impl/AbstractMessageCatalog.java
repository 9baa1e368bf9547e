package com.lordalin.coco.lib.exception.impl;

import com.lordalin.coco.lib.exception.MessageCatalog;

import java.util.Map;
import java.util.regex.Matcher;

public abstract class AbstractMessageCatalog implements MessageCatalog {
	
	private static final String VARIABLE_DELIMITER_BEGIN = "#\\{";
	private static final String VARIABLE_DELIMITER_END = "\\}";
	
	@Override
	public abstract String getNormalizedMessage(String code, String language);
	
	@Override
	public String getNormalizedMessage(String code, String language, Map<String, String> params) {
		String message = getNormalizedMessage(code, language);
		message = replaceParams(message, params);
		return message;
	}
	
	/**
	 * Sustituye las variables del mensaje por los valores indicados en el mapa de variables
	 * 
	 * Dado un mensaje con formato '... #{key} ...' y un mapa con entradas '(key, value)', devolverá una cadena
	 * con cada ocurrencia de la variable sustituida por su valor.
	 * 
	 * @param message
	 * @param variables
	 * @return La cadena con las variables reemplazadas por los valores del mapa.
	 */
	protected String replaceParams(String message, Map<String, String> variables) {
		// Each '#{key}' occurrence is replaced. The value is quoted so that '$' and '\' stay
		// literal. Placeholders with no entry are left as they are, and an empty map returns the
		// message unchanged.
		for(Map.Entry<String, String> entry : variables.entrySet()) {
			message = message.replaceAll(VARIABLE_DELIMITER_BEGIN + entry.getKey() + VARIABLE_DELIMITER_END, Matcher.quoteReplacement(entry.getValue()));
		}
		return message;
	}

}
