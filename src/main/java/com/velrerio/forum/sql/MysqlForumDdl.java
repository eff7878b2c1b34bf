/*
 * Holds the MySQL CREATE TABLE text for forums, threads and posts, and each getter returns its
 * constant as it stands. All three tables use the InnoDB engine, which enforces the declared
 * foreign keys. Run the statements forums first, then threads, then posts, because each later
 * table references the one before it.
 */
package com.velrerio.forum.sql;

public class MysqlForumDdl implements ForumDdl {

    private static final String MYSQL_DDL__FORUMS =
            "CREATE TABLE forum_forums (\n"
                    + "    forum_id INT NOT NULL PRIMARY KEY\n"
                    + ") ENGINE=InnoDB";

    private static final String MYSQL_DDL__THREADS =
            "CREATE TABLE forum_threads (\n"
                    + "    thread_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,\n"
                    + "    forum_id INT NOT NULL,\n"
                    + "    FOREIGN KEY (forum_id) REFERENCES forum_forums(forum_id)\n"
                    + ") ENGINE=InnoDB";

    /**
     * AUTO_INCREMENT assigns post_id. parent_post_id is nullable and has no foreign key. Only this
     * table sets CHARACTER SET utf8, so forums and threads use the database default.
     */
    private static final String MYSQL_DDL__POSTS =
            "CREATE TABLE forum_posts (\n"
                    + "    post_id INT NOT NULL PRIMARY KEY AUTO_INCREMENT,\n"
                    + "    thread_id INT NOT NULL,\n"
                    + "    parent_post_id INT,\n"
                    + "    datetime DATETIME NOT NULL,\n"
                    + "    view_count INT NOT NULL DEFAULT 0,"
                    + "    user_name VARCHAR(255),\n"
                    + "    user_alias VARCHAR(255),\n"
                    + "    user_email_address VARCHAR(255),\n"
                    + "    userdata TEXT,\n"
                    + "    title TEXT NOT NULL,\n"
                    + "    body TEXT NOT NULL,\n"
                    + "    hidden BIT NOT NULL DEFAULT 0,\n"
                    + "    FOREIGN KEY (thread_id) REFERENCES forum_threads(thread_id)) ENGINE=InnoDB CHARACTER SET utf8";

    /**
     * Holds no state, so every instance returns the same shared strings.
     */
    public MysqlForumDdl() {
    }

    public String getForumsDdl() {
        return MYSQL_DDL__FORUMS;
    }

    public String getThreadsDdl() {
        return MYSQL_DDL__THREADS;
    }

    public String getPostsDdl() {
        return MYSQL_DDL__POSTS;
    }
}
