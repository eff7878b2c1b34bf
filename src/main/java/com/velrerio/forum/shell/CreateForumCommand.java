/*
 * Shell command that creates a forum under the id given as its single parameter. It asks the
 * repository for that id first and reports the clash instead of creating when a forum with that id
 * exists.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumRepository;

import java.io.PrintStream;

class CreateForumCommand implements ForumShellCommand {
  public void execute(final ForumRepository repository, PrintStream out, String[] commandParameters) {
    String id = commandParameters[0];

    if (null != repository.getForum(id)) {
      out.println("Forum " + id + " already exists.");
    } else {
      Forum newForum = repository.createForum(id);
      out.println("Created " + newForum);
    }

  }

  public String[] getParameterNames() {
    return new String[] {"forum-id"};
  }

  public String getPurpose() {
    return "Create forum";
  }
}
