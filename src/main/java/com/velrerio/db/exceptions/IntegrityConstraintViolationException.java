package com.velrerio.db.exceptions;

import com.velrerio.db.DatabaseException;

import java.sql.SQLException;

/**
 * A command broke a constraint: SQL state class 23, such as a duplicate key.
 */
public class IntegrityConstraintViolationException extends DatabaseException {
    /**
     * Narrower than the parent's constructor: the cause is always an SQLException.
     */
    public IntegrityConstraintViolationException(SQLException cause) {
        super(cause);
    }
}
