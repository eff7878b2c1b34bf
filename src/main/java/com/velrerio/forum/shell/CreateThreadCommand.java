/*
 * Shell command that starts a new thread in the forum named by its one parameter, hands the forum
 * a fresh top post and prints the thread it returns. An unknown forum id is reported and nothing
 * is created.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumRepository;
import com.velrerio.forum.ForumThread;
import com.velrerio.forum.SimpleForumPost;
import com.velrerio.forum.SimpleForumUser;

import java.io.PrintStream;

public class CreateThreadCommand implements ForumShellCommand {
  public void execute(ForumRepository repository, PrintStream out, String[] commandParameters) {
    String id = commandParameters[0];

    // The top post carries fixed text and an empty user.
    SimpleForumPost post = new SimpleForumPost("title", "body", new SimpleForumUser("", "", "", ""));

    // The post is built before this lookup, so it is discarded when the forum is missing.
    Forum forum = repository.getForum(id);
    if (null == forum) {
      out.println("No forum with id " + id);
      return;
    }

    ForumThread thread = forum.createThread(post);

    out.println("Created " + thread);
  }

  public String[] getParameterNames() {
    return new String[] {"forum-id"};
  }

  public String getPurpose() {
    return "Create thread";
  }
}
