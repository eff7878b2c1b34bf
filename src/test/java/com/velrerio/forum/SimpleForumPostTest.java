/*
 * Checks three things. Replies come back in date order, and a reply with an already-used date is
 * dropped. Null title, body and date are refused with NullArgumentException. Users are equal only
 * when all four constructor fields match.
 */
package com.velrerio.forum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import junit.framework.TestCase;

import org.apache.commons.lang.NullArgumentException;

public class SimpleForumPostTest extends TestCase {

  public void testRepliesKeptInDateOrderAndSameDateNotAdded() {
    SimpleForumPost post = new SimpleForumPost();
    // Added later-first so that reply order must come from the dates, not from insertion; the
    // third reply shares earlier's date of 1000 ms and is expected to be left out.
    SimpleForumPost later = createReply(2000);
    SimpleForumPost earlier = createReply(1000);
    post.createReply(later);
    post.createReply(earlier);
    post.createReply(createReply(1000));

    assertEquals(Arrays.asList(earlier, later), new ArrayList<ForumPost>(post.getReplies()));
  }

  public void testNullTitleBodyAndDateRefused() {
    SimpleForumPost post = new SimpleForumPost();
    try {
      post.setTitle(null);
      fail();
    } catch (NullArgumentException expected) {
    }
    try {
      post.setBody(null);
      fail();
    } catch (NullArgumentException expected) {
    }
    try {
      post.setDateTime(null);
      fail();
    } catch (NullArgumentException expected) {
    }
  }

  public void testUsersEqualOnlyWhenAllFieldsAre() {
    assertEquals(new SimpleForumUser("n", "a", null, "d"), new SimpleForumUser("n", "a", null, "d"));
    // Null and the empty string must count as different values.
    assertFalse(new SimpleForumUser("n", "a", null, "d").equals(new SimpleForumUser("n", "a", "", "d")));
  }

  private SimpleForumPost createReply(long time) {
    SimpleForumPost reply = new SimpleForumPost();
    reply.setDateTime(new Date(time));
    return reply;
  }
}
