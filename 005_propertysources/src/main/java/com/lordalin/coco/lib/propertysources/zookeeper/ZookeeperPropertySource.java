package com.lordalin.coco.lib.propertysources.zookeeper;

import com.lordalin.coco.lib.propertysources.ciphering.PropertyCipheringService;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.utils.CloseableUtils;
import org.apache.zookeeper.KeeperException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.EnumerablePropertySource;

// @formatter:off
/**
 * Clase encargada de gestionar una relacion de property sources localizados en diferentes zNodes.
 *
 */
// @formatter:on
class ZookeeperPropertySource extends EnumerablePropertySource<CuratorFramework> {

  private static final Logger logger = LoggerFactory.getLogger(ZookeeperPropertySource.class);

  private static final PropertyCipheringService cipheringService = new PropertyCipheringService();

  private String context;

  private ZookeeperChildCacheListener listener;

  /**
   * Concurrent because the child cache listener writes from Curator's event thread while property
   * lookups read.
   */
  private Map<String, String> properties = new ConcurrentHashMap<String, String>();

  /**
   * One level of the hierarchy: context is the zNode whose direct children are the property keys.
   * A listener exists only with hotReload; otherwise the map holds only the preloaded values.
   */
  public ZookeeperPropertySource(String name, String context, CuratorFramework curator,
      Map<String, ZookeeperPropertySource> propertySources, boolean hotReload) throws Exception {
    super(name, curator);
    this.context = context;
    if (hotReload) {
      this.listener = new ZookeeperChildCacheListener(context, properties, curator, propertySources);
    }
  }

  @Override
  public String[] getPropertyNames() {
    return properties.keySet().toArray(new String[properties.keySet().size()]);
  }

  @Override
  public Object getProperty(String name) {
    if (properties.containsKey(name)) {
      logger.debug("Property {} found at level {}.", name, context);
      return properties.get(name);
    } else {
      logger.debug("Property {} not found at level {}. Returning NULL", name, context);
      return null;
    }
  }

  public void preLoadProperties() {
    try {
      // A missing level node is skipped, leaving the level empty. Any other error is logged, and
      // the keys read so far are kept.
      if (getSource().checkExists().forPath(context) != null) {
        List<String> keys = getSource().getChildren().forPath(context);
        for (String key : keys) {
          // Child "timeout" of "/global/app" is read from "/global/app/timeout".
          properties.put(key, getData(context + "/" + key));
        }
      }
    } catch (Exception e) {
      logger.warn("Error preloading properties at {}.", context);
    }
  }

  private String getData(String fullPath) throws Exception {
    byte[] bytes = null;

    try {
      bytes = getSource().getData().forPath(fullPath);
    } catch (KeeperException e) {
      // Errors other than NONODE propagate to preLoadProperties.
      if (e.code() != KeeperException.Code.NONODE) {
        throw e;
      }
    }

    String data = new String(bytes, Charset.forName("UTF-8"));
    return cipheringService.getProperty(data);
  }

  /**
   * Only meaningful when created with hotReload, since the listener exists only then.
   */
  public void reloadListener() throws Exception {
    listener.reconect();
  }

  public void close() {
    CloseableUtils.closeQuietly(listener);
  }

}
