/*
 * Unchecked exception carrying only a message, for an invalid zookeeper configuration.
 */
package com.lordalin.coco.lib.propertysources.exception;

public class IllegalZookeeperConfigurationExeption extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public IllegalZookeeperConfigurationExeption(String message) {
    super(message);
  }

}
