package com.lordalin.coco.lib.audit.config;

/**
 * Keys read through Spring's Environment. When they are unset, enabled defaults to true, the file
 * path to AuditConditions.DEFAULT_FILE, the layout to simple, and the handlers to console. The
 * file condition, however, treats missing handlers as file.
 */
public final class AuditProperties {

  /**
   * Boolean property that indicates if audit is enabled or not
   */
  public static final String AUDIT_ENABLED = "coco.audit.enabled";

  /**
   * Template for the custom layout, only used when {@link AuditProperties#AUDIT_LAYOUT} is set to
   * custom
   */
  public static final String AUDIT_LAYOUT_TEMPLATE = "coco.audit.layout.template";

  /**
   * Date format using in both audit layults, {@link java.text.SimpleDateFormat} compatible
   * 
   * @see AuditProperties#AUDIT_LAYOUT
   * @see AuditProperties#AUDIT_LAYOUT_TEMPLATE
   */
  public static final String AUDIT_LAYOUT_DATE_FORMAT = "coco.audit.layout.dateFormat";

  /**
   * Pre-defined layout names: simple, or custom
   */
  public static final String AUDIT_LAYOUT = "coco.audit.layout.name";

  /**
   * Audit handlers to use separated by comma: file, console. The order in this property is not
   * significant.
   */
  public static final String AUDIT_HANDLERS = "coco.audit.handlers";


  /**
   * Audi base dir by default. Coco-lib creates a sub folder witch is the application name
   * on this path to order audits for differents application on same server
   * 
   */
  public static final String AUDIT_FILE_PATH = "coco.audit.file.path";
}
