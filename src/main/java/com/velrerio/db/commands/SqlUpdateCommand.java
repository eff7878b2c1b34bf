/*
 * Binds the parameters, runs the statement as an update and returns the driver's changed-row
 * count. The statement is closed whether or not the update succeeds.
 */
package com.velrerio.db.commands;

import com.velrerio.db.DatabaseCommand;
import com.velrerio.db.DatabaseConnection;
import com.velrerio.db.DatabaseException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs an INSERT, UPDATE or DELETE with parameters and returns the number of rows it changed.
 */
public class SqlUpdateCommand implements DatabaseCommand {
    private final String sql;
    private final Object[] parameters;

    public SqlUpdateCommand(String sql, Object[] parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }

    public Object executeOn(DatabaseConnection connection) throws DatabaseException {
        try {
            PreparedStatement statement = Statements.prepare(connection.getConnection(), sql, parameters,
                    Statement.NO_GENERATED_KEYS);
            try {
                // The int count is autoboxed to Integer to fit the Object return type.
                return statement.executeUpdate();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            // Any SQLException is converted by Statements.wrap.
            throw Statements.wrap(e);
        }
    }
}
