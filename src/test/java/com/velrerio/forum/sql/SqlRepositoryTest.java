/*
 * Runs SqlRepository against live MySQL and MS SQL databases, each set up from a properties file.
 * createDataSource loads the file into a DBCP BasicDataSource, createRepository wraps it in a
 * SqlRepository, and assertRepository runs one shared scenario: forum, thread, reply, nested
 * reply, hiding and view counts. Other tests check reuse of a taken forum id, literal search
 * terms, the newest post and visible counts after hiding, and a DDL run that builds tables in a
 * separate database and drops them after. Most forums get random ids, so reruns on the same
 * database rarely meet earlier rows.
 */
package com.velrerio.forum.sql;

import com.velrerio.db.DataSourceDatabase;
import com.velrerio.db.Database;
import com.velrerio.db.commands.SqlUpdateCommand;
import com.velrerio.forum.Forum;
import com.velrerio.forum.ForumPost;
import com.velrerio.forum.ForumRepository;
import com.velrerio.forum.ForumThread;
import com.velrerio.forum.ForumUser;
import com.velrerio.forum.SimpleForumPost;
import com.velrerio.forum.SimpleForumUser;

import java.io.FileInputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.SortedSet;

import junit.framework.TestCase;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.dbcp.BasicDataSource;

public class SqlRepositoryTest extends TestCase {

    public void testMysql() throws Exception {
        ForumRepository repository = createRepository("mysql.test.properties");
        assertRepository(repository);
    }

    public void testMssql() throws Exception {
        ForumRepository repository = createRepository("mssql.test.properties");
        assertRepository(repository);
    }

    public void testMysqlForumDdl() throws Exception {
        BasicDataSource dataSource = createDataSource("mysql.test.properties");
        // A database of its own (.ci/mariadb makes it), so the tables of the other tests stay.
        dataSource.setUrl(dataSource.getUrl() + "_ddl");
        // Raw SQL commands go through the same pool, so the tables made here are the ones the
        // SqlRepository below reads and writes.
        Database database = new DataSourceDatabase(dataSource);
        ForumDdl ddl = new MysqlForumDdl();
        try {
            database.execute(new SqlUpdateCommand(ddl.getForumsDdl(), null));
            database.execute(new SqlUpdateCommand(ddl.getThreadsDdl(), null));
            database.execute(new SqlUpdateCommand(ddl.getPostsDdl(), null));
            assertRepository(new SqlRepository(dataSource));
        } finally {
            // IF EXISTS lets the cleanup succeed even when a CREATE failed before all three tables
            // existed; being in finally, it runs whether the assertions pass or not.
            database.execute(new SqlUpdateCommand("DROP TABLE IF EXISTS forum_posts, forum_threads, forum_forums", null));
        }
    }

    public void testCreateForumWithTakenIdReturnsExistingForum() throws Exception {
        ForumRepository repository = createRepository("mysql.test.properties");
        String forumId = newForumId();
        repository.createForum(forumId);
        // The second call with the same id must hand back the forum made by the first rather than
        // fail.
        assertEquals(forumId, repository.createForum(forumId).getId());
    }

    /**
     * Each decoy misses in one way. "500 off" would match if % acted as a LIKE wildcard, "50% on"
     * lacks "off", and the copy in another forum lies outside this forum's search. In the post
     * search, _ is a one-character LIKE wildcard and [ starts a character class in SQL Server
     * LIKE. The terms are found across both the body and the user alias.
     */
    public void testSearchMatchesEveryTermLiterallyWithinForum() throws Exception {
        ForumRepository repository = createRepository("mysql.test.properties");
        Forum forum = repository.createForum(newForumId());
        ForumUser user = new SimpleForumUser("name", "alias", "emailAddress", "data");
        ForumThread percent = forum.createThread(new SimpleForumPost("50% off", "body", user));
        forum.createThread(new SimpleForumPost("500 off", "body", user));
        forum.createThread(new SimpleForumPost("50% on", "body", user));
        repository.createForum(newForumId()).createThread(new SimpleForumPost("50% off", "body", user));
        ForumUser bracketUser = new SimpleForumUser("name", "x[y", "emailAddress", "data");
        ForumThread underscore = forum.createThread(new SimpleForumPost("title", "a_b!c", bracketUser));
        forum.createThread(new SimpleForumPost("title", "axbc", bracketUser));

        List<ForumThread> threads = forum.searchThreads(new String[] {"50%", "off"});
        assertEquals(1, threads.size());
        assertEquals(percent.getId(), threads.get(0).getId());

        List<ForumPost> posts = forum.searchPosts(new String[] {"a_b!c", "x[y"});
        assertEquals(1, posts.size());
        // A top post is a post, so its id is what searchPosts returns for a thread's opening
        // message.
        assertEquals(underscore.getTopPost().getId(), posts.get(0).getId());
    }

