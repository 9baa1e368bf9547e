package com.lordalin.coco.lib.errorhandler;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Servlet in charge of delegating in {@link HttpErrorHandler} in order to redirect in case of error.
 * 
 * We obtain {@link WebApplicationContext} in <code>init</code> from <code>getServletContext</code> and create a new
 * instance of {@link HttpErrorHandler} using Environment.
 * In case that the <code>WebApplicationContext</code> doesn't exists, it doesn't create a <code>HttpErrorHandler</code>.
 * 
 * This servlet uses {@link HttpErrorHandler} for redirecting to custom error pages.
 */
public class HttpErrorHandlerServlet extends HttpServlet {
    
    private static final long serialVersionUID = 1L;
    
    private static final Logger logger = LoggerFactory
            .getLogger(HttpErrorHandlerServlet.class);
    
    private HttpErrorHandler errorHandler;

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        // Runs first so that getServletContext() has a ServletConfig to read from.
        super.init(servletConfig);
        // This is null when no root Spring context was started; the servlet then stays deployed
        // but does nothing.
        WebApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
        if (ac!=null){
            errorHandler = new HttpErrorHandler(ac.getEnvironment());
        } else {
            logger.warn("There is no WebApplicationContext defined. Http error handler is going to be disabled.");
        }
    }
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException,IOException {
        // init may have left the handler unset, so this warns on every error.
        if (errorHandler!=null){
            errorHandler.handleError(request, response);
        } else {
            logger.warn("There is no WebApplicationContext defined. Http error handler is disabled.");
        }
    }

    /**
     * Errors raised during a POST arrive here as POST, so they get the same redirect.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
        doGet(request, response);
    }
  
}
