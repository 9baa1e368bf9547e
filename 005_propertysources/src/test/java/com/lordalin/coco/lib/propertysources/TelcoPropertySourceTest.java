/*
 * Tests, against an in-process ZooKeeper server, how the Telco property sources fill the Spring
 * Environment. A tree of nodes is seeded once for the whole class, and each test then builds a
 * fresh context, either through the file initializer plus TelcoPropertySourceConfig or through the
 * config alone. The tests cover level precedence, decryption of ENC values, hot reloading, the
 * DEV_PS profile and the failures for a missing module.properties or connection string. System
 * properties set by a test are cleared after it, so tests can run in any order.
 */
package com.lordalin.coco.lib.propertysources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordalin.coco.lib.propertysources.ciphering.PropertyCipheringService;
import com.lordalin.coco.lib.propertysources.development.DevelopmentTelcoPropertySource;
import com.lordalin.coco.lib.propertysources.exception.IllegalZookeeperConfigurationExeption;
import com.lordalin.coco.lib.propertysources.filesystem.FilePropertySourceContextInitializer;
import com.lordalin.coco.lib.propertysources.filesystem.TelcoPropertySourceConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.Environment;

public class TelcoPropertySourceTest {

  /**
   * Started once per class and shared by every test; its connect string is handed to the code
   * under test through a system property.
   */
  private static TestingServer server;

  /**
   * Used only by the tests to create, change and delete nodes, independent of the client used by
   * the code under test.
   */
  private static CuratorFramework client;

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * JUnit builds a new instance for each test method, so every test gets its own unrefreshed
   * context; closeContext closes it.
   */
  private AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();

