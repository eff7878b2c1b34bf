/*
 * Runs the subclass's executeInTransaction with auto-commit off, commits if it returns, and rolls
 * back if it or the commit throws. It then puts back the auto-commit setting the connection had
 * before.
 */
package com.velrerio.db.commands;

import com.velrerio.db.DatabaseCommand;
import com.velrerio.db.DatabaseConnection;
import com.velrerio.db.DatabaseException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A command whose work is committed as one transaction, or rolled back when it throws.
 */
public abstract class TransactionDatabaseCommand implements DatabaseCommand {

    public abstract Object executeInTransaction(DatabaseConnection connection) throws DatabaseException;

    public Object executeOn(DatabaseConnection connection) throws DatabaseException {
        Connection jdbcConnection = connection.getConnection();
        try {
            // The earlier setting is saved so the connection leaves this command as it came.
            boolean autoCommit = jdbcConnection.getAutoCommit();
            jdbcConnection.setAutoCommit(false);
            // Becomes true only after commit succeeds, so a commit that throws is rolled back too.
            boolean committed = false;
            try {
                Object result = executeInTransaction(connection);
                jdbcConnection.commit();
                committed = true;
                return result;
            } finally {
                if (!committed) {
                    jdbcConnection.rollback();
                }
                jdbcConnection.setAutoCommit(autoCommit);
            }
        } catch (SQLException e) {
            throw Statements.wrap(e);
        }
    }
}
