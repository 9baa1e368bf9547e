/*
 * Holds the Audit4j layout, handlers, metadata and properties as a Spring bean. Once Spring has
 * finished with it, the bean copies them into the shared Configuration singleton and starts the
 * AuditManager; on context shutdown it shuts the AuditManager down. Filters, commands and JMX
 * settings stay null unless their setters are called, and are then passed on as null.
 */
package com.lordalin.coco.lib.audit.config;

import java.util.List;
import java.util.Map;

import org.audit4j.core.AuditManager;
import org.audit4j.core.Configuration;
import org.audit4j.core.MetaData;
import org.audit4j.core.filter.AuditEventFilter;
import org.audit4j.core.handler.Handler;
import org.audit4j.core.jmx.JMXConfig;
import org.audit4j.core.layout.Layout;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class SpringAudit4jConfig implements InitializingBean, DisposableBean {

  private Layout layout;

  private List<Handler> handlers;

  private MetaData metaData;

  private List<AuditEventFilter> filters;

  private String commands;

  private JMXConfig jmx;

  private Map<String, String> properties;


  @Override
  public void afterPropertiesSet() throws Exception {

    // The setters must all run before this; for a bean returned from a @Bean method they are
    // called inside that method, and Spring invokes afterPropertiesSet only after it returns.
    final Configuration configuration = Configuration.INSTANCE;

    configuration.setLayout(layout);
    configuration.setHandlers(handlers);
    configuration.setFilters(filters);
    configuration.setCommands(commands);
    configuration.setJmx(jmx);
    configuration.setMetaData(metaData);
    configuration.setProperties(properties);

    AuditManager.startWithConfiguration(configuration);
  }

  @Override
  public void destroy() throws Exception {

    AuditManager.shutdown();
  }

  public void setLayout(Layout layout) {
    this.layout = layout;
  }

  public void setMetaData(MetaData metaData) {
    this.metaData = metaData;
  }

  public void setHandlers(List<Handler> handlers) {
    this.handlers = handlers;
  }

  public void setFilters(List<AuditEventFilter> filters) {
    this.filters = filters;
  }

  public void setCommands(String commands) {
    this.commands = commands;
  }

  public void setJmx(JMXConfig jmx) {
    this.jmx = jmx;
  }

  public void setProperties(Map<String, String> properties) {
    this.properties = properties;
  }


}
