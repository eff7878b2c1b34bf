package com.velrerio.forum.sql;

import com.velrerio.db.DataSourceDatabase;
import com.velrerio.db.Database;
import com.velrerio.db.DatabaseCommand;
import com.velrerio.db.DatabaseConnection;
import com.velrerio.db.DatabaseException;
import com.velrerio.db.commands.InsertIntoTableDatabaseCommand;
import com.velrerio.db.commands.SqlQueryDatabaseCommand;
import com.velrerio.db.commands.SqlUpdateCommand;
import com.velrerio.db.commands.TransactionDatabaseCommand;
import com.velrerio.db.commands.UpdateTableWhereColumnEqualsDatabaseCommand;
import com.velrerio.db.exceptions.IntegrityConstraintViolationException;
import com.velrerio.db.handlers.CollectionHandler;
import com.velrerio.db.handlers.SingleObjectHandler;
import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumPost;
import com.velrerio.forum.ForumRepository;
import com.velrerio.forum.ForumThread;
import com.velrerio.forum.ForumUser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.ddlutils.io.DatabaseIO;
import org.xml.sax.InputSource;

/**
 * Access to a SQL database for storing and retrieving forum info
 *
 * The table name to column name mapping is important:
 *
 * <ul>
 *     <li>forum_forums
 *         <ul>
 *             <li>forum_id</li>
 *         </ul>
 *     </li>
 *     <li>forum_threads
 *         <ul>
 *             <li>thread_id</li>
 *             <li>forum_id</li>
 *         </ul>
 *     </li>
 *     <li>forum_posts
 *         <ul>
 *             <li>post_id</li>
 *             <li>parent_post_id</li>
 *             <li>thread_id</li>
 *             <li>datetime</li>
 *             <li>user_alias</li>
 *             <li>user_email_address</li>
 *             <li>title</li>
 *             <li>body</li>
 *         </ul>
 *     </li>
 * </ul>
 */

public class SqlRepository implements ForumRepository {
    protected Database database;

    @Override
    public String toString() {
        return ClassUtils.getShortClassName(getClass()) + "(" + database + ")";
    }

    public SqlRepository(DataSource dataSource) {
        InputSource forumDdl = new InputSource(getClass().getResourceAsStream("/com/velrerio/forum/sql/forum.ddl"));
        org.apache.ddlutils.model.Database databaseDdl = new DatabaseIO().read(forumDdl);

        // Every command goes through the table-creating wrapper, so the tables from forum.ddl are
        // created on the first missing-table error.
        database = new TableCreatingDatabase(new DataSourceDatabase(dataSource), databaseDdl);

    }

    public Forum getForum(String id) {
        return (Forum) database.execute(new SqlQueryDatabaseCommand(
                "SELECT forum_id from forum_forums WHERE forum_id = ?",
                new Object[] {id},
                new SingleObjectHandler(new SqlForumFactory(this))));
    }

    List<ForumThread> getForumThreadsWithNewestPosts(final SqlForum forum) {
        return (List<ForumThread>) database.execute(new SqlQueryDatabaseCommand(
                "SELECT ft.thread_id, ft.forum_id\n" +
                        "FROM forum_threads ft\n" +
                        "JOIN (SELECT thread_id, MAX(datetime) datetime FROM forum_posts GROUP BY thread_id) np\n" +
                        "ON ft.thread_id = np.thread_id\n" +
                        "WHERE ft.forum_id = ?\n" +
                        "ORDER BY np.datetime DESC\n",
                new Object[]{forum.getId()},
                new CollectionHandler(new ArrayList<ForumThread>(), new SqlThreadFactory(this, forum))));
    }

    ForumThread createThread(final Forum forum, final ForumPost post) {

        // The thread row and its first post are written in one transaction, so neither is kept
        // without the other.
        String threadId = (String) database.execute(new TransactionDatabaseCommand() {

            public Object executeInTransaction(DatabaseConnection connection) throws DatabaseException {
                Object newThreadId = new InsertIntoTableDatabaseCommand("forum_threads", new Object[][]{
                    {"forum_id", forum.getId()}
                }).executeOn(connection);

                // The generated key is turned into a string because ids are passed as strings
                // everywhere else.
                String threadId = "" + newThreadId;

                // A null parent id makes this the thread's top post.
                createPost(connection, threadId, null, post);

                return threadId;
            }
        });

        // The thread is built without a second query, and its posts are loaded when first asked
        // for.
        return new SqlThread(threadId, this, forum.getId(), forum);
    }

