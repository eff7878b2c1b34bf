/*
 * Shell command that prints a thread's posts as a tree. It finds the thread by forum and thread
 * id, then walks from the top post through its replies.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumPost;
import com.velrerio.forum.ForumRepository;
import com.velrerio.forum.ForumThread;

import java.io.PrintStream;

public class ListPostsCommand implements ForumShellCommand {
  public void execute(ForumRepository repository, PrintStream out, String[] commandParameters) {
    String forumId = commandParameters[0];
    String threadId = commandParameters[1];

    Forum forum = repository.getForum(forumId);
    // An unknown forum or thread id is reported rather than failing.
    if (null == forum) {
      out.println("No forum with id " + forumId);
      return;
    }
    ForumThread thread = forum.getThread(threadId);
    if (null == thread) {
      out.println("No thread with id " + threadId);
      return;
    }

    ForumPost post = thread.getTopPost();

    printPostTree("", post, out);
  }

  /**
   * Prints the post, then recurses into each reply with two more spaces of indent, so depth shows
   * as indentation, e.g. a reply to a reply starts with four spaces; replies appear in the order
   * getReplies yields them.
   */
  private void printPostTree(String indent, ForumPost post, PrintStream out) {
    out.println(indent + post);
    for (ForumPost forumPost : post.getReplies()) {
      printPostTree(indent + "  ", forumPost, out);
    }
  }

  public String[] getParameterNames() {
    return new String[] {"forum-id", "thread-id"};  
  }

  public String getPurpose() {
    return "List posts";
  }
}
