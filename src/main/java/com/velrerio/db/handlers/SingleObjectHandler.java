package com.velrerio.db.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Returns the first row's object, or null when there is no row.
 */
public class SingleObjectHandler implements ResultSetHandler {
    private final RowTransformer transformer;

    public SingleObjectHandler(RowTransformer transformer) {
        this.transformer = transformer;
    }

    public Object handle(ResultSet resultSet) throws SQLException {
        // Rows after the first are never read. An empty result gives null, the same as a
        // transformer that returns null.
        return resultSet.next() ? transformer.createObjectFromResultSetRow(resultSet) : null;
    }
}
