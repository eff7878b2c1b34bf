/*
 * Starts ForumShell in a child JVM with the driver, URL and credentials from the properties file,
 * then talks to it over its standard input and output. send writes one command and readUntilPrompt
 * collects the reply up to the next prompt, which keeps commands and replies in step. find pulls
 * ids out of replies with a regex. The test creates a forum, two threads and a chain of replies,
 * and checks each listing and error message.
 */
package com.velrerio.forum.shell;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * Runs the shell as its users do, in a child JVM, since its quit command ends the JVM.
 */
public class ForumShellTest extends TestCase {
  private Writer in;
  private BufferedReader out;

  public void testCommands() throws Exception {
    Properties properties = new Properties();
    FileInputStream propertiesStream = new FileInputStream("mysql.test.properties");
    try {
      properties.load(propertiesStream);
    } finally {
      propertiesStream.close();
    }
    ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), ForumShell.class.getName(),
        properties.getProperty("driverClassName"), properties.getProperty("url"),
        properties.getProperty("username"), properties.getProperty("password"));
    // Child errors go to this JVM's error stream, so no unread pipe can fill up and stall the
    // shell.
    builder.redirectError(ProcessBuilder.Redirect.INHERIT);
    Process shell = builder.start();
    in = new OutputStreamWriter(shell.getOutputStream());
    out = new BufferedReader(new InputStreamReader(shell.getInputStream()));
    // Consumes the startup text up to the first prompt, so the first send sees only its own reply.
    readUntilPrompt();

    assertTrue(send("xx").startsWith("Available commands are:\nCreate forum:   cf <forum-id>\nCreate post:    cp "));
    assertEquals("cf: Create forum.\nSyntax: cf <forum-id>\n", send("cf"));
    assertEquals("cf: Create forum.\nSyntax: cf <forum-id>\n", send("cf abc"));
    // A random id keeps reruns against the same database from hitting "already exists".
    String forumId = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    assertTrue(send("cf " + forumId).startsWith("Created forum " + forumId + " "));
    assertEquals("Forum " + forumId + " already exists.\n", send("cf " + forumId));
    assertTrue(send("lf").contains("forum " + forumId + " in repository"));
    assertEquals("No forum with id -1\n", send("ct -1"));

    String created = send("ct " + forumId);
    // Group 1 is the thread id: from "Created thread 12 with 1 posts, top post 40 'title'" this
    // returns 12, and the next line picks out 40.
    String thread = find("^Created thread (\\d+) with 1 posts, top post (\\d+) 'title'", created, 1);
    String topPost = find("top post (\\d+)", created, 1);
    String otherThread = find("^Created thread (\\d+)", send("ct " + forumId), 1);
    // Dates are stored to the second: the reply must be newer than the other thread's post.
    Thread.sleep(1100);
    String reply = find("^Created post (\\d+) 'reply to title'", send("cp " + forumId + " " + thread + " " + topPost), 1);
    String replyToReply = find("^Created post (\\d+) 'reply to reply to title'",
        send("cp " + forumId + " " + thread + " " + reply), 1);

    String threads = send("lt " + forumId);
    assertTrue(threads.startsWith("thread " + thread + " with 3 posts"));
    assertTrue(threads.contains("\nthread " + otherThread + " with 1 posts"));
    assertEquals("No forum with id -1\n", send("cp -1 " + thread + " " + topPost));
    assertEquals("No thread with id -1\n", send("cp " + forumId + " -1 " + topPost));
    assertEquals("No post with id -1\n", send("cp " + forumId + " " + thread + " -1"));
    assertEquals("No thread with id -1\n", send("lp " + forumId + " -1"));
    find("^post " + topPost + " 'title'.*\n  post " + reply + " 'reply to title'.*\n    post " + replyToReply + " ",
        send("lp " + forumId + " " + thread), 0);

    in.write("q\n");
    in.flush();
    // q makes the shell end its own JVM; exit status 0 is the expected clean end.
    assertEquals(0, shell.waitFor());
  }

  private String send(String line) throws IOException {
    in.write(line + "\n");
    in.flush();
    return readUntilPrompt();
  }

  private String readUntilPrompt() throws IOException {
    // The prompt starts a line; a command's syntax holds "> " too.
    StringBuffer text = new StringBuffer("\n");
    while (!text.toString().endsWith("\n> ")) {
      int c = out.read();
      // read returns -1 at end of stream; failing here stops the loop from spinning forever if the
      // shell dies.
      assertTrue("the shell ended after: " + text, c >= 0);
      text.append((char) c);
    }
    return text.substring(1, text.length() - 2);
  }

  private String find(String regex, String text, int group) {
    Matcher matcher = Pattern.compile(regex).matcher(text);
    assertTrue(text, matcher.find());
    return matcher.group(group);
  }
}
