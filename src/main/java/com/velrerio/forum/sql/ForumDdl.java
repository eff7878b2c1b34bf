/*
 * Supplies database-specific CREATE TABLE statements for the forum's three tables.
 */
package com.velrerio.forum.sql;

public interface ForumDdl {
    String getForumsDdl();
    String getThreadsDdl();
    String getPostsDdl();
}
