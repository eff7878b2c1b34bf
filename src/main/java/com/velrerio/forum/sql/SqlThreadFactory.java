/*
 * Builds a SqlThread from the thread_id and forum_id columns of each row, sharing this factory's
 * repository and forum across every thread it makes.
 */
package com.velrerio.forum.sql;

import com.velrerio.db.handlers.RowTransformer;
import com.velrerio.forum.Forum;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Creates a thread using a certain repository from a result set
 */
class SqlThreadFactory implements RowTransformer {
    private SqlRepository sqlRepository;

    /**
     * May be null; threads then load their forum by forum_id on the first getForum call.
     */
    private final Forum forum;

    SqlThreadFactory(SqlRepository sqlRepository, Forum forum) {
        this.sqlRepository = sqlRepository;
        this.forum = forum;
    }


    public Object createObjectFromResultSetRow(ResultSet resultSet) throws SQLException {
        String threadId = resultSet.getString("thread_id");
        String forumId = resultSet.getString("forum_id");

        return new SqlThread(threadId, sqlRepository, forumId, forum);
    }

    public Class getClassOfCreatedObjects() {
        return SqlThread.class;
    }
}
