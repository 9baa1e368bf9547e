/*
 * Declares the example's beans: the exception handler, error reporter, language service, message
 * catalog and PedidoService. @EnableAspectJAutoProxy lets aspect beans in the context wrap other
 * beans with proxies.
 */
package com.lordalin.coco.example;

import com.lordalin.coco.example.srv.nuc.PedidoService;
import com.lordalin.coco.lib.exception.aop.CoreExceptionHandler;
import com.lordalin.coco.lib.exception.impl.LoggerErrorReporter;
import com.lordalin.coco.lib.exception.impl.PropertySourceMessageCatalog;
import com.lordalin.coco.lib.language.impl.LanguageServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration
@EnableAspectJAutoProxy
public class EjemploConfig {

	@Bean
	public CoreExceptionHandler coreExceptionHandler() {
		return new CoreExceptionHandler();
	}

	@Bean
	public LoggerErrorReporter errorReporter() {
		return new LoggerErrorReporter();
	}

	@Bean
	public LanguageServiceImpl languageService() {
		return new LanguageServiceImpl();
	}

	@Bean
	public PropertySourceMessageCatalog messageCatalog() {
		return new PropertySourceMessageCatalog();
	}

	/**
	 * PedidoService is made by Spring here, so proxies can apply to it; an instance built with new
	 * outside the context gets none.
	 */
	@Bean
	public PedidoService pedidoService() {
		return new PedidoService();
	}
}
