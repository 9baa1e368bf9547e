/*
 * Redirects a failed request to a static error page named after its status code, passing the
 * failing URI as the page query parameter. Each handleError call reads the base path from the
 * Environment property coco.http-error-handler.path, falling back to a relative default, then
 * appends code, ".html" and the URI. An IOException from the redirect is logged and rethrown
 * unchecked.
 */
package com.lordalin.coco.lib.errorhandler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.util.Assert;

public class HttpErrorHandler {

    private static final Logger logger = LoggerFactory.getLogger(HttpErrorHandler.class);

    private String path;
    private Environment env;
    
    public HttpErrorHandler(Environment env){
        Assert.notNull(env);
        this.env = env;
    }
    
    public void handleError(HttpServletRequest request, HttpServletResponse response) throws HttpErrorHandlerException {

        logger.debug("Handling error code {} for URI {}", 
                request.getAttribute(HttpErrorConstants.STATUS_CODE),
                request.getAttribute(HttpErrorConstants.REQUEST_URI));
        
        this.path = env.getProperty(HttpErrorConstants.ERROR_HANDLER_PATH_KEY, HttpErrorConstants.DEFAULT_ERRORS_PATH);
        // For status 404 on URI /app/x with no property set, this builds
        // "../../../errores/404.html?page=/app/x".
        StringBuilder uri = new StringBuilder()
                .append(path)
                .append(request.getAttribute(HttpErrorConstants.STATUS_CODE))
                .append(".html")
                .append("?page=")
                .append(request.getAttribute(HttpErrorConstants.REQUEST_URI));
        try {
            
            response.sendRedirect(uri.toString());
        } catch (IOException e) {
            logger.error("Error redirecting to {}", path);
            // Wrapped in an unchecked exception, so callers need no throws clause.
            throw new HttpErrorHandlerException("Error Redirecting to " + path, e);
        }
    }


    public void setPath(String path) {
        this.path = path;
    }
    
}
