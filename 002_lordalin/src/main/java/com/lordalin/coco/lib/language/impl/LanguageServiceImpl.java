package com.lordalin.coco.lib.language.impl;

import com.lordalin.coco.lib.language.LanguageService;
import com.lordalin.tran.comarq.cc.idioma.TE_Idioma;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * Reads the language settings from the Spring Environment on every call, with no caching, so
 * property changes are seen at once.
 */
public class LanguageServiceImpl implements LanguageService {

	private static Logger logger = LoggerFactory.getLogger(LanguageServiceImpl.class);
	
	@Autowired
	private Environment env;

	/**
	 * Devuelve el código TELCO correspondiente el idioma por defecto del módulo funcional de la aplicación.
	 * 
	 * @return El idioma por defecto del módulo funcional de la aplicación, codificado según la norma de TELCO. 
	 */
	@Override
	public String getIdiomaPorDefecto() {
		String defaultLanguage = env.getProperty(TE_Idioma.IDIOMA_DEFECTO_TELCO);
		if (defaultLanguage != null) {
			return defaultLanguage;
		} else {
			logger.error("Property {} not found. Returning language code as default language {}", TE_Idioma.IDIOMA_DEFECTO_TELCO, TE_Idioma.IDIOMA_DEFECTO_TELCO_DEFAULT);
			return TE_Idioma.IDIOMA_DEFECTO_TELCO_DEFAULT;
		}
	}

	/**
	 * Devuelve la {@link Map} con los idiomas que maneja la aplicación.
	 * 
	 * @return Mapa de código ISO-639 a código TELCO, construido a partir de una cadena con los pares separados por '=' y los elementos por ':'. Ejemplo: es=1:ca=2:gl=3
	 */
	@Override
	public Map<String, String> getListaIdiomas() {
		Map<String, String> map = new HashMap<String, String>();
		String idiomasString = env.getProperty(TE_Idioma.IDIOMA_LISTA);
		if (idiomasString == null) {
			logger.error("Property {} not found. Returning {} as telco language list.", TE_Idioma.IDIOMA_LISTA, TE_Idioma.IDIOMA_LISTA_DEFAULT);
			idiomasString = TE_Idioma.IDIOMA_LISTA_DEFAULT;
		}

		// Each element must contain '=', or index 1 is out of range. A repeated ISO code keeps its
		// last value, and any text after a second '=' is ignored.
		String[] idiomas = idiomasString.split(":");

		for (String idioma : idiomas) {
			map.put(idioma.split("=")[0], idioma.split("=")[1]);
		}

		return map;
	}
	
	@Override
	public String iso639ToTelco(String isoCode) {
		return getListaIdiomas().get(isoCode);
	}
	
	@Override
	public String telcoToIso639(String telcoCode) {
		Map<String, String> listaIdiomas = getListaIdiomas();
		Set<Entry<String, String>> entrySet = listaIdiomas.entrySet();
		// HashMap order is unspecified, so if two ISO codes share a TELCO code either one may be
		// returned. A null code never matches and yields null.
		for (Entry<String, String> entry : entrySet) {
			if (entry.getValue().equals(telcoCode)) {
				return entry.getKey();
			}
		}
		return null;
	}

	@Override
	public String getIdiomaPorDefectoAsISO() {
		return telcoToIso639(getIdiomaPorDefecto());
	}
}
