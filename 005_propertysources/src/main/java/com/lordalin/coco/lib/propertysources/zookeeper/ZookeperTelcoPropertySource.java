/*
 * Builds the Zookeeper-backed telco property source from four levels of the /global tree, from the
 * most specific module path up to the global root, and adds itself last to the Spring environment.
 * init starts the Curator client and creates one ZookeeperPropertySource per level in a map keyed
 * by each level's leaf name. It preloads them when a connection comes up within five seconds, then
 * registers them in module, module type, application, global order. With hot reloading, a root
 * listener keeps watching for level changes; without it, destroy() runs at the end of init.
 */
package com.lordalin.coco.lib.propertysources.zookeeper;

import com.lordalin.coco.lib.propertysources.TelcoPropertySource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.utils.CloseableUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;

// @formatter:off
/**
 * Clase encargada de gestionar al construccion e inicialización de los descriptores de valores de
 * configuración almancenados en una distribucion zookeeper.
 * 
 * Cada una de las entradas que gestiona implementa la clase ZookeeperPropertySource y en el caso de este metodo las jerarquias
 * usadas para cargar los valores son: <br>
 * - /global/application_name/module_type/module_name (cada uno de los elementos entre la '/' es un zNode)
 *
 */
// @formatter:on
public class ZookeperTelcoPropertySource extends TelcoPropertySource {

  private static final Logger logger = LoggerFactory.getLogger(ZookeperTelcoPropertySource.class);

  protected static final String ZOOKEEPER_ROOT = "/global";

  @Autowired
  private CuratorFramework curator;

  private ZookeeperRootCacheListener rootListener;

  /**
   * Shared with every ZookeeperPropertySource and the root listener, which look levels up by leaf
   * name; if two names are equal, the later put replaces the earlier entry.
   */
  protected Map<String, ZookeeperPropertySource> propertySources = new HashMap<>();

  public ZookeperTelcoPropertySource() {
    super();
  }

  public ZookeperTelcoPropertySource(ConfigurableEnvironment env, CuratorFramework curator) {
    super(env);
    this.curator = curator;
  }

  @Override
  public void init() throws Exception {

    logger.info("Starting ZookeperTelcoPropertySource...");

    // The client built by TelcoPropertySourceConfig arrives unstarted, so init starts it here.
    curator.start();

    propertySources.put(moduleName, new ZookeeperPropertySource("ApplicationModulePropertySource", modulePath(), curator,
        propertySources, super.isHotReloading()));
    propertySources.put(moduleType, new ZookeeperPropertySource("ApplicationModuleTypePropertySource", moduleTypePath(), curator,
        propertySources, super.isHotReloading()));
    propertySources.put(applicationName, new ZookeeperPropertySource("ApplicationPropertySource", applicationPath(), curator,
        propertySources, super.isHotReloading()));
    propertySources.put(ZOOKEEPER_ROOT,
        new ZookeeperPropertySource("GlobalPropertySource", ZOOKEEPER_ROOT, curator, propertySources, super.isHotReloading()));

    // If no connection arrives within five seconds, preloading is skipped but the sources are
    // still registered.
    if (curator.blockUntilConnected(5, TimeUnit.SECONDS)) {
      propertySources.values().forEach(ps -> ps.preLoadProperties());
    }

    addPropertySource(propertySources.get(moduleName));
    addPropertySource(propertySources.get(moduleType));
    addPropertySource(propertySources.get(applicationName));
    addPropertySource(propertySources.get(ZOOKEEPER_ROOT));

    if (super.isHotReloading()) {
      rootListener = new ZookeeperRootCacheListener(curator, propertySources);
    } else {
      // When hot reloading is off, destroy() runs before rootListener is ever assigned.
      destroy();
    }

    env.getPropertySources().addLast(this);

  }

  private String applicationPath() throws Exception {
    // For application "app", type "web" and module "m1", the paths are /global/app,
    // /global/app/web and /global/app/web/m1.
    StringBuilder path = new StringBuilder(ZOOKEEPER_ROOT).append("/").append(applicationName);
    return path.toString();
  }

  private String moduleTypePath() throws Exception {
    StringBuilder path = new StringBuilder(ZOOKEEPER_ROOT).append("/").append(applicationName).append("/").append(moduleType);
    return path.toString();
  }

  private String modulePath() throws Exception {
    StringBuilder path = new StringBuilder(ZOOKEEPER_ROOT).append("/").append(applicationName).append("/").append(moduleType).append("/")
        .append(moduleName);
    return path.toString();
  }

  @Override
  public void destroy() {

    logger.info("Stopping ZookeperTelcoPropertySource...");

    CloseableUtils.closeQuietly(rootListener);
    propertySources.values().forEach(ps -> ps.close());

    // guaranteed() makes Curator keep retrying the watcher removal in the background if it cannot
    // be done now.
    curator.watches().removeAll().guaranteed();

    CloseableUtils.closeQuietly(curator);

    logger.info("Stopped ZookeperTelcoPropertySource...");
  }

}
