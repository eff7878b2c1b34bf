package com.velrerio.db;

import java.sql.Connection;

/**
 * The JDBC connection a command runs on; it is closed by the database that opened it.
 */
public class DatabaseConnection {
    private final Connection connection;

    /**
     * The connection is stored as given, without checks; a null one fails only when a command uses
     * it.
     */
    public DatabaseConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
