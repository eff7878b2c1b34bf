/*
 * Wraps another Database and, when a command fails because a table is missing, creates the tables
 * in the DDL model and runs the command again. It finds that case by walking the exception's cause
 * chain to any SQLException, then that SQLException's next-exception chain, looking for the state
 * in SQL_STATE__MISSING_TABLE. Table creation runs as a command on the wrapped database. It
 * reaches DdlUtils through a data source whose connection ignores close, so the platform leaves
 * the command's connection open.
 */
package com.velrerio.forum.sql;

import com.velrerio.db.Database;
import com.velrerio.db.DatabaseCommand;
import com.velrerio.db.DatabaseConnection;
import com.velrerio.db.DatabaseException;
import com.velrerio.db.jdbc.ConnectionWrapper;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.commons.lang.NotImplementedException;
import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformFactory;

/**
 * A database that creates a table if data source is missing it
 */
public class TableCreatingDatabase implements Database {
    private final Database database;
    private org.apache.ddlutils.model.Database ddlDatabase;

    public TableCreatingDatabase(Database database, org.apache.ddlutils.model.Database ddlDatabase) {
        this.database = database;
        this.ddlDatabase = ddlDatabase;
    }

    public Object execute(DatabaseCommand databaseCommand) throws DatabaseException {
        try {
            return database.execute(databaseCommand);
        } catch (DatabaseException dbe) {
            // Drivers may wrap the SQLException several causes deep, so the whole chain is
            // searched.
            for (Throwable t = dbe; null != t; t = t.getCause()) {
                if (t instanceof SQLException) {
                    // The missing-table state may sit on a chained exception rather than the first
                    // one.
                    for (SQLException se = (SQLException) t; null != se; se = se.getNextException()) {
                        if (SQL_STATE__MISSING_TABLE.equals(se.getSQLState()))  {
                            createTables();
                            // The command is retried once only; if it fails again, that exception
                            // propagates without another table creation.
                            return database.execute(databaseCommand);
                        }
                    }
                }
            }
            // Rethrows the original exception when no missing-table state was found.
            throw dbe;
        }
    }

    public Object executeCommand(DatabaseCommand databaseCommand) throws DatabaseException {
        return execute(databaseCommand);
    }

    public void createTables() {
        database.execute(new DatabaseCommand() {

            public Object executeOn(DatabaseConnection connection) throws DatabaseException {
                // make a platform that can't close the connection
                Platform platform = PlatformFactory.createNewPlatformInstance(
                        new SingleUnclosableConnectionMockDataSource(connection.getConnection()));
                // The two flags ask DdlUtils not to drop existing tables first and to continue
                // past errors, such as tables that already exist.
                platform.createTables(ddlDatabase, false, true);
                return null;
            }
        });
    }

    private static final String SQL_STATE__MISSING_TABLE = "42S02";

    /**
     * A data source that always returns a wrapper that cannot be closed
     */
    private static class SingleUnclosableConnectionMockDataSource implements DataSource {
        private final Connection uncloseableConnection;

        SingleUnclosableConnectionMockDataSource(Connection connection) {
            // close does nothing, so the underlying connection stays owned by the command that
            // opened it.
            uncloseableConnection = new ConnectionWrapper(connection) {
                @Override
                public void close() {
                }
            };
        }

        public Connection getConnection() throws SQLException {
            return uncloseableConnection;
        }

        /**
         * Only the no-argument getConnection is supported; the other methods throw
         * NotImplementedException.
         */
        public Connection getConnection(String username, String password) throws SQLException {
            throw new NotImplementedException(".getConnection");
        }

        public PrintWriter getLogWriter() throws SQLException {
            throw new NotImplementedException(".getLogWriter");
        }

        public void setLogWriter(PrintWriter out) throws SQLException {
            throw new NotImplementedException(".setLogWriter");
        }

        public void setLoginTimeout(int seconds) throws SQLException {
            throw new NotImplementedException(".setLoginTimeout");
        }

        public int getLoginTimeout() throws SQLException {
            throw new NotImplementedException(".getLoginTimeout");
        }

        public <T> T unwrap(Class<T> iface) throws SQLException {
            throw new NotImplementedException(".unwrap");
        }

        public boolean isWrapperFor(Class<?> iface) throws SQLException {
            throw new NotImplementedException(".isWrapperFor");
        }

        public Logger getParentLogger() {
            throw new NotImplementedException(".getParentLogger");
        }
    }
}