    public List<Forum> getForums() {
        return (List<Forum>) database.execute(new SqlQueryDatabaseCommand(
                "SELECT forum_id FROM forum_forums",
                null,
                new CollectionHandler(new ArrayList<Forum>(), new SqlForumFactory(this))));
    }

    public Forum createForum(String forumId) {
        try {
            // forum_id is an INT column, so an id that is not a number throws a
            // NumberFormatException here instead of a database error.
            database.execute(new InsertIntoTableDatabaseCommand("forum_forums", new Object[][]{
                    {"forum_id", Integer.valueOf(forumId)}
            }));
        } catch (DatabaseException dbe) {
            // The cause chain is searched because the constraint error may be wrapped; a duplicate
            // id returns the existing forum instead of failing.
            for (Throwable t = dbe; null != t; t = t.getCause()) {
                if (t instanceof IntegrityConstraintViolationException) {
                    return getForum(forumId);
                }
            }
            throw dbe;
        }

        return new SqlForum(this, forumId);
    }

    /**
     * Searches threads, with restriction to a forum and a list of search terms
     * @param forum forum to search in, or <code>null</code> to search all forums
     * @param strings list of search strings - all must match
     * @return a list of threads that match all the strings in the forum, or in all forums
     */
    List<ForumThread> searchThreads(final Forum forum, String[] strings) {
        // Each search term adds one AND clause plus three bound parameters, kept in the same order
        // as the placeholders.
        List whereClauses = new ArrayList();
        List parameters = new ArrayList();

        buildSearchClauses(strings, whereClauses, parameters);

        // A given forum limits the search to its threads.
        if (null != forum) {
            whereClauses.add("forum_threads.forum_id = ?");
            parameters.add(forum.getId());
        }

        // Grouping collapses a thread matched by several posts into one row.
        String sql = "SELECT forum_threads.thread_id, forum_threads.forum_id " +
                "FROM forum_posts " +
                "JOIN forum_threads ON forum_threads.thread_id = forum_posts.thread_id" +
                (whereClauses.isEmpty() ? "" : " WHERE " + StringUtils.join(whereClauses.iterator(), " AND ")) +
                " GROUP BY forum_threads.thread_id, forum_threads.forum_id";

        // The null forum makes each thread fetch its forum only when asked.
        return (List<ForumThread>) database.execute(new SqlQueryDatabaseCommand(sql,
                (String[]) parameters.toArray(new String[parameters.size()]),
                new CollectionHandler(new ArrayList<ForumThread>(), new SqlThreadFactory(this, null))));
    }

    /**
     * Searches post, with restriction to a forum and a list of search terms
     * @param forum forum to search in, or <code>null</code> to search all forums
     * @param strings list of search strings - all must match
     * @return a list of posts that match all the strings in the forum, or in all forums
     */
    List<ForumPost> searchPosts(Forum forum, String[] strings) {
        List whereClauses = new ArrayList();
        List parameters = new ArrayList();

        buildSearchClauses(strings, whereClauses, parameters);

        // A given forum limits the search to its threads.
        if (null != forum) {
            whereClauses.add("forum_threads.forum_id = ?");
            parameters.add(forum.getId());
        }

        String sql = "SELECT " + SqlPostFactory.POST_COLUMNS + " FROM forum_posts " +
                "JOIN forum_threads ON forum_threads.thread_id = forum_posts.thread_id" +
                (whereClauses.isEmpty() ? "" : " WHERE " + StringUtils.join(whereClauses.iterator(), " AND "));

        return (List<ForumPost>) database.execute(new SqlQueryDatabaseCommand(sql,
                (String[]) parameters.toArray(new String[parameters.size()]),
                new CollectionHandler(new ArrayList<ForumPost>(), new SqlPostFactory(this, null))));
    }

