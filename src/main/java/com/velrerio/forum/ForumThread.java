/*
 * Declares a thread: its top and newest posts, post lookup by id, and post counts.
 */
package com.velrerio.forum;

public interface ForumThread {
  ForumPost getTopPost();
  ForumPost getNewestPost();
  String getId();
  ForumPost getPost(String postId);
  int getPostCount();
  int getVisiblePostCount();
  Forum getForum();
}
