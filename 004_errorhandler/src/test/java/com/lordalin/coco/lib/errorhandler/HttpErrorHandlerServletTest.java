/*
 * Checks that HttpErrorHandlerServlet redirects an error dispatch to a status page. error() builds
 * a request carrying the status code and the original URI as attributes, then runs it through the
 * servlet. The redirect needs a root web application context in the servlet context, and its path
 * comes from a property in that context's environment.
 */
package com.lordalin.coco.lib.errorhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;
import org.springframework.core.env.MapPropertySource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class HttpErrorHandlerServletTest {

    private final MockServletContext servletContext = new MockServletContext();

    private HttpErrorHandlerServlet servlet() throws Exception {
        HttpErrorHandlerServlet servlet = new HttpErrorHandlerServlet();
        servlet.init(new MockServletConfig(servletContext));
        return servlet;
    }

    /**
     * The two attributes hold the status and the original URI; the URI reappears as the page
     * parameter of the redirect.
     */
    private MockHttpServletResponse error(HttpErrorHandlerServlet servlet, String method, int status) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, "/errores");
        request.setAttribute(HttpErrorConstants.STATUS_CODE, status);
        request.setAttribute(HttpErrorConstants.REQUEST_URI, "/app/pedidos");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    @Test
    public void errorsAreRedirectedToTheirPage() throws Exception {
        GenericWebApplicationContext root = new GenericWebApplicationContext(servletContext);
        root.refresh();
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, root);
        HttpErrorHandlerServlet servlet = servlet();
        // With no path property, the default relative path leads to errores/404.html.
        assertEquals("../../../errores/404.html?page=/app/pedidos", error(servlet, "GET", 404).getRedirectedUrl());

        // Added after the servlet's init, yet the next request uses it, so the path is read per
        // request.
        root.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
                Collections.<String, Object>singletonMap(HttpErrorConstants.ERROR_HANDLER_PATH_KEY, "/paginas/")));
        assertEquals("/paginas/500.html?page=/app/pedidos", error(servlet, "POST", 500).getRedirectedUrl());
    }

    @Test
    public void withNoWebApplicationContextThereIsNoRedirect() throws Exception {
        // No root context attribute was set, so the servlet sends no redirect.
        assertNull(error(servlet(), "GET", 404).getRedirectedUrl());
    }
}
