/*
 * Turns one row of the translated query into a NormalizedError; unlike the base mapper, the
 * message comes from the TRID description column.
 */
package com.lordalin.coco.lib.exception.repository.jdbc.mapper;

import com.lordalin.coco.lib.exception.repository.model.NormalizedError;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

// Que mapeo nos devuelve las cadenas de la BBDD
public class JdbcTranslatedNormalizedErrorMapper implements RowMapper<NormalizedError> {
    @Override
    public NormalizedError mapRow(ResultSet rs, int i) throws SQLException {

        NormalizedError normalizedError = new NormalizedError();
        // Both mappers read CAER_CO_ERROR, so the translated query must also select a column with
        // that exact name or getString fails.
        normalizedError.setErrorCode(rs.getString("CAER_CO_ERROR"));
        normalizedError.setErrorMessage(rs.getString("TRID_DS_ERROR_NORMALIZADA"));
        return normalizedError;
    }
}
