/*
 * Builds a parameterised INSERT from {column, value} pairs once, at construction. On each run it
 * binds the values, executes, and returns the first column of the first generated-key row, closing
 * the key result set and statement on the way out.
 */
package com.velrerio.db.commands;

import com.velrerio.db.DatabaseCommand;
import com.velrerio.db.DatabaseConnection;
import com.velrerio.db.DatabaseException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Inserts one row of {column, value} pairs and returns the key the database generated for it, or
 * null when the table generates none.
 */
public class InsertIntoTableDatabaseCommand implements DatabaseCommand {
    private final String sql;
    private final Object[] values;

    /**
     * Each pair is {column name, value}: pairs {{"name", "x"}, {"age", 3}} on table t give INSERT
     * INTO t (name, age) VALUES (?, ?) with values {"x", 3}. Table and column names are pasted
     * into the SQL text; only values are bound as parameters.
     */
    public InsertIntoTableDatabaseCommand(String table, Object[][] columnValues) {
        StringBuffer columns = new StringBuffer();
        StringBuffer placeholders = new StringBuffer();
        values = new Object[columnValues.length];
        for (int i = 0; i < columnValues.length; i++) {
            String separator = 0 == i ? "" : ", ";
            columns.append(separator).append(columnValues[i][0]);
            placeholders.append(separator).append("?");
            values[i] = columnValues[i][1];
        }
        sql = "INSERT INTO " + table + " (" + columns + ") VALUES (" + placeholders + ")";
    }

    public Object executeOn(DatabaseConnection connection) throws DatabaseException {
        try {
            // RETURN_GENERATED_KEYS asks the driver to make the new row's key readable through
            // getGeneratedKeys below.
            PreparedStatement statement = Statements.prepare(connection.getConnection(), sql, values,
                    Statement.RETURN_GENERATED_KEYS);
            try {
                statement.executeUpdate();
                ResultSet generatedKeys = statement.getGeneratedKeys();
                try {
                    return generatedKeys.next() ? generatedKeys.getObject(1) : null;
                } finally {
                    generatedKeys.close();
                }
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            // SQLExceptions from preparing, executing, reading keys or closing all pass through
            // Statements.wrap.
            throw Statements.wrap(e);
        }
    }
}
