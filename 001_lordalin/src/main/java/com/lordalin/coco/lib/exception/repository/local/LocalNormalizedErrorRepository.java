package com.lordalin.coco.lib.exception.repository.local;

import com.lordalin.coco.lib.exception.repository.NormalizedErrorRepository;
import com.lordalin.coco.lib.exception.repository.model.NormalizedError;

/**
 * Clase de acceso para buscar el mensaje de error cuando estamos en modo local.
 * No devuelve ningun error normalizado.
 */
public class LocalNormalizedErrorRepository implements NormalizedErrorRepository {

    /**
     * Both lookups always return null, so callers must handle an absent message instead of the
     * JDBC exceptions.
     */
    @Override
    public NormalizedError findErrorByCode(String errorCode) {
        return null;
    }

    @Override
    public NormalizedError findCaerCoErrorByCodeAndLanguage(String errorCode, String strLang) {
        return null;
    }
}
