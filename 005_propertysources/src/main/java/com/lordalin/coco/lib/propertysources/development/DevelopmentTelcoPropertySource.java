/*
 * Loads configuration from a local properties file and appends itself to the Environment as the
 * lowest-priority property source. The file path comes from the Environment and falls back to a
 * relative default name, so env must be set before init runs, either through the constructor or
 * through setEnvironment. A missing or unreadable file is logged and leaves this source empty
 * instead of stopping startup.
 */
package com.lordalin.coco.lib.propertysources.development;

import com.lordalin.coco.lib.propertysources.TelcoPropertySource;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.support.ResourcePropertySource;

// @formatter:off
/**
 * Descriptor de valores de configuracion del perfil DEV_PS: los carga de un fichero local, sin zookeeper.
 * La ruta del fichero es la propiedad TelcoPropertySource.development.file.
 */
// @formatter:on
public class DevelopmentTelcoPropertySource extends TelcoPropertySource {

  public static final String FILE_KEY = "TelcoPropertySource.development.file";

  public static final String DEFAULT_FILE = "telco-development.properties";

  private static final Logger logger = LoggerFactory.getLogger(DevelopmentTelcoPropertySource.class);

  public DevelopmentTelcoPropertySource() {
    super();
  }

  public DevelopmentTelcoPropertySource(ConfigurableEnvironment env) {
    super(env);
  }

  @Override
  public void init() throws Exception {
    // A relative path, such as the default, is resolved by FileSystemResource against the working
    // directory.
    String file = env.getProperty(FILE_KEY, DEFAULT_FILE);
    logger.info("Starting DevelopmentTelcoPropertySource from {}...", file);
    try {
      addPropertySource(new ResourcePropertySource("DevelopmentPropertySource", new FileSystemResource(file)));
    } catch (IOException e) {
      logger.error("Development properties file {} could not be loaded.", file, e);
    }
    // addLast puts this source after every existing one, so system properties and environment
    // variables override the file. This step runs even when loading failed.
    env.getPropertySources().addLast(this);
  }

  /**
   * Nothing to release, since the file is read once in init.
   */
  @Override
  public void destroy() {
  }

}