  @BeforeClass
  public static void startZookeeper() throws Exception {
    server = new TestingServer();
    client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100));
    client.start();
    // Set before any context exists so the property sources can decrypt the ENC value below with
    // the same password.
    System.setProperty(PropertyCipheringService.PASSWORD_KEY, "clave");
    StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
    encryptor.setPassword("clave");
    // Each level of /global/app/type/module sets "level" plus one key of its own, so the tests can
    // tell which level won and that the upper levels still contribute.
    put("/global/level", "global");
    put("/global/fromGlobal", "g");
    put("/global/app/level", "application");
    put("/global/app/fromApplication", "a");
    put("/global/app/type/level", "type");
    put("/global/app/type/fromType", "t");
    put("/global/app/type/module/level", "module");
    // Only the module level holds an encrypted value; the tests expect the Environment to return
    // the plain text "s3cret".
    put("/global/app/type/module/secret", "ENC(" + encryptor.encrypt("s3cret") + ")");
  }

  @AfterClass
  public static void stopZookeeper() throws Exception {
    // Cleared so the password does not leak into other test classes run in the same JVM.
    System.clearProperty(PropertyCipheringService.PASSWORD_KEY);
    client.close();
    server.close();
  }

  @After
  public void closeContext() {
    ctx.close();
    // Clearing both keys lets configWithoutConnectionStringFails see no connection string,
    // whatever ran before it.
    System.clearProperty(TelcoPropertySourceConfig.CONNECTION_STRING_KEY);
    System.clearProperty(DevelopmentTelcoPropertySource.FILE_KEY);
  }

  private static void put(String path, String value) throws Exception {
    // orSetData turns the create into an upsert, so writing the same path twice, as the hot-reload
    // test does, changes the value instead of failing; creatingParentsIfNeeded builds the
    // intermediate nodes.
    client.create().orSetData().creatingParentsIfNeeded().forPath(path, value.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * The initializer is applied to the context before the config is registered and the context is
   * refreshed.
   */
  private Environment startWithInitializer() {
    new FilePropertySourceContextInitializer().initialize(ctx);
    ctx.register(TelcoPropertySourceConfig.class);
    ctx.refresh();
    return ctx.getEnvironment();
  }

  /**
   * Polls up to 100 times at 100 ms intervals, about 10 s, then asserts once more so that a
   * timeout fails the test.
   */
  private static void await(Supplier<Boolean> condition) throws InterruptedException {
    for (int i = 0; i < 100 && !condition.get(); i++) {
      Thread.sleep(100);
    }
    assertTrue(condition.get());
  }

  @Test
  public void initializerLoadsEveryLevelTheMostSpecificWinning() {
    System.setProperty(TelcoPropertySourceConfig.CONNECTION_STRING_KEY, server.getConnectString());
    Environment env = startWithInitializer();

    assertEquals("module", env.getProperty("level"));
    assertEquals("t", env.getProperty("fromType"));
    assertEquals("a", env.getProperty("fromApplication"));
    assertEquals("g", env.getProperty("fromGlobal"));
    assertEquals("s3cret", env.getProperty("secret"));
    // The source registered in the Environment under NAME must be the very bean object, not a
    // second copy.
    assertSame(ctx.getEnvironment().getPropertySources().get(TelcoPropertySource.NAME), ctx.getBean("telcoPropertySource"));
  }

  @Test
  public void hotReloadingFollowsZookeeperChanges() throws Exception {
    System.setProperty(TelcoPropertySourceConfig.CONNECTION_STRING_KEY, server.getConnectString());
    Environment env = startWithInitializer();

    // Each change reaches the Environment asynchronously, so every check waits with await rather
    // than asserting at once.
    put("/global/app/type/module/hot", "one");
    await(() -> "one".equals(env.getProperty("hot")));
    put("/global/app/type/module/hot", "two");
    await(() -> "two".equals(env.getProperty("hot")));
    client.delete().forPath("/global/app/type/module/hot");
    // Deleting the node must remove the key, not leave the last value.
    await(() -> env.getProperty("hot") == null);
  }

  @Test
  public void developmentProfileReadsTheLocalFileOnly() throws Exception {
    File file = folder.newFile("telco-development.properties");
    Files.write(file.toPath(), "level=dev\nfromFile=f\n".getBytes(StandardCharsets.UTF_8));
    System.setProperty(DevelopmentTelcoPropertySource.FILE_KEY, file.getPath());
    // The profile is set before refresh; no connection string is given in this test.
    ctx.getEnvironment().setActiveProfiles("DEV_PS");
    Environment env = startWithInitializer();

    assertEquals("dev", env.getProperty("level"));
    assertEquals("f", env.getProperty("fromFile"));
    // The null shows that no ZooKeeper level is read under this profile.
    assertNull(env.getProperty("fromGlobal"));
  }

  @Test
  public void initializerWithoutModulePropertiesFails() {
    System.setProperty(TelcoPropertySourceConfig.CONNECTION_STRING_KEY, server.getConnectString());
    Thread thread = Thread.currentThread();
    ClassLoader loader = thread.getContextClassLoader();
    // The replaced context class loader hides only the resource named exactly "module.properties"
    // and delegates every other lookup.
    thread.setContextClassLoader(new ClassLoader(loader) {
      @Override
      public URL getResource(String name) {
        return "module.properties".equals(name) ? null : super.getResource(name);
      }
    });
    try {
      // The failure is expected from initialize itself, before any refresh.
      new FilePropertySourceContextInitializer().initialize(ctx);
      fail();
    } catch (IllegalStateException expected) {
    } finally {
      // Restored in finally, so later tests get the real class loader even when the assertion
      // fails.
      thread.setContextClassLoader(loader);
    }
  }

  @Test
  public void configAloneLoadsZookeeperThroughItsBean() {
    System.setProperty(TelcoPropertySourceConfig.CONNECTION_STRING_KEY, server.getConnectString());
    ctx.register(TelcoPropertySourceConfig.class);
    ctx.refresh();

    assertEquals("module", ctx.getEnvironment().getProperty("level"));
    assertEquals("g", ctx.getEnvironment().getProperty("fromGlobal"));
  }

  @Test
  public void configWithoutConnectionStringFails() {
    ctx.register(TelcoPropertySourceConfig.class);
    try {
      ctx.refresh();
      fail();
    } catch (BeanCreationException e) {
      // The most specific cause is used as the assertion message, so a failure shows which
      // exception was actually thrown.
      assertTrue(Objects.toString(e.getMostSpecificCause()), e.getMostSpecificCause() instanceof IllegalZookeeperConfigurationExeption);
    }
  }

}
