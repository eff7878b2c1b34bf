/*
 * Shell command with no parameters that prints each forum in the repository on its own line, using
 * the forum's toString.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumRepository;

import java.io.PrintStream;
import java.util.Collection;

class ListForumsCommand implements ForumShellCommand {
  public void execute(ForumRepository repository, PrintStream out, String[] commandParameters) {
    Collection<Forum> forums = repository.getForums();
    for (Forum forum : forums) {
      out.println(forum);
    }
  }

  public String[] getParameterNames() {
    return new String[0];
  }

  public String getPurpose() {
    return "List forums";
  }
}
