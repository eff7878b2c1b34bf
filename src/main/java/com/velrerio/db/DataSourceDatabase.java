/*
 * Gives each command its own connection from the data source and closes it once the command
 * returns or throws.
 */
package com.velrerio.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Runs each command on a fresh connection from the data source and closes it afterwards.
 */
public class DataSourceDatabase implements Database {
    private final DataSource dataSource;

    public DataSourceDatabase(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Object execute(DatabaseCommand databaseCommand) throws DatabaseException {
        try {
            Connection connection = dataSource.getConnection();
            try {
                return databaseCommand.executeOn(new DatabaseConnection(connection));
            } finally {
                connection.close();
            }
        } catch (SQLException e) {
            // Failures to get or close the connection arrive here as SQLException and leave as the
            // unchecked DatabaseException.
            throw new DatabaseException(e);
        }
    }
}
