/*
 * Shell command with no parameters that ends the whole process with exit status 0 instead of
 * returning to the shell loop.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.ForumRepository;

import java.io.PrintStream;

class QuitCommand implements ForumShellCommand {
  public void execute(ForumRepository repository, PrintStream out, String[] commandParameters) {
    System.exit(0);
  }

  public String[] getParameterNames() {
    return new String[0];
  }

  public String getPurpose() {
    return "Quit";
  }
}
