/*
 * Declares lookups for the default language and conversions between ISO-639 codes and TELCO
 * language codes.
 */
package com.lordalin.coco.lib.language;

import java.util.Map;

public interface LanguageService {

	public String getIdiomaPorDefecto();

	/**
	 * Keys are ISO-639 codes and values are TELCO codes.
	 */
	public Map<String, String> getListaIdiomas();
	
	public String iso639ToTelco(String isoCode);
	
	public String telcoToIso639(String telcoCode);
	
	public String getIdiomaPorDefectoAsISO();
	
}
