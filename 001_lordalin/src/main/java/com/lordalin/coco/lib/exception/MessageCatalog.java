package com.lordalin.coco.lib.exception;

import java.util.Map;

/**
 * Looks up error descriptions by code and language; the map overload also fills #{name}
 * placeholders from the variables map.
 */
public interface MessageCatalog {
	/**
	 * Uses message catalog to get the description
	 * 
	 * @param errorCode
	 * @param language
	 * @return the normalized message
	 */
    String getNormalizedMessage(String errorCode, String language);
    
    /**
     * Uses message catalog to get the description, replacing its placeholders
     * 
     * @param errorCode
     * @param language
     * @param variables
     * 	expresses the pair placeholder-value to replace 
     * 	"error dummy #{cantidadArticulos}" is replaced with {cantidadArticulos=5} to get "error dummy 5"
     * @return the normalized message
     */
    String getNormalizedMessage(String errorCode, String language, Map<String, String> variables);
}
