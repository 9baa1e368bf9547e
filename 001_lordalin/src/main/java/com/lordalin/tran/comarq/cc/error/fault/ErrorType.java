package com.lordalin.tran.comarq.cc.error.fault;

/**
 * Valid code types according to schema
 *
 */
public enum ErrorType {
	/**
	 * F: Functional error - T: Technical Error
	 */
    F,
    /**
     * JAXB writes these constant names as the schema values, so renaming one changes the XML.
     */
    T;
}
