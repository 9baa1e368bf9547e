/*
 * Watches the children of the Zookeeper root "/" and, when a child matches a configuration level
 * in the shared propertySources map, asks that level's source to reload its listener. This lets a
 * top-level node such as /global that appears or disappears trigger a reload of the matching level
 * while hot reloading is on.
 */
package com.lordalin.coco.lib.propertysources.zookeeper;

import java.io.Closeable;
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
 * Clase encargada de gestionar la escucha a los cambios del punto de entrada a un arbol de configuracion zookeeper.
 *
 */
// @formatter:on
class ZookeeperRootCacheListener implements PathChildrenCacheListener, Closeable {

  protected static final String NODENAME = "nodename";

  private final Logger logger = LoggerFactory.getLogger(ZookeeperPropertySource.class);

  private final String path = "/";

  private PathChildrenCache cache;

  private Map<String, ZookeeperPropertySource> propertySources;

  public ZookeeperRootCacheListener(CuratorFramework curator, Map<String, ZookeeperPropertySource> propertySources) throws Exception {
    // The cache keeps node data, and the listener is attached only after the cache has started.
    this.cache = new PathChildrenCache(curator, path, true);
    this.logger.debug("Starting Node Cache for ZK Node {}", path);
    this.cache.start();
    this.cache.getListenable().addListener(this);
    this.propertySources = propertySources;
  }

  public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {

    this.logger.debug("Gotten event {} listening children for {}.", event.getType(), path);

    // Events without node data, such as connection state changes, are ignored.
    if (event.getData() != null) {
      String eventPath = event.getData().getPath();
      if (isNode(eventPath)) {
        this.logger.info("Detected event for node path {}.", eventPath);
        String level = getLeaf(eventPath);
        this.logger.info("Reloading cache for level {}.", level);
        propertySources.get(level).reloadListener();
      }
    }

  }

  private boolean isNode(String path) throws Exception {
    return propertySources.keySet().contains(getLeaf(path));
  }

  private String getLeaf(String path) {
    String[] levels = path.split("/");
    // Children of "/" have one segment, so "/global" splits into "" and "global", and the whole
    // path "/global" is returned, matching the key used for the global level; deeper paths return
    // their last segment.
    return levels.length > 2 ? levels[levels.length - 1] : path;
  }

  @Override
  public void close() {

    logger.info("Destroying Zookeeper Node Cache for {}", path);

    CloseableUtils.closeQuietly(cache);

  }
}
