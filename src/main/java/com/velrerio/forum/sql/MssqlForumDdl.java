/*
 * Holds the SQL Server CREATE TABLE text for forums, threads and posts as constants, and each
 * getter returns its constant as it stands. Threads reference forums and posts reference threads,
 * so the statements must run in the order forums, threads, posts.
 */
package com.velrerio.forum.sql;

public class MssqlForumDdl implements ForumDdl {

    /**
     * forum_id has no IDENTITY, so every insert must supply the id itself.
     */
    private static final String MSSQL_DDL__FORUMS =
            "CREATE TABLE forum_forums (\n"
                    + "forum_id INT NOT NULL PRIMARY KEY\n"
                    + ")";

    /**
     * IDENTITY makes the server assign thread_id on insert, so inserts leave it out.
     */
    private static final String MSSQL_DDL__THREADS =
            "CREATE TABLE forum_threads (\n"
                    + "thread_id INT NOT NULL IDENTITY PRIMARY KEY,\n"
                    + "forum_id INT NOT NULL,\n"
                    + "FOREIGN KEY (forum_id) REFERENCES forum_forums(forum_id)\n"
                    + ")";

    /**
     * parent_post_id is nullable and has no foreign key, so the database never checks it against
     * an existing post. view_count and hidden take 0 when an insert omits them. NVARCHAR and NTEXT
     * store Unicode text.
     */
    private static final String MSSQL_DDL__POSTS =
            "CREATE TABLE forum_posts (\n"
                    + "post_id INT NOT NULL IDENTITY PRIMARY KEY,\n"
                    + "thread_id INT NOT NULL,\n"
                    + "parent_post_id INT,\n"
                    + "datetime DATETIME NOT NULL,\n"
                    + "view_count INT NOT NULL DEFAULT 0,\n"
                    + "user_name NVARCHAR(255),\n"
                    + "user_alias NVARCHAR(255),\n"
                    + "user_email_address NVARCHAR(255),\n"
                    + "userdata NTEXT,\n"
                    + "title NTEXT NOT NULL,\n"
                    + "body NTEXT NOT NULL,\n"
                    + "hidden BIT NOT NULL DEFAULT 0,\n"
                    + "FOREIGN KEY (thread_id) REFERENCES forum_threads(thread_id)\n"
                    + ")";


    public String getForumsDdl() {
        return MSSQL_DDL__FORUMS;
    }

    public String getThreadsDdl() {
        return MSSQL_DDL__THREADS;
    }

    public String getPostsDdl() {
        return MSSQL_DDL__POSTS;
    }
}
