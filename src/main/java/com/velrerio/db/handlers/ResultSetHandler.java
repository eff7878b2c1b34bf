package com.velrerio.db.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns a query's whole result set into the query's result.
 */
public interface ResultSetHandler {
    /**
     * Called while the result set is still open; the returned object must not depend on it staying
     * open.
     */
    Object handle(ResultSet resultSet) throws SQLException;
}
