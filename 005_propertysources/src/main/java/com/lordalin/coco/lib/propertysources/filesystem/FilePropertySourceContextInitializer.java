/*
 * Builds the application's telco property source before the Spring context refreshes, and tears it
 * down when the context closes. initialize picks a development source under the DEV_PS profile.
 * Otherwise it builds a Zookeeper-backed source whose Curator client comes from
 * TelcoPropertySourceConfig and whose application, module type and module name come from
 * module.properties on the classpath. The chosen source is kept in a field so that
 * onApplicationEvent destroys the same instance that was initialized.
 */
package com.lordalin.coco.lib.propertysources.filesystem;

import com.lordalin.coco.lib.propertysources.PropertySourceBeanFactoryPostProcessor;
import com.lordalin.coco.lib.propertysources.TelcoPropertySource;
import com.lordalin.coco.lib.propertysources.development.DevelopmentTelcoPropertySource;
import com.lordalin.coco.lib.propertysources.zookeeper.ZookeperTelcoPropertySource;

import java.io.IOException;
import java.util.Properties;

import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class FilePropertySourceContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext>, ApplicationListener<ContextClosedEvent> {

  private static final Logger logger = LoggerFactory.getLogger(FilePropertySourceContextInitializer.class);

  private TelcoPropertySource telcoPropertySources;

  @Override
  public void initialize(final ConfigurableApplicationContext applicationContext) {
    logger.debug("Executin FilePropertySourceContextInitializer....");
    if (applicationContext.getEnvironment().acceptsProfiles("DEV_PS")) {
      logger.debug("Detected profile {}. One DevelopmentTelcoPropertySource instance will be loaded",
          "DEV_PS");
      // The DEV_PS branch never creates a Curator client, so no Zookeeper connection string is
      // needed in that profile.
      telcoPropertySources = new DevelopmentTelcoPropertySource(applicationContext.getEnvironment());
    } else {
      ConfigurableEnvironment env = applicationContext.getEnvironment();
      // TelcoPropertySourceConfig is used here as a plain object, not as a Spring bean, because
      // the context has not refreshed yet; the environment is passed in by hand and
      // curatorFramework() throws if the connection string is missing.
      CuratorFramework curator = new TelcoPropertySourceConfig(env).curatorFramework();
      try {
        telcoPropertySources = zookeeperTelcoPropertySource(env, curator);
      } catch (Exception e) {
        // Any failure while building the Zookeeper source aborts initialization, unlike a failure
        // in init() below.
        throw new IllegalStateException("Error building the Zookeeper Telco Property Source.", e);
      }
    }

    try {
      // A failed init is only logged, so startup goes on with whatever the source managed to load.
      telcoPropertySources.init();
    } catch (Exception e) {
      logger.error("Error Loading Telco Property Sources.", e);
    }

    // The post-processor receives the source, and registering this object as a listener ties the
    // ContextClosedEvent to destroy().
    applicationContext.addBeanFactoryPostProcessor(new PropertySourceBeanFactoryPostProcessor(telcoPropertySources));
    applicationContext.addApplicationListener(this);

  }

  @Override
  public void onApplicationEvent(ContextClosedEvent event) {
    telcoPropertySources.destroy();
  }

  private TelcoPropertySource zookeeperTelcoPropertySource(ConfigurableEnvironment env, CuratorFramework curator) throws Exception {
    ZookeperTelcoPropertySource telcoPropertySources = new ZookeperTelcoPropertySource(env, curator);
    // Hot reloading stays on unless the environment sets the hot-reloading key to false.
    telcoPropertySources.setHotReloading(env.getProperty(TelcoPropertySourceConfig.HOT_RELOADING_KEY, Boolean.class, true));
    Properties moduleProperties = loadModuleProperties();
    telcoPropertySources.setApplicationName(moduleProperties.getProperty("module.application"));
    telcoPropertySources.setModuleType(moduleProperties.getProperty("module.type"));
    telcoPropertySources.setModuleName(moduleProperties.getProperty("module.name"));
    // The module file's own entries are also added as the first property source inside the
    // Zookeeper source.
    telcoPropertySources.addFirstPropertySource(new PropertiesPropertySource("internalPropertiesPropertySource", moduleProperties));
    return telcoPropertySources;
  }

  private Properties loadModuleProperties() {
    Properties moduleProperties = null;
    try {
      moduleProperties = PropertiesLoaderUtils.loadProperties(new ClassPathResource("module.properties"));
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    return moduleProperties;
  }

}
