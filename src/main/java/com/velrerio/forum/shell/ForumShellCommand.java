/*
 * Contract for a shell command: run against the repository and output, declare its parameter
 * names, and describe its purpose.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.ForumRepository;

import java.io.PrintStream;

interface ForumShellCommand {
  void execute(ForumRepository repository, PrintStream out, String[] commandParameters);

  String[] getParameterNames();

  String getPurpose();
}
