/*
 * Shell command that adds a reply to an existing post, locating it by forum, thread and post id in
 * that order and stopping with a message at the first id not found. The reply's title and body are
 * the parent's, prefixed with "reply to ". The new reply is fetched back from the thread by the id
 * that createReply returns, then printed.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumPost;
import com.velrerio.forum.ForumRepository;
import com.velrerio.forum.ForumThread;
import com.velrerio.forum.SimpleForumPost;
import com.velrerio.forum.SimpleForumUser;

import java.io.PrintStream;

public class CreatePostCommand implements ForumShellCommand {
  public void execute(ForumRepository repository, PrintStream out, String[] commandParameters) {
    // Indexes 0 to 2 are present because the shell runs a command only when the parameter count
    // equals the length of getParameterNames().
    String forumId = commandParameters[0];
    String threadId = commandParameters[1];
    String postId = commandParameters[2];

    Forum forum = repository.getForum(forumId);
    // An unknown forum, thread or post id is reported rather than failing.
    if (null == forum) {
      out.println("No forum with id " + forumId);
      return;
    }
    ForumThread thread = forum.getThread(threadId);
    if (null == thread) {
      out.println("No thread with id " + threadId);
      return;
    }
    ForumPost post = thread.getPost(postId);
    if (null == post) {
      out.println("No post with id " + postId);
      return;
    }

    // The reply has an empty user; the new post's date is set at construction.
    SimpleForumPost newReply = new SimpleForumPost("reply to " + post.getTitle(), "reply to " + post.getBody(),
        new SimpleForumUser("", "", "", ""));
    String replyId = post.createReply(newReply);
    ForumPost reply = thread.getPost(replyId);

    out.println("Created " + reply);
  }

  public String[] getParameterNames() {
    return new String[] {"forum-id", "thread-id", "post-id"};
  }

  public String getPurpose() {
    return "Create post";
  }
}
