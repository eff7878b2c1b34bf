package com.velrerio.forum.sql;

import com.velrerio.db.handlers.RowTransformer;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Creates a forum object from a result set row
 *
 * The row specifies what values the following forum methods
 * will return
 * <ul>
 *   <li>{@link SqlForum#getId() id}</li>
 * </ul>
 */
class SqlForumFactory implements RowTransformer {

    private SqlRepository sqlRepository;

    SqlForumFactory(SqlRepository sqlRepository) {

        this.sqlRepository = sqlRepository;
    }

    public Object createObjectFromResultSetRow(ResultSet resultSet) throws SQLException {
        // The id is read by position, so the query feeding this factory must select forum_id as
        // its first column.
        String forumId = resultSet.getString(1);

        // Each row yields a new forum bound to the same repository, so two reads of one id give
        // two distinct objects.
        return new SqlForum(sqlRepository, forumId);
    }

    public Class getClassOfCreatedObjects() {
        return SqlForum.class;
    }

}
