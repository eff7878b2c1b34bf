/*
 * Represents a forum by nothing more than its id and the repository it came from. Each query
 * method delegates to that repository and passes this forum along, so results are tied to it and
 * every call reads the database afresh.
 */
package com.velrerio.forum.sql;

import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumPost;
import com.velrerio.forum.ForumThread;

import java.util.List;

class SqlForum implements Forum {

    private final String id;
    private final SqlRepository forumRepository;

    SqlForum(SqlRepository forumRepository, String id) {
        this.id = id;
        this.forumRepository = forumRepository;
    }

    public List<ForumThread> getThreads() {
        return forumRepository.getForumThreadsWithNewestPosts(this);
    }

    public ForumThread createThread(ForumPost post) {
        return forumRepository.createThread(this, post);
    }

    public String getId() {
        return id;
    }

    /**
     * The repository finds the thread by id alone, without checking its forum; this forum is only
     * handed to the thread it builds.
     */
    public ForumThread getThread(String threadId) {
        return forumRepository.getSqlThread(threadId, this);
    }

    public List<ForumThread> searchThreads(String[] strings) {
        return forumRepository.searchThreads(this, strings);
    }

    public List<ForumPost> searchPosts(String[] strings) {
        return forumRepository.searchPosts(this, strings);
    }

    @Override
    public String toString() {
        return "forum " + id + " in repository " + forumRepository;
    }
}
