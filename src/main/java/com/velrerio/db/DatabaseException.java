package com.velrerio.db;

/**
 * An unchecked failure of a database command; the SQLException, if any, is kept as the cause.
 */
public class DatabaseException extends RuntimeException {
    /**
     * Unchecked, so it passes up through callers that do not declare it.
     */
    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
