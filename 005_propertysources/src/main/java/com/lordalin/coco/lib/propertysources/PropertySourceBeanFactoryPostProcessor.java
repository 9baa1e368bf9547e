/*
 * Exposes an already built TelcoPropertySource to the bean factory under the name
 * telcoPropertySource, so that beans can inject it.
 */
package com.lordalin.coco.lib.propertysources;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

// @formatter:off
/**
 * Registra como bean 'telcoPropertySource' el descriptor ya inicializado por el ApplicationContextInitializer.
 */
// @formatter:on
public class PropertySourceBeanFactoryPostProcessor implements BeanFactoryPostProcessor {

  private final TelcoPropertySource telcoPropertySource;

  public PropertySourceBeanFactoryPostProcessor(TelcoPropertySource telcoPropertySource) {
    this.telcoPropertySource = telcoPropertySource;
  }

  /**
   * Runs before regular beans are created; registerSingleton adds the instance as it is, without
   * calling afterPropertiesSet again, and fails if the name is already registered.
   */
  @Override
  public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    beanFactory.registerSingleton("telcoPropertySource", telcoPropertySource);
  }

}
