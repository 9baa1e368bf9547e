package com.lordalin.coco.lib.propertysources;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

// @formatter:off
/**
 * Guarda el Environment que Spring le entrega para el codigo que no es un bean.
 */
// @formatter:on
public class EnvironmentProvider implements EnvironmentAware {

  private static Environment environment;

  @Override
  public void setEnvironment(Environment environment) {
    EnvironmentProvider.environment = environment;
  }

  public static Environment getEnvironment() {
    return environment;
  }

}
