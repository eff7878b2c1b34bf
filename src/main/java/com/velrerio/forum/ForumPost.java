/*
 * Declares a post: its id, thread and parent links, author, date, text, a hidden flag, a view
 * counter and a sorted set of replies.
 */
package com.velrerio.forum;

import java.util.Date;
import java.util.SortedSet;

public interface ForumPost {
  String getId();
  ForumThread getThread();
  ForumPost getParentPost();
  ForumUser getUser();
  Date getDateTime();
  String getTitle();
  String getBody();
  boolean isHidden();
  void hide(boolean hidden);
  void incrementViewCount();
  int getViewCount();
  /**
   * Adds the given post as a reply and returns an id for it.
   */
  String createReply(ForumPost forumPost);
  SortedSet<ForumPost> getReplies();
}
