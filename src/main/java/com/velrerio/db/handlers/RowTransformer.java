package com.velrerio.db.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Makes one object from the current row of a result set.
 */
public interface RowTransformer {
    /**
     * The caller moves the cursor; this reads only the row the cursor is on.
     */
    Object createObjectFromResultSetRow(ResultSet resultSet) throws SQLException;
}
