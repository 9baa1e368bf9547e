package com.lordalin.coco.lib.errorhandler;

/**
 * Constants to be used during redirect for code errors.
 *
 */
class HttpErrorConstants {
    static final String ERROR_HANDLER_PATH_KEY = "coco.http-error-handler.path";
    static final String STATUS_CODE = "javax.servlet.error.status_code";
    static final String REQUEST_URI = "javax.servlet.error.request_uri";
    /**
     * Fallback base when the path property is unset; it is relative, so it resolves against the
     * failing request's URL.
     */
    static final String DEFAULT_ERRORS_PATH = "../../../errores/";
}