    private void buildSearchClauses(String[] strings, List whereClauses, List parameters) {
        // A null term array adds no clauses at all.
        if (null == strings) {
            return;
        }

        for (String string : strings) {
            // '!' escapes LIKE wildcards and itself, so each term matches literally; for example
            // "50%_x" becomes "%50!%!_x%".
            String escapedLikeClause = "%" + string.replaceAll("([!%_\\[])", "!$1") + "%";
            whereClauses.add("( forum_posts.title LIKE ? ESCAPE '!'"
                    + " OR forum_posts.body LIKE ? ESCAPE '!'"
                    + " OR forum_posts.user_alias LIKE ? ESCAPE '!'"
                    + " )");
            // The same pattern is bound three times, once for each OR'd column.
            parameters.add(escapedLikeClause);
            parameters.add(escapedLikeClause);
            parameters.add(escapedLikeClause);
        }
    }

    public ForumThread getThread(String threadId) {
        return getSqlThread(threadId, null);
    }

    SqlThread getSqlThread(String threadId, final Forum forum) {
        return (SqlThread) database.execute(new SqlQueryDatabaseCommand(
                "SELECT forum_threads.thread_id,forum_threads.forum_id FROM forum_threads WHERE forum_threads.thread_id = ?",
                new Object[] {threadId},
                new SingleObjectHandler(new SqlThreadFactory(this, forum))));
    }

    public ForumPost getPost(String id) {
        // Gives a post whose thread is loaded by id when first needed.
        return (ForumPost) database.execute(new SqlQueryDatabaseCommand(
                "SELECT " + SqlPostFactory.POST_COLUMNS + " FROM forum_posts WHERE post_id = ?",
                new Object[] {id},
                new SingleObjectHandler(new SqlPostFactory(this, null))));
    }

    /**
     * Creates a post in a transaction
     *
     * @param connection connection to run the queries on
     * @param threadId thread to add in
     * @param parentPostId post that receives this post as a reply
     * @param post details to store in the database
     * @return id of the newly created post
     */
    private String createPost(DatabaseConnection connection, String threadId, String parentPostId, ForumPost post) {
        // The user must be set, since its fields are read without a null check.
        ForumUser user = post.getUser();
        return new InsertIntoTableDatabaseCommand("forum_posts", new Object[][]{

                {"thread_id", threadId},
                {"parent_post_id", parentPostId},
                {"datetime", new Timestamp(post.getDateTime().getTime())},
                {"user_name", user.getName()},
                {"user_alias", user.getAlias()},
                {"user_email_address", user.getEmailAddress()},
                {"userdata", user.getData()},
                {"title", post.getTitle()},
                {"body", post.getBody()},
                {"hidden", post.isHidden()}
        }).executeOn(connection).toString();
    }

    void incrementPostViewCount(String postId) {
        // Note: this is *not* synchronized. It might be a good idea to spend some time ensuring that this works
        // in a parallel environment.
        database.execute(new SqlUpdateCommand("UPDATE forum_posts SET view_count = view_count + 1 WHERE post_id = ?",
                new Object[] {postId}));
    }

    String createPostReply(final String threadId, final String postId, final ForumPost forumPost) {
        return (String) database.execute(new DatabaseCommand() {
            public Object executeOn(DatabaseConnection connection) throws DatabaseException {
                // The reply is stored as a single command, not in a transaction.
                return createPost(connection, threadId, postId, forumPost);
            }
        });
    }

    SqlPostsSet getThreadPosts(SqlThread thread) {
        return (SqlPostsSet) database.execute(new SqlQueryDatabaseCommand(
                "SELECT " + SqlPostFactory.POST_COLUMNS + " FROM forum_posts WHERE thread_id = ? ORDER BY datetime, post_id",
                new Object[] {thread.getId()},
                new CollectionHandler(new SqlPostsSet(), new SqlPostFactory(this, thread))));
    }

    void hidePost(String postId, boolean hidden) {
        // The flag is written as a Boolean object for the column update.
        database.execute(new UpdateTableWhereColumnEqualsDatabaseCommand("forum_posts", "post_id", postId,
                new Object[][] {{"hidden", new Boolean(hidden)}}));
    }
}
