/*
 * Holds three Spring conditions that read the environment to decide whether the audit
 * configuration, the file handler and a layout setup apply. The first two log why their part is
 * turned off, and the file condition also checks the file system.
 */
package com.lordalin.coco.lib.audit.config;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class AuditConditions {

  private static final Logger logger = LoggerFactory.getLogger(AuditConditions.class);

  /**
   * Default base path to log
   */
  static final String DEFAULT_FILE = "/apps/weblogic/logs";

  static class OnAuditEnabled implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

      // A missing property counts as enabled, so audit is on unless the property is explicitly
      // false.
      final boolean enabled = context.getEnvironment().getProperty(AuditProperties.AUDIT_ENABLED,
          Boolean.class, true);

      if (!enabled) {
        logger.warn("Audit is not dsiabled, check property  {}", AuditProperties.AUDIT_ENABLED);
      }

      return enabled;
    }
  }

  /**
   * Check if file audit Handler must be disabled. File handler needs a folder for writen logs. If
   * the folder structure is not set file audit handler will be disabled.
   */
  static class OnAuditFileConfigured implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

      Environment env = context.getEnvironment();

      // With no handlers property, the default "file" makes this pass. Otherwise it is a substring
      // test on the whole value, so "console,file" passes and "console" fails.
      if (!env.getProperty(AuditProperties.AUDIT_HANDLERS, "file").contains("file")) {

        logger.error("Audfit file handle is not enabled, file handler will not be used.");

        return false;
      }

      // Only the base directory is checked here. It must already exist, because
      // fileAuditHandlerBean creates just the folders beneath it, one level at a time.
      if (!Files.exists(Paths.get(env.getProperty(AuditProperties.AUDIT_FILE_PATH, DEFAULT_FILE)))) {
        logger.error("Audit base path {} is not created, file handler will not be used.",
            env.getProperty(AuditProperties.AUDIT_FILE_PATH, DEFAULT_FILE));

        return false;
      }

      return true;
    }
  }

  static class OnLayaoutConfigured implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

      Environment environment = context.getEnvironment();

      // True only when both the date format and the template properties are set; the layout name
      // property is not read.
      return environment.getProperty(AuditProperties.AUDIT_LAYOUT_DATE_FORMAT) != null
          && environment.getProperty(AuditProperties.AUDIT_LAYOUT_DATE_FORMAT) != null
          && environment.getProperty(AuditProperties.AUDIT_LAYOUT_TEMPLATE) != null;
    }
  }

}