    public void testNewestPostAndVisibleCountAfterHide() throws Exception {
        ForumRepository repository = createRepository("mysql.test.properties");
        Forum forum = repository.createForum(newForumId());
        ForumUser user = new SimpleForumUser("name", "alias", "emailAddress", "data");
        ForumThread thread = forum.createThread(new SimpleForumPost("title", "body", user));
        ForumPost topPost = thread.getTopPost();
        SimpleForumPost later = new SimpleForumPost("reply", "body", user);
        // The reply is dated 60000 ms (one minute) after the top post. Stored times keep only
        // whole seconds (see the check in assertRepository), so a clear gap is needed for the
        // order to be certain.
        later.setDateTime(new Date(topPost.getDateTime().getTime() + 60000));
        String replyId = topPost.createReply(later);

        assertEquals(replyId, thread.getNewestPost().getId());
        assertEquals(2, thread.getVisiblePostCount());
        // Hiding lowers the visible count from 2 to 1.
        thread.getPost(replyId).hide(true);
        assertEquals(1, thread.getVisiblePostCount());

        // Found from the repository alone, the post and thread look up their thread and forum.
        ForumPost reply = repository.getPost(replyId);
        assertEquals(topPost.getId(), reply.getParentPost().getId());
        assertEquals(forum.getId(), reply.getThread().getForum().getId());
        // A fresh lookup from the repository must report the same count, which shows the hidden
        // flag was stored and not just held in memory.
        assertEquals(1, repository.getThread(thread.getId()).getVisiblePostCount());
    }

    private String newForumId() {
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the id is never negative.
        return String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    }

    protected ForumRepository createRepository(String propertiesFilename) throws Exception {
        BasicDataSource dataSource = createDataSource(propertiesFilename);
        return new SqlRepository(dataSource);
    }

    protected BasicDataSource createDataSource(String propertiesFilename) throws Exception {
        Properties properties = new Properties();
        // The path is relative, so it is resolved against the directory the tests run from.
        FileInputStream propertiesStream = new FileInputStream(propertiesFilename);
        try {
            properties.load(propertiesStream);
        } finally {
            propertiesStream.close();
        }
        BasicDataSource dataSource = new BasicDataSource();
        // Each property whose key matches a BasicDataSource setter (for example url or username)
        // is set on the data source.
        BeanUtils.populate(dataSource, properties);
        return dataSource;
    }

    protected void assertRepository(ForumRepository repo) {
        // create forum
        Forum newForum = repo.createForum("1");
        String forumId = newForum.getId();

        // get forum from store
        Forum forum = repo.getForum(forumId); 
        assertNotNull(forum);

        // ======================= THREAD CREATION STUFF =======================================    
        String postTitle = "title";
        String postBody = "body";
        ForumUser postUser = new SimpleForumUser("name", "alias", "emailAddress", "data");
        SimpleForumPost post = new SimpleForumPost(postTitle, postBody, postUser);
        
        ForumThread newThread = forum.createThread(post);

        // check if thread has been saved to store and returned thread contains valid data.
        ForumThread thread = forum.getThread(newThread.getId());
        assertNotNull(thread);

        // Thread must have top post.
        ForumPost topPost = thread.getTopPost();
        assertNotNull(topPost);

        // check that top post data values are the same as passed on creation.
        assertEquals(postTitle, topPost.getTitle());
        assertEquals(postBody, topPost.getBody());
        assertEquals(postUser, topPost.getUser());
        
        // Dividing by 1000 drops the milliseconds, so 1234567 ms and 1234999 ms both compare as
        // 1234.
        assertEquals(post.getDateTime().getTime() / 1000, topPost.getDateTime().getTime() / 1000); // compared to the second
        assertEquals(post.isHidden(), topPost.isHidden());
        
        //  ======================= POST REPLY STUFF ==========================================
        
        String replyTitle = "reply title";
        String replyBody = "reply body";
        ForumUser replyUser = new SimpleForumUser("reply name", "reply alias", "reply emailAddress", "reply data");
        SimpleForumPost newReply = new SimpleForumPost(replyTitle, replyBody, replyUser);
        
        String replyId = topPost.createReply(newReply);
        assertNotNull(replyId);

        // Find top post's reply in store by id.
        ForumPost reply = thread.getPost(replyId);
        assertNotNull(reply);

        // check that top post's children set contains child.
        assertTrue(topPost.getReplies().contains(reply));

        // check that reply data values are the same as passed on creation.
        assertEquals(replyTitle, reply.getTitle());
        assertEquals(replyBody, reply.getBody());
        assertEquals(replyUser, reply.getUser());

        // ======================= REPLY TO REPLY STUFF ======================================
        String replyReplyId = reply.createReply(newReply);
        ForumPost replyReply = thread.getPost(replyReplyId);
        assertNotNull(replyReply);
        assertTrue(reply.getReplies().contains(replyReply));
        
        replyReply.hide(true);
        assertTrue(replyReply.isHidden());
        assertTrue(thread.getPost(replyReplyId).isHidden());
      
        replyReply.incrementViewCount();
        // Exactly 1 is expected only because replyReply was created in this run and never viewed
        // before.
        assertEquals(1, thread.getPost(replyReply.getId()).getViewCount());

        // check number of posts in thread. There should be 3 posts: first post + 2 replies
        assertEquals(3, thread.getPostCount());

        SortedSet<ForumPost> replies = topPost.getReplies();
        // The top post has one direct reply, because the nested reply belongs under the first
        // reply.
        assertEquals(1, replies.size());
        // getParentPostId is only on SqlPost, hence the cast; last() is the set's only element.
        assertEquals(topPost.getId(), ((SqlPost)replies.last()).getParentPostId());
    }
}
