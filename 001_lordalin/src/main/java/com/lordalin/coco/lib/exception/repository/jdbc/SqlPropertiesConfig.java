/*
 * Registers a placeholder configurer that fills $sql{...} placeholders with the values read from a
 * properties file on the classpath.
 */
package com.lordalin.coco.lib.exception.repository.jdbc;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;

// Resuelve las sentencias $sql{...} del repositorio desde sql/coco-exception-sql.properties
@Configuration
public class SqlPropertiesConfig {

    /**
     * Declared static so Spring can create the configurer early, before the other beans whose
     * placeholders it must resolve.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer sqlPropertiesPlaceholderConfigurer() {
        PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
        configurer.setPlaceholderPrefix("$sql{");
        configurer.setLocation(new ClassPathResource("sql/coco-exception-sql.properties"));
        return configurer;
    }
}
