package com.lordalin.coco.lib.propertysources;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.CompositePropertySource;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;

// @formatter:off
/**
 * Base de los descriptores de valores de configuracion de la aplicacion. Cada implementacion carga sus valores en
 * init() y se anade a si misma al Environment.
 *
 * Como bean, Spring le entrega el Environment y los valores module.* y ejecuta init() y destroy().
 */
// @formatter:on
public abstract class TelcoPropertySource extends CompositePropertySource
    implements EnvironmentAware, InitializingBean, DisposableBean {

  public static final String NAME = "TelcoPropertySource";

  protected ConfigurableEnvironment env;

  protected String applicationName;

  protected String moduleType;

  protected String moduleName;

  private boolean hotReloading = true;

  public TelcoPropertySource() {
    super(NAME);
  }

  public TelcoPropertySource(ConfigurableEnvironment env) {
    this();
    this.env = env;
  }

  public abstract void init() throws Exception;

  @Override
  public abstract void destroy();

  @Override
  public void setEnvironment(Environment environment) {
    this.env = (ConfigurableEnvironment) environment;
    setApplicationName(environment.getProperty("module.application"));
    setModuleType(environment.getProperty("module.type"));
    setModuleName(environment.getProperty("module.name"));
  }

  @Override
  public void afterPropertiesSet() throws Exception {
    init();
  }

  public boolean isHotReloading() {
    return hotReloading;
  }

  public void setHotReloading(boolean hotReloading) {
    this.hotReloading = hotReloading;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public void setModuleType(String moduleType) {
    this.moduleType = moduleType;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

}
