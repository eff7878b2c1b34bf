/*
 * Declares a forum: listing, creating and looking up its threads by id, and term searches over its
 * threads and posts.
 */
package com.velrerio.forum;

import java.util.List;

public interface Forum {
  List<ForumThread> getThreads();
  ForumThread createThread(ForumPost topPost);
  String getId();
  ForumThread getThread(String threadId);
  List<ForumThread> searchThreads(String[] searchTerms);
  List<ForumPost> searchPosts(String[] searchTerms);
}
