/*
 * Returns property values unchanged unless they are written as ENC(...), in which case it decrypts
 * them with Jasypt, using the password found in a JVM system property.
 */
package com.lordalin.coco.lib.propertysources.ciphering;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// @formatter:off
/**
 * Descifra con Jasypt los valores escritos ENC(...). La clave es la variable de arranque
 * TelcoPropertySource.cipher.password.
 */
// @formatter:on
public class PropertyCipheringService {

  public static final String PASSWORD_KEY = "TelcoPropertySource.cipher.password";

  private static final Logger logger = LoggerFactory.getLogger(PropertyCipheringService.class);

  public String getProperty(String value) {
    if (!PropertyValueEncryptionUtils.isEncryptedValue(value)) {
      return value;
    }
    String password = System.getProperty(PASSWORD_KEY);
    // Without the password the encrypted text comes back as it is, so callers get the ENC(...)
    // string, not an exception.
    if (password == null) {
      logger.error("La variable de arranque {} no esta configurada. El valor cifrado no se descifra.", PASSWORD_KEY);
      return value;
    }
    // A new encryptor is built on each call with Jasypt's default settings. Values must have been
    // encrypted with the same settings and password, or decrypt throws.
    StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
    encryptor.setPassword(password);
    return PropertyValueEncryptionUtils.decrypt(value, encryptor);
  }

}
