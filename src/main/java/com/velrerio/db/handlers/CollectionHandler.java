/*
 * Collects every row of a result set into a caller-supplied collection and returns it. The row
 * transformer turns each row into an object, and earlier contents of the collection are kept.
 */
package com.velrerio.db.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Adds each row's object to the given collection and returns that collection.
 */
public class CollectionHandler implements ResultSetHandler {
    private final Collection collection;
    private final RowTransformer transformer;

    public CollectionHandler(Collection collection, RowTransformer transformer) {
        this.collection = collection;
        this.transformer = transformer;
    }

    public Object handle(ResultSet resultSet) throws SQLException {
        while (resultSet.next()) {
            // The transformer sees the cursor already on the current row.
            collection.add(transformer.createObjectFromResultSetRow(resultSet));
        }
        return collection;
    }
}
