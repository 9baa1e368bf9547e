/*
 * Builds the Spring beans that set up Audit4j when audit is enabled: the aspect, module metadata,
 * console and optional file handlers, a layout, and the SpringAudit4jConfig that starts the
 * AuditManager from them. handlers() chooses among the injected handler beans from the
 * comma-separated property, and layoutBean() picks a simple or custom layout; both results feed
 * auditConfigBean. The file handler bean writes its log folder into the shared props map, and the
 * same map instance is handed to the Audit4j configuration. The log location is therefore present
 * only if the file handler bean was created before Audit4j starts.
 */
package com.lordalin.coco.lib.audit.config;

import com.lordalin.coco.lib.audit.metadata.AuditMetadata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.audit4j.core.handler.ConsoleAuditHandler;
import org.audit4j.core.handler.Handler;
import org.audit4j.core.handler.file.FileAuditHandler;
import org.audit4j.core.layout.CustomizableLayout;
import org.audit4j.core.layout.Layout;
import org.audit4j.core.layout.SimpleLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertySourcesPropertyResolver;

@EnableAspectJAutoProxy
@Configuration
@Conditional(AuditConditions.OnAuditEnabled.class)
public class AuditConfig {

  private static final String AUDITORIA_FOLDER_NAME = "auditoria";

  private static final Logger logger = LoggerFactory.getLogger(AuditConfig.class);

  private static final String CUSTOM_LAYOUT = "custom";
  private static final String SIMPLE_LAYOUT = "simple";

  private static final String CONSOLE_HANDLER = "console";
  private static final String FILE_HANDLER = "file";

  @Autowired
  private Environment env;

  @Autowired
  private ConsoleAuditHandler consoleHandler;

  /**
   * Not required because fileAuditHandlerBean exists only when OnAuditFileConfigured matches;
   * otherwise this stays null.
   */
  @Autowired(required = false)
  private FileAuditHandler fileHandler;

  /**
   * Filled by fileAuditHandlerBean and passed as the same instance to SpringAudit4jConfig as the
   * Audit4j properties.
   */
  private Map<String, String> props = new HashMap<>();

  @Bean
  public AuditAspect auditAspectBean() {

    return new AuditAspect();
  }

  @Bean
  public AuditMetadata auditMetaDataBean() {

    // Startup fails if module.name is not set, because getRequiredProperty throws for a missing
    // key.
    return new AuditMetadata(env.getRequiredProperty("module.name"));
  }

  @Bean(destroyMethod = "stop")
  @Conditional(value = AuditConditions.OnAuditFileConfigured.class)
  public FileAuditHandler fileAuditHandlerBean() throws IOException {

    String basePath = env.getProperty(AuditProperties.AUDIT_FILE_PATH, AuditConditions.DEFAULT_FILE);

    // With the default base this yields /apps/weblogic/logs/auditoria, and then a folder named by
    // module.application below it. Files.createDirectory makes one level only, so the base must
    // exist, which the condition checks.
    String auditPath = basePath + File.separator + AUDITORIA_FOLDER_NAME;
    if (!Files.exists(Paths.get(auditPath))) {
      Files.createDirectory(Paths.get(auditPath));
    }

    String path = auditPath + File.separator + env.getProperty("module.application");

    if (!Files.exists(Paths.get(path))) {
      Files.createDirectory(Paths.get(path));
    }

    props.put("log.file.location", path);

    return new FileAuditHandler();
  }

  @Bean(destroyMethod = "stop")
  public ConsoleAuditHandler consoleAuditHandlerBean() {

    return new ConsoleAuditHandler();
  }

  @Bean
  public List<Handler> handlers() {

    List<Handler> handlers = new ArrayList<>();

    String handlersProperty = env.getProperty(AuditProperties.AUDIT_HANDLERS);

    // split drops trailing empty strings, so a value made only of commas, such as ",,", yields no
    // names and falls back to console. An empty string instead yields one empty name, matches
    // nothing below and leaves the list empty.
    if (handlersProperty == null || handlersProperty.split(",").length == 0) {

      handlers.add(consoleHandler);

    } else {

      // Names are matched exactly, with no trimming or case folding, so "console, file" enables
      // only console. Unknown names are ignored.
      List<String> handlersNames = Arrays.asList(handlersProperty.split(","));

      if (handlersNames.contains(CONSOLE_HANDLER)) {
        handlers.add(consoleHandler);
      }

      if (handlersNames.contains(FILE_HANDLER)) {

        if (fileHandler != null) {
          handlers.add(fileHandler);

        } else {
          logger.error("There is no file handler defined." + "ConsoleAuditHandler will be used.");

          // Console is added as a fallback only when it was not already requested, so it never
          // appears twice.
          if (handlers.isEmpty()) {
            handlers.add(consoleHandler);
          }
        }
      }
    }

    return handlers;
  }


  @Bean
  public SpringAudit4jConfig auditConfigBean(@Qualifier("handlers") List<Handler> handlers, Layout layout,
      AuditMetadata metadata) {

    SpringAudit4jConfig config = new SpringAudit4jConfig();

    config.setLayout(layout);
    config.setMetaData(metadata);
    config.setHandlers(handlers);
    config.setProperties(props);

    return config;
  }

  @Bean
  public Layout layoutBean() throws InstantiationException, IllegalAccessException,
      ClassNotFoundException, LinkageError {

    // The layout name is compared ignoring case, and a missing or unknown name falls through to
    // the simple layout.
    String layout = env.getProperty(AuditProperties.AUDIT_LAYOUT);
    String dateFormat = env.getProperty(AuditProperties.AUDIT_LAYOUT_DATE_FORMAT);

    if (SIMPLE_LAYOUT.equalsIgnoreCase(layout)) {
      return createSimpleLayout(dateFormat);

    } else if (CUSTOM_LAYOUT.equalsIgnoreCase(layout)) {
      // the template's own ${...} are Audit4j's, not Spring's placeholders
      PropertySourcesPropertyResolver templateResolver =
          new PropertySourcesPropertyResolver(((ConfigurableEnvironment) env).getPropertySources());
      templateResolver.setIgnoreUnresolvableNestedPlaceholders(true);
      String template = templateResolver.getProperty(AuditProperties.AUDIT_LAYOUT_TEMPLATE);
      return createCustomizableLayout(dateFormat, template);
    }

    // default layout
    return createSimpleLayout(dateFormat);
  }

  private Layout createSimpleLayout(String dateFormatProperty) throws InstantiationException,
      IllegalAccessException, ClassNotFoundException, LinkageError {

    SimpleLayout layout = new SimpleLayout();

    // An empty or missing date format leaves the layout's own default in place; the same rule
    // applies to the custom layout's template below.
    if (StringUtils.isNotEmpty(dateFormatProperty)) {
      layout.setDateFormat(dateFormatProperty);
    }

    return layout;
  }


  private Layout createCustomizableLayout(String dateFormatProperty, String template)
      throws InstantiationException, IllegalAccessException, ClassNotFoundException, LinkageError {

    CustomizableLayout layout = new CustomizableLayout();

    if (StringUtils.isNotEmpty(dateFormatProperty)) {
      layout.setDateFormat(dateFormatProperty);
    }

    if (StringUtils.isNotEmpty(template)) {
      layout.setTemplate(template);
    }

    return layout;
  }

}
