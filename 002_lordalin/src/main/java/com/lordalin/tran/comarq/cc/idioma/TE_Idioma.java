package com.lordalin.tran.comarq.cc.idioma;

import com.lordalin.coco.lib.propertysources.EnvironmentProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Soporte de compatibilidad para la gestión de idiomas.
 * 
 * <p>
 * Los valores de los idiomas soportados al módulo funcional de la aplicación se almacenan en formato cadena,
 * separados por el carácter '=' y ':' para delimitar elementos. Ejemplo:
 * es=1:ca=2:gl=3
 * </p>
 * <dl>
 * <dt>coco.lib.language.idioma.lista</dt>
 * <dt>coco.lib.language.idioma.defecto.telco</dt>
 * </dl>
 * 
 */
@Deprecated
public class TE_Idioma {

	private static Logger logger = LoggerFactory.getLogger(TE_Idioma.class);
	
	/**
	 * Clave de la propiedad con los idiomas que maneja la aplicación.
	 */
	public static final String IDIOMA_LISTA = "coco.lib.language.idioma.lista"; //$NON-NLS-1$
	
	/**
	 * Clave de la propiedad con el idioma por defecto del módulo funcional de la aplicación.
	 */
	public static final String IDIOMA_DEFECTO_TELCO = "coco.lib.language.idioma.defecto.telco";
	
	/**
	 * Fallback used when IDIOMA_DEFECTO_TELCO is unset. It equals CASTELLANO and maps to "es" in
	 * IDIOMA_LISTA_DEFAULT.
	 */
	public static final String IDIOMA_DEFECTO_TELCO_DEFAULT = "1";
	
	/**
	 * Fallback used when IDIOMA_LISTA is unset, in the same "iso=telco" format joined by ':'. Its
	 * codes match the named constants below.
	 */
	public static final String IDIOMA_LISTA_DEFAULT = "es=1:ca=2:gl=3:eu=4:va=5:en=6:fr=7:de=8:it=9";
	
	private static TE_Idioma _teIdioma;
	
	/** El código de CASTELLANO **/
	public static final String CASTELLANO = "1"; //$NON-NLS-1$
	/** El código de CATALAN **/
	public static final String CATALAN = "2"; //$NON-NLS-1$
	/** El código de GALLEGO **/
	public static final String GALLEGO = "3"; //$NON-NLS-1$
	/** El código de EUSKERA **/
	public static final String EUSKERA = "4"; //$NON-NLS-1$
	/** El código de VALENCIANO **/
	public static final String VALENCIANO = "5"; //$NON-NLS-1$
	/** El código de INGLES **/
	public static final String INGLES = "6"; //$NON-NLS-1$
	/** El código de FRANCES **/
	public static final String FRANCES = "7"; //$NON-NLS-1$
	/** El código de ALEMAN **/
	public static final String ALEMAN = "8"; //$NON-NLS-1$
	/** El código de ITALIANO **/
	public static final String ITALIANO = "9"; //$NON-NLS-1$

	
	/**
	 * Private, so instances come only from getTEIdioma. The class keeps no per-instance state.
	 */
	private TE_Idioma() {
		
	}
	
	public static TE_Idioma getTEIdioma() {
		if (_teIdioma == null) {
			_teIdioma = new TE_Idioma();
		}
		return _teIdioma;
	}
	
	/**
	 * Devuelve el código TELCO correspondiente el idioma por defecto del módulo funcional de la aplicación.
	 * 
	 * @return El idioma por defecto del módulo funcional de la aplicación, codificado según la norma de TELCO. 
	 * @deprecated Utilizar {@link com.lordalin.coco.lib.language.LanguageService#getIdiomaPorDefectoAsISO()}
	 */
	@Deprecated
	public String getIdiomaPorDefecto() {
		// Uses the static EnvironmentProvider rather than injection, so callers need no bean
		// wiring.
		String defaultLanguage = EnvironmentProvider.getEnvironment().getProperty(IDIOMA_DEFECTO_TELCO);
		if (defaultLanguage != null) {
			return defaultLanguage;
		} else {
			logger.error("Property {} not found. Returning language code as default language {}", IDIOMA_DEFECTO_TELCO, TE_Idioma.IDIOMA_DEFECTO_TELCO_DEFAULT);
			return TE_Idioma.IDIOMA_DEFECTO_TELCO_DEFAULT;
		}
	}


	/**
	 * Devuelve la {@link Map} con los idiomas que maneja la aplicación.
	 * 
	 * @return Mapa de código ISO-639 a código TELCO, construido a partir de una cadena con los pares separados por '=' y los elementos por ':'. Ejemplo: es=1:ca=2:gl=3
	 */
	@Deprecated
	public Map<String, String> getListaIdiomas() {
		Map<String, String> map = new HashMap<String, String>();
		String idiomasString = EnvironmentProvider.getEnvironment().getProperty(IDIOMA_LISTA);
		if (idiomasString == null) {
			logger.error("Property {} not found. Returning {} as telco language list.", IDIOMA_LISTA, TE_Idioma.IDIOMA_LISTA_DEFAULT);
			idiomasString = TE_Idioma.IDIOMA_LISTA_DEFAULT;
		}
		
		// The rules match LanguageServiceImpl: every element needs '=', a repeated ISO code keeps
		// its last value, and the map is rebuilt on each call.
		String[] idiomas = idiomasString.split(":");
		for (String idioma : idiomas) {
			map.put(idioma.split("=")[0], idioma.split("=")[1]);
		}
		
		return map;
	}
	
	/**
	 * Devuelve el código TELCO que mapea con el parámetro codificado en ISO-639.
	 * 
	 * @param isoCode Código de idioma codificado en ISO-639.
	 * @return Código de idioma codificado en TELCO.
	 */
	@Deprecated
	public String iso639ToTelco(String isoCode) {
		// Returns null for a null or unlisted ISO code.
		return getListaIdiomas().get(isoCode);
	}
	
	/**
	 * Devuelve el código ISO-639 que mapea el parámetro codificado en TELCO.
	 * 
	 * <p>Utiliza el código de idioma key de la clave coco.lib.language.idioma.lista.</p>
	 * 
	 * @param telcoCode Código de idioma codificado en TELCO.
	 * @return Código de idioma codificado en ISO-639.
	 */
	@Deprecated
	public String telcoToIso639(String telcoCode) {
		Map<String, String> listaIdiomas = getListaIdiomas();
		Set<Entry<String, String>> entrySet = listaIdiomas.entrySet();
		// With duplicate TELCO codes the match depends on HashMap iteration order. A null or
		// unknown code returns null.
		for (Entry<String, String> entry : entrySet) {
			if (entry.getValue().equals(telcoCode)) {
				return entry.getKey();
			}
		}
		return null;
	}
}
