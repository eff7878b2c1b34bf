package com.velrerio.db;

/**
 * A unit of work on one connection; returns whatever the command produces.
 */
public interface DatabaseCommand {
    /**
     * The caller closes the connection after this returns, so the result must not need it open.
     */
    Object executeOn(DatabaseConnection connection) throws DatabaseException;
}
