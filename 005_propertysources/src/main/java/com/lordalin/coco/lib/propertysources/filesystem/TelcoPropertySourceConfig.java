/*
 * Spring configuration for the telco property source. It loads module.properties into the
 * environment, defines a Curator client from the Zookeeper connection string, and declares one
 * bean named telcoPropertySource whose type depends on the DEV_PS profile. The context initializer
 * also builds this class directly with an Environment and calls curatorFramework() on it. The
 * telcoPropertySource beans are skipped when a source named TelcoPropertySource.NAME is already in
 * the environment.
 */
package com.lordalin.coco.lib.propertysources.filesystem;

import com.lordalin.coco.lib.propertysources.EnvironmentProvider;
import com.lordalin.coco.lib.propertysources.TelcoPropertySource;
import com.lordalin.coco.lib.propertysources.development.DevelopmentTelcoPropertySource;
import com.lordalin.coco.lib.propertysources.exception.IllegalZookeeperConfigurationExeption;
import com.lordalin.coco.lib.propertysources.zookeeper.ZookeperTelcoPropertySource;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

@Configuration
@PropertySource("classpath:/module.properties")
public class TelcoPropertySourceConfig {

  public static final String CONNECTION_STRING_KEY = "TelcoPropertySource.zookeper.connectionString";

  public static final String HOT_RELOADING_KEY = "TelcoPropertySource.zookeper.hotReloading";

  /**
   * Curator retries with exponential backoff from a 3000 ms base sleep, up to 10 retries; one
   * policy instance is shared by every client this class builds.
   */
  private static final RetryPolicy retryPolicy = new ExponentialBackoffRetry(3000, 10);

  @Autowired
  private Environment env;

  public TelcoPropertySourceConfig() {
    super();
  }

  public TelcoPropertySourceConfig(Environment env) {
    this.env = env;
  }

  /**
   * Static so that Spring can create the placeholder configurer before this configuration instance
   * and its injected fields exist.
   */
  @Bean
  public static PropertySourcesPlaceholderConfigurer properties() {
    return new PropertySourcesPlaceholderConfigurer();
  }

  @Profile("DEV_PS")
  @Bean(name = "telcoPropertySource")
  @Conditional(RegisterTelcoPropertySourcesBean.class)
  public org.springframework.core.env.PropertySource<?> devPropertySource() throws Exception {
    return new DevelopmentTelcoPropertySource();
  }

  @Profile("!DEV_PS")
  @Bean(name = "telcoPropertySource")
  @Conditional(RegisterTelcoPropertySourcesBean.class)
  public org.springframework.core.env.PropertySource<?> telcoPropertySource() throws Exception {
    // Built without an environment or a Curator client; only hot reloading is set here, and it
    // defaults to true.
    ZookeperTelcoPropertySource zkPs = new ZookeperTelcoPropertySource();
    zkPs.setHotReloading(env.getProperty(HOT_RELOADING_KEY, Boolean.class, true));
    return zkPs;
  }

  @Profile("!DEV_PS")
  @Bean
  public CuratorFramework curatorFramework() {

    String connectionString = env.getProperty(CONNECTION_STRING_KEY);

    // A missing connection string fails at once with IllegalZookeeperConfigurationExeption instead
    // of building a client with no target.
    if (connectionString == null) {
      throw new IllegalZookeeperConfigurationExeption("La variable de arranque " + CONNECTION_STRING_KEY
          + " no esta configurada.");
    }

    CuratorFrameworkFactory.Builder builder = CuratorFrameworkFactory.builder();
    builder.canBeReadOnly(true);
    builder.retryPolicy(retryPolicy);
    // The client is only built, not started; ZookeperTelcoPropertySource.init calls start().
    return builder.connectString(connectionString).build();
  }

  @Bean
  public EnvironmentProvider environmentProvider() {
    return new EnvironmentProvider();
  }

  static class RegisterTelcoPropertySourcesBean implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
      // Without a ConfigurableEnvironment the property sources cannot be inspected, so neither
      // telcoPropertySource bean is registered.
      if (!(context.getEnvironment() instanceof ConfigurableEnvironment)) {
        return false;
      }
      ConfigurableEnvironment env = (ConfigurableEnvironment) context.getEnvironment();
      // True only while no source named TelcoPropertySource.NAME is present, so a source already
      // added to the environment is not declared again as a bean.
      return !env.getPropertySources().contains(TelcoPropertySource.NAME);
    }

  }

}
