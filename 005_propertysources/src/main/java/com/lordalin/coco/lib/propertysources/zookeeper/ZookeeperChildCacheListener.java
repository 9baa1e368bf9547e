/*
 * Keeps one level of the Zookeeper configuration tree in sync with a shared properties map through
 * a Curator PathChildrenCache on that level's path. Each child event is sorted by the last segment
 * of its path. A segment that names a configuration level in the shared propertySources map makes
 * that level reload its own listener. Any other child whose path does not contain "nodename" is
 * treated as one property, keyed by the segment, with the node's data as its value.
 */
package com.lordalin.coco.lib.propertysources.zookeeper;

import com.lordalin.coco.lib.propertysources.ciphering.PropertyCipheringService;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.utils.CloseableUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// @formatter:off
/**
 * Clase encargada de gestionar la escucha a los eventos del arbol desde un momento determinado.
 *
 */
// @formatter:on
class ZookeeperChildCacheListener implements PathChildrenCacheListener, Closeable {

  private static final PropertyCipheringService cipheringService = new PropertyCipheringService();

  private static final Logger logger = LoggerFactory.getLogger(ZookeeperChildCacheListener.class);

  protected static final String NODENAME = "nodename";

  private String path;

  private PathChildrenCache cache;

  private Map<String, String> properties;

  private Map<String, ZookeeperPropertySource> propertySources;

  public ZookeeperChildCacheListener(String path, Map<String, String> properties, CuratorFramework curator,
      Map<String, ZookeeperPropertySource> propertySources) throws Exception {
    this.properties = properties;
    this.path = path;
    // The third argument makes the cache keep node data, which childEvent reads as the property
    // value.
    cache = new PathChildrenCache(curator, path, true);
    logger.debug("Starting Node Cache for ZK Node {}", path);
    cache.start();
    cache.getListenable().addListener(this);
    this.propertySources = propertySources;
  }

  public void reconect() throws Exception {
    // Drops the cached children and reloads them from Zookeeper.
    cache.clearAndRefresh();
  }

  public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {

    if (event.getData() != null) {

      final String eventPath = event.getData().getPath();

      boolean isNode = isNode(eventPath);

      // Example: with path /global/app, the child /global/app/timeout yields key "timeout", unless
      // "timeout" is also a level name in propertySources.
      if (!isNode && !eventPath.contains(NODENAME)) {
        logger.debug("Gotten event {} at child path {}", event.getType(), eventPath);
        final String key = getLeaf(eventPath);

        if (event.getType().equals(PathChildrenCacheEvent.Type.CHILD_REMOVED)) {
          properties.remove(key);
          logger.info("Deleted configuration var {} from path {}", key, eventPath);
        } else {
          final String value = new String(event.getData().getData(), Charset.forName("UTF-8"));
          // Values are decoded as UTF-8 and passed through the ciphering service before being
          // stored, so the map holds the service's result rather than the raw text.
          properties.put(key, cipheringService.getProperty(value));
          logger.info("Loaded configuration var {} from path {}", key, eventPath);
        }
      } else if (isNode) {
        logger.info("Detected event for node path {}.", eventPath);
        final String level = getLeaf(eventPath);
        logger.info("Reloading cache for level {}.", level);
        // The level source is looked up by its leaf name, the same key used when the sources were
        // put into the shared map.
        propertySources.get(level).reloadListener();
      }
    } else {
      logger.warn("Gotten event {} listening children for {}. This is fired on missing levels.", event.getType(), path);
    }
  }

  private boolean isNode(String path) throws Exception {
    return propertySources.keySet().contains(getLeaf(path));
  }

  private String getLeaf(String path) {
    // Always the last segment: "/global/app/web" gives "web".
    String[] levels = path.split("/");
    return levels[levels.length - 1];
  }

  @Override
  public void close() {
    logger.info("Destroying Zookeeper Node Cache for {}", path);
    CloseableUtils.closeQuietly(cache);
  }

}
