package com.velrerio.db;

/**
 * Runs commands against a database.
 */
public interface Database {
    /**
     * Returns exactly what the command returns, typed as Object; its real type depends on the
     * command.
     */
    Object execute(DatabaseCommand databaseCommand) throws DatabaseException;
}
