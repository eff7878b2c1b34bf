package com.velrerio.forum.sql;

import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumPost;
import com.velrerio.forum.ForumThread;

import java.util.SortedSet;

/**
 * This class is responsible for containing the topic post and the newest post.
 * To optimize this, the getTopPost and getNewestPost posts retrieve all the posts
 * at once and build a map for quick access, then later calls simply look in that map.
 */
class SqlThread implements ForumThread {

    private final String id;
    private SqlRepository repository;
    private SqlPostsSet postsSet;
    private final String forumId;
    private Forum forum;

    /**
     * Creates a thread.
     *
     * @param forum a forum to use, or <code>null</code> to be able to postpone retrieving the forum to method call
     */
    SqlThread(String id, SqlRepository repository, String forumId, Forum forum) {
        this.id = id;
        this.repository = repository;
        this.forumId = forumId;
        this.forum = forum;
    }

    public ForumPost getTopPost() {
        return getSqlPosts().getTopPost();
    }

    public ForumPost getNewestPost() {
        return getSqlPosts().getNewestPost();
    }

    public String getId() {
        return id;
    }

    private SqlPostsSet getSqlPosts() {
        if (null == postsSet) {
            // The first call to any post accessor loads every post of the thread in one query.
            postsSet = repository.getThreadPosts(this);
        }

        return postsSet;
    }

    public ForumPost getPost(String postId) {
        return getSqlPosts().getPost(postId);
    }

    public int getPostCount() {
        return getSqlPosts().size();
    }

    public int getVisiblePostCount() {
        return getSqlPosts().getVisiblePostCount();
    }

    public Forum getForum() {
        if (null == forum) {
            // The forum is fetched only once and then kept.
            forum = repository.getForum(forumId);
        }

        return forum;
    }

    @Override
    public String toString() {
        // Building this string loads all posts if they are not loaded yet.
        return "thread " + id + " with " + getSqlPosts().size() + " posts, top " + getTopPost() + ", and newest " + getNewestPost();
    }

    String createPostReply(String postId, ForumPost forumPost) {
        String replyId = repository.createPostReply(id, postId, forumPost);

        // caches only make sense when their data is *not* going to change. We don't really know what changed here, so
        // clearing the cache is the safest thing to do.
        this.postsSet = null;

        return replyId;
    }

    SortedSet<ForumPost> getPostReplies(ForumPost post) {
        // Looks up replies by id in the loaded set, so a post from another thread yields an empty
        // set.
        return getSqlPosts().getPostReplies(post.getId());
    }

    void incrementPostViewCount(String postId) {
        repository.incrementPostViewCount(postId);
        this.postsSet = null;
    }

    void hidePost(String postId, boolean hidden) {
        repository.hidePost(postId, hidden);
        // The visible post count was taken when the posts were loaded.
        this.postsSet = null;
    }
}
