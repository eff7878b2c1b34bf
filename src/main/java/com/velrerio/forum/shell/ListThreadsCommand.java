/*
 * Shell command that prints each thread of the forum named by its one parameter, one per line, or
 * reports that no forum has that id.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumRepository;
import com.velrerio.forum.ForumThread;

import java.io.PrintStream;
import java.util.List;

class ListThreadsCommand implements ForumShellCommand {
  public void execute(final ForumRepository repository, PrintStream out, String[] commandParameters) {
    String id = commandParameters[0];
    Forum forum = repository.getForum(id);
    if (null == forum) {
      out.println("No forum with id " + id);
      return;
    }

    List<ForumThread> threads = forum.getThreads();
    for (ForumThread thread : threads) {
      out.println(thread);
    }
  }

  public String[] getParameterNames() {
    return new String[] {"forum-id"};
  }

  public String getPurpose() {
    return "List threads";
  }
}
