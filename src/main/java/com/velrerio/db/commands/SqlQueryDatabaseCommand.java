/*
 * Binds the parameters to the query, runs it, and lets the handler turn the result set into the
 * command's result. The result set and statement are closed as soon as the handler returns, so the
 * handler must take everything it needs from the rows before returning.
 */
package com.velrerio.db.commands;

import com.velrerio.db.DatabaseCommand;
import com.velrerio.db.DatabaseConnection;
import com.velrerio.db.DatabaseException;
import com.velrerio.db.handlers.ResultSetHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs a query with parameters, which may be null, and returns what the handler makes of its rows.
 */
public class SqlQueryDatabaseCommand implements DatabaseCommand {
    private final String sql;
    private final Object[] parameters;
    private final ResultSetHandler handler;

    public SqlQueryDatabaseCommand(String sql, Object[] parameters, ResultSetHandler handler) {
        this.sql = sql;
        this.parameters = parameters;
        this.handler = handler;
    }

    public Object executeOn(DatabaseConnection connection) throws DatabaseException {
        try {
            // NO_GENERATED_KEYS because a query yields rows, not keys.
            PreparedStatement statement = Statements.prepare(connection.getConnection(), sql, parameters,
                    Statement.NO_GENERATED_KEYS);
            try {
                ResultSet resultSet = statement.executeQuery();
                try {
                    return handler.handle(resultSet);
                } finally {
                    resultSet.close();
                }
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            // SQLExceptions from preparing, querying, the handler or closing are all passed
            // through Statements.wrap before leaving.
            throw Statements.wrap(e);
        }
    }
}
