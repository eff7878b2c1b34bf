/*
 * Keeps a post's title, body, user, date, view count and hidden flag in memory, with replies held
 * in a set ordered by date. The setters reject a null title, body or date, and the date is copied
 * on the way in and out, so callers cannot change the stored value. Id, thread and parent are
 * always null here, so createReply returns whatever id the added reply reports, which is null when
 * that reply is another SimpleForumPost.
 */
package com.velrerio.forum;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.NullArgumentException;

public class SimpleForumPost implements ForumPost {

  private String title = "";
  private String body = "";
  private ForumUser user = new SimpleForumUser("", "", "", "");
  /**
   * Defaults to the moment of construction; setDateTime replaces it.
   */
  private Date dateTime = new Date();
  private int viewCount;
  /**
   * Ordered by DATETIME_COMPARATOR, so a reply whose date equals that of a reply already held
   * compares as equal and is not added.
   */
  private SortedSet<ForumPost> replies = new TreeSet<ForumPost>(DATETIME_COMPARATOR);
  private boolean hidden;

  /**
   * Compares posts by date alone, earliest first; it orders the replies set.
   */
  static public final Comparator<ForumPost> DATETIME_COMPARATOR = new Comparator<ForumPost>() {
    public int compare(ForumPost o1, ForumPost o2) {
      return o1.getDateTime().compareTo(o2.getDateTime());
    }
  };

  public SimpleForumPost() {}
  /**
   * Goes through the setters, so a null title or body throws NullArgumentException; user is not
   * checked and may be null.
   */
  public SimpleForumPost(String title, String body, ForumUser user) {
    setTitle(title);
    setBody(body);
    setUser(user);
  }

  public String getId() {
    return null;
  }

  public ForumThread getThread() {
    return null;
  }

  public ForumPost getParentPost() {
    return null;
  }

  public String getTitle() {
    return title;
  }

  public Date getDateTime() {
    // Returns a copy, so a caller that changes it does not alter this post's date.
    return (Date) dateTime.clone();
  }

  public String getBody() {
    return body;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void hide(boolean hidden) {
    this.hidden = hidden;
  }

  public ForumUser getUser() {
    return user;
  }

  public void incrementViewCount() {
    viewCount++;
  }

  public int getViewCount() {
    return viewCount;
  }

  /**
   * Returns forumPost.getId(), so the result is null when the reply is a SimpleForumPost.
   */
  public String createReply(ForumPost forumPost) {
    replies.add(forumPost);

    return forumPost.getId();
  }

  public void setTitle(String title) {
    if (null == title) {
      throw new NullArgumentException("title");
    }

    this.title = title;
  }

  public void setBody(String body) {
    if (null == body) {
      throw new NullArgumentException("body");
    }

    this.body = body;
  }

  public void setUser(ForumUser user) {
    this.user = user;
  }
  
  public void setDateTime(Date dateTime) {
    if (null == dateTime) {
      throw new NullArgumentException("dateTime");
    }

    // Stores a copy, so later changes to the caller's Date do not move this post.
    this.dateTime = (Date) dateTime.clone();
  }

  public SortedSet<ForumPost> getReplies() {
    // Read-only view; replies can be added only through createReply.
    return Collections.unmodifiableSortedSet(replies);
  }

}
