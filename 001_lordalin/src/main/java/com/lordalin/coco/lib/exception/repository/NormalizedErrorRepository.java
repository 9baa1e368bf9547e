/*
 * Lookup contract for a normalized error, either by its code alone or by code plus a language.
 */
package com.lordalin.coco.lib.exception.repository;

import com.lordalin.coco.lib.exception.repository.model.NormalizedError;

public interface NormalizedErrorRepository {
    public NormalizedError findErrorByCode(String errorCode);
    public NormalizedError findCaerCoErrorByCodeAndLanguage(final String strCode, final String lang);
}
