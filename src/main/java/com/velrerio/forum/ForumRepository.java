/*
 * Declares the top-level store that creates forums and looks up forums, threads and posts by id.
 */
package com.velrerio.forum;

import java.util.Collection;

public interface ForumRepository {
  Forum createForum(String forumId);
  Collection<Forum> getForums();
  Forum getForum(String forumId);
  ForumThread getThread(String threadId);
  ForumPost getPost(String postId);
}
