/*
 * Runs an interactive command loop over a SQL-backed forum repository: main builds a pooled data
 * source from the command-line arguments, and run reads standard input line by line until end of
 * input. Each line is split into a leading word and space-separated parameters, the word selects a
 * command from a fixed map, and the command runs only when the parameter count matches its
 * declared names. Unknown commands and blank lines print the command list; a wrong count, or a
 * NumberFormatException from the command, prints that command's syntax.
 */
package com.velrerio.forum.shell;

import com.velrerio.forum.ForumRepository;
import com.velrerio.forum.sql.SqlRepository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.UnhandledException;

public class ForumShell {

  private ForumRepository repository;
  private PrintStream out;
  private BufferedReader in;

  private ForumShell(ForumRepository repository, PrintStream out) {
    this.repository = repository;
    this.out = out;
    this.in = new BufferedReader(new InputStreamReader(System.in));
  }

  /**
   * Expects args as driver class, URL, user name and an optional fourth password; fewer than three
   * args throws ArrayIndexOutOfBoundsException.
   */
  static private BasicDataSource createDataSource(String[] args) {
    BasicDataSource dataSource = new BasicDataSource();
    dataSource.setDriverClassName(args[0]);
    dataSource.setUrl(args[1]);
    dataSource.setUsername(args[2]);

    if (args.length > 3) {
      dataSource.setPassword(args[3]);
    }

    return dataSource;
  }

  public static void main(String[] args) {
    BasicDataSource dataSource = createDataSource(args);

    ForumRepository repository = new SqlRepository(dataSource);

    ForumShell forumShell = new ForumShell(repository, System.out);
    forumShell.run();
  }

  private String prompt(String text) {
    out.print(text + "> ");

    try {
      // Returns null at end of input, which ends the shell.
      return in.readLine();
    } catch (IOException e) {
      throw new UnhandledException(e);
    }
  }

  private String prompt() {
    return prompt("");
  }

  private void run() {
    // The end of input, or the quit command, which exits the JVM, ends this loop.
    for (;;) {
      String input = prompt();
      if (null == input) {
        return;
      }
      parseCommand(input);
    }
  }

  private void parseCommand(String inputString) {
    // Captures the run of word characters at the very start of the line plus any spaces after it;
    // input that starts with a space or punctuation does not match.
    Pattern commandPattern = Pattern.compile("^(\\w+) *");

    Matcher matcher = commandPattern.matcher(inputString);

    if (!matcher.find()) {
      printAvailableCommands();
      return;
    }

    String command = matcher.group(1);

    // Removes the command word and its trailing spaces, leaving the parameters, e.g. "lp f1 t2"
    // becomes "f1 t2", which splits into [f1, t2].
    String commandParameters = matcher.replaceFirst("");

    String[] splitCommandParameters = commandParameters.split(" +");

    // splitting an empty string yields a single empty element
    if (0 == splitCommandParameters[0].length()) {
      splitCommandParameters = new String[0];
    }

    handleCommand(command, splitCommandParameters);
  }

  /**
   * Maps each short command name to its handler; the Map is raw, so lookups need casts.
   */
  private Map commandMap = ArrayUtils.toMap(new Object[][] {
    {"q", new QuitCommand()},
    {"lf", new ListForumsCommand()},
    {"lt", new ListThreadsCommand()},
    {"lp", new ListPostsCommand()},
    {"cf", new CreateForumCommand()},
    {"ct", new CreateThreadCommand()},
    {"cp", new CreatePostCommand()},
  });

  private void handleCommand(String commandName, String[] commandParameters) {

    ForumShellCommand command = (ForumShellCommand) commandMap.get(commandName);

    if (null == command) {
      printAvailableCommands();
      return;
    }

    String[] parameterNames = command.getParameterNames();
    // Checked here, so each command can index its parameters without checking bounds itself.
    if (commandParameters.length != parameterNames.length) {
      printCommandSyntax(commandName, command);
      return;
    }

    try {
      command.execute(repository, out, commandParameters);
    } catch (NumberFormatException nfe) {
      printCommandSyntax(commandName, command);
    }
  }

  private void printCommandSyntax(String commandName, ForumShellCommand command) {
    out.println(commandName + ": " + command.getPurpose() + ".");
    out.println("Syntax: " + getCommandSyntax(commandName, command));
  }

  private void printAvailableCommands() {
    out.println("Available commands are:");

    // Copies the keys into a TreeSet so the commands print in name order.
    SortedSet commandNames = new TreeSet(commandMap.keySet());
    for (Iterator iterator = commandNames.iterator(); iterator.hasNext();) {
      String commandName = (String) iterator.next();
      ForumShellCommand command = (ForumShellCommand) commandMap.get(commandName);

      // Pads the purpose to 15 characters so the syntax column lines up.
      out.println(StringUtils.rightPad(command.getPurpose() + ":", 15) + " " + getCommandSyntax(commandName, command));
    }

  }

  private String getCommandSyntax(String commandName, ForumShellCommand command) {
    // The array is rewritten in place, so each command must return a new array on every call, as
    // the commands shown do.
    String[] parameterNames = command.getParameterNames();

    for (int i = 0; i < parameterNames.length; i++) {
      parameterNames[i] = "<" + parameterNames[i] + ">";
    }

    return commandName + " " + StringUtils.join(parameterNames, " ");
  }


}
