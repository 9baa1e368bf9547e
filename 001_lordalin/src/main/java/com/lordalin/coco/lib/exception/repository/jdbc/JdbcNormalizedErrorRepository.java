/*
 * Answers normalized-error lookups by running SQL text injected from configuration through
 * Spring's JdbcTemplate and mapping the single expected row to a NormalizedError. The plain lookup
 * binds only the code and uses the base mapper, while the translated lookup binds the code plus a
 * numeric language id and uses the translated mapper.
 */
package com.lordalin.coco.lib.exception.repository.jdbc;

import com.lordalin.coco.lib.exception.repository.NormalizedErrorRepository;
import com.lordalin.coco.lib.exception.repository.jdbc.mapper.JdbcNormalizedErrorMapper;
import com.lordalin.coco.lib.exception.repository.jdbc.mapper.JdbcTranslatedNormalizedErrorMapper;
import com.lordalin.coco.lib.exception.repository.model.NormalizedError;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@SuppressWarnings("ALL")
@Repository
public class JdbcNormalizedErrorRepository implements NormalizedErrorRepository {

    // Variables
    @Value("$sql{JdbcExceptioRepository.findNormalizedErrorByErrorCode}")
    private String findNormalizedErrorByErrorCode;

    @Value("$sql{JdbcExceptioRepository.findTraslatedErrorByErrorCode}")
    private String findTraslatedErrorByErrorCode;

    /**
     * Both mappers hold no fields, so one instance of each serves every query.
     */
    private JdbcNormalizedErrorMapper errorMapper = new JdbcNormalizedErrorMapper();
    private JdbcTranslatedNormalizedErrorMapper translatedErrorMapper = new JdbcTranslatedNormalizedErrorMapper();
    @Autowired
    private JdbcTemplate jdbcTemplate;

    // Métodos
    @Override
    public NormalizedError findErrorByCode(String errorCode) {

        // Queremos que la instancia de esta clase nos devuelva un objeto NormalizedError
        return jdbcTemplate.queryForObject(findNormalizedErrorByErrorCode,
                errorMapper,
                new Object[]{
                        errorCode
                });
    }

    /**
     * Exactly one row is expected: none or several make queryForObject throw a data-access
     * exception instead of returning null. A null strLang falls back to 2, so ("E01", null) binds
     * "E01" and 2L, and non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    @Override
    public NormalizedError findCaerCoErrorByCodeAndLanguage(String errorCode, String strLang) {

        // Por defecto
        long lan = strLang != null ? Long.parseLong(strLang) : 2;

        // Queremos que la instancia de esta clase nos devuelva un objeto NormalizedError
        return jdbcTemplate.queryForObject(findTraslatedErrorByErrorCode,
                translatedErrorMapper,
                new Object[]{errorCode, lan});
    }
}
