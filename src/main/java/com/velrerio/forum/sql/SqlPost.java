/*
 * Represents a post, with plain setters filling in its fields. Hiding, replying, reading replies,
 * finding the parent and counting views all go through the post's thread, which writes to the
 * repository. The thread is either passed in or, when null, fetched by threadId on first need and
 * then kept. hide and incrementViewCount update the database before changing the local field, so
 * the object matches what was written.
 */
package com.velrerio.forum.sql;

import com.velrerio.forum.ForumPost;
import com.velrerio.forum.ForumThread;
import com.velrerio.forum.ForumUser;

import java.util.Date;
import java.util.SortedSet;

/**
 * A post
 *
 * Depends on the repository and the thread for some
 * functionality, so this is a highly-coupled class.
 */
class SqlPost implements ForumPost {

    private String title;

    private ForumUser user;

    /**
     * Stays at construction time unless setDateTime replaces it.
     */
    private Date dateTime = new Date();

    private String body;

    private int viewCount;

    private SqlRepository repository;

    private final String threadId;

    private SqlThread thread;

    private final String id;

    private String parentPostId;

    private boolean hidden;

    SqlPost(String id, SqlRepository repository, String threadId, SqlThread thread) {

        this.id = id;
        this.repository = repository;
        this.threadId = threadId;
        this.thread = thread;
    }

    public void setUser(ForumUser user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public ForumUser getUser() {
        return user;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a copy so callers cannot alter the stored date.
     */
    public Date getDateTime() {
        return (Date) dateTime.clone();
    }

    public String getBody() {
        return body;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * The thread drops its cached posts after writing, so later thread queries see the new state.
     */
    public void hide(boolean hidden) {
        getSqlThread().hidePost(id, hidden);
        setHidden(hidden);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public SortedSet<ForumPost> getReplies() {
        return getSqlThread().getPostReplies(this);
    }

    public void incrementViewCount() {
        getSqlThread().incrementPostViewCount(id);
        viewCount++;
    }

    @Override
    public String toString() {
        return "post " + id + " '" + title + "' created at " + dateTime;
    }

    public void setDateTime(Date dateTime) {
        // Copies the date; a null argument throws NullPointerException on clone.
        this.dateTime = (Date) dateTime.clone();
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String createReply(ForumPost forumPost) {
        return getSqlThread().createPostReply(id, forumPost);
    }

    public String getId() {
        return id;
    }

    public String getParentPostId() {
        return parentPostId;
    }

    public void setParentPostId(String parentPostId) {
        this.parentPostId = parentPostId;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public ForumThread getThread() {
        return getSqlThread();
    }

    public ForumPost getParentPost() {
        return getSqlThread().getPost(parentPostId);
    }

    private SqlThread getSqlThread() {
        if (null == thread) {
            // The thread is fetched with a null forum, so it loads its forum by id only when
            // asked.
            thread = repository.getSqlThread(threadId, null);
        }

        return thread;
    }
}
