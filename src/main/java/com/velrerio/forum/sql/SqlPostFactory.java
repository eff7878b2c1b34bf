/*
 * Turns each row of a forum_posts query into a SqlPost, reading columns by their unqualified
 * names. Any query using it must therefore select at least the POST_COLUMNS fields. Every post it
 * builds shares this factory's repository and thread; with a null thread, each post fetches its
 * own thread later.
 */
package com.velrerio.forum.sql;

import com.velrerio.db.handlers.RowTransformer;
import com.velrerio.forum.SimpleForumUser;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Creates a posts using a certain repository from a result set
 */
class SqlPostFactory implements RowTransformer {


    /**
     * Qualified with the table name so the list works in joins with forum_threads, as the search
     * queries need.
     */
    static final String POST_COLUMNS =
          "forum_posts.post_id, "
        + "forum_posts.thread_id, "
        + "forum_posts.parent_post_id, "
        + "forum_posts.title, "
        + "forum_posts.body, "
        + "forum_posts.datetime, "
        + "forum_posts.view_count, "
        + "forum_posts.user_name, "
        + "forum_posts.user_alias, "
        + "forum_posts.user_email_address, "
        + "forum_posts.userdata, "
        + "forum_posts.hidden";
    private SqlRepository repository;

    private final SqlThread thread;

    SqlPostFactory(SqlRepository repository, SqlThread thread) {
        this.repository = repository;
        this.thread = thread;
    }

    public Object createObjectFromResultSetRow(ResultSet resultSet) throws SQLException {
        String postId = resultSet.getString("post_id");
        String threadId = resultSet.getString("thread_id");
        SqlPost forumPost = new SqlPost(postId, repository, threadId, thread);

        forumPost.setParentPostId(resultSet.getString("parent_post_id"));
        forumPost.setTitle(resultSet.getString("title"));
        forumPost.setBody(resultSet.getString("body"));
        // getTimestamp returns null for SQL NULL, and setDateTime would then throw.
        forumPost.setDateTime(resultSet.getTimestamp("datetime"));
        // getInt returns 0 when view_count is SQL NULL.
        forumPost.setViewCount(resultSet.getInt("view_count"));

        String name = resultSet.getString("user_name");
        String alias = resultSet.getString("user_alias");
        String emailAddress = resultSet.getString("user_email_address");
        String data = resultSet.getString("userdata");
        // The user is rebuilt from the four user columns stored on the post row.
        forumPost.setUser(new SimpleForumUser(name, alias, emailAddress, data));

        // getBoolean returns false for SQL NULL, which counts the post as visible.
        forumPost.setHidden(resultSet.getBoolean("hidden"));

        return forumPost;
    }

    public Class getClassOfCreatedObjects() {
        return SqlPost.class;
    }
}
