package com.velrerio.forum.sql;

import com.velrerio.forum.ForumPost;
import com.velrerio.forum.SimpleForumPost;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A set of posts
 *
 * Fast access to the newest and top post, and relatively fast
 * access to posts by ID and the replies of a post.
 *
 * Thread safety is not guaranteed.
 */
class SqlPostsSet extends AbstractSet<ForumPost> {

    private Map<String, SortedSet<ForumPost>> parentPostIdToRepliesMap = new HashMap<String, SortedSet<ForumPost>>();

    private Map<String, ForumPost> posts = new HashMap<String, ForumPost>();

    private SqlPost newestPost;
    private SqlPost topPost;
    private int visiblePostCount;

    SqlPostsSet() {
    }

    @Override
    public boolean add(ForumPost fp) {
        // Any other ForumPost implementation throws a ClassCastException here.
        SqlPost post = (SqlPost) fp;

        // register in newest if newer than current newest
        if (null == newestPost || post.getDateTime().after(newestPost.getDateTime())) {
            newestPost = post;
        }

        // register in map to parent posts if it is a reply
        // if not, refer to it as top
        String parentPostId = post.getParentPostId();
        // A post with no parent is taken as the top post; if several are added, the last one wins.
        if (null == parentPostId) {
            topPost = post;
        } else {
            getRepliesToPostWithId(parentPostId).add(post);
        }

        // keep track of how many visible posts there are
        if (!post.isHidden()) {
            // The count is raised even when the id is already present, so re-adding an id counts
            // it twice.
            visiblePostCount++;
        }

        // keep the object in a map for easy access by ID
        return null == posts.put(post.getId(), post);
    }

    private SortedSet<ForumPost> getRepliesToPostWithId(String parentPostId) {
        SortedSet<ForumPost> repliesSet = parentPostIdToRepliesMap.get(parentPostId);
        if (null == repliesSet) {
            // Replies are kept sorted by date through the shared comparator.
            repliesSet = new TreeSet<ForumPost>(SimpleForumPost.DATETIME_COMPARATOR);
            parentPostIdToRepliesMap.put(parentPostId, repliesSet);
        }
        return repliesSet;
    }

    ForumPost getNewestPost() {
        return newestPost;
    }

    ForumPost getTopPost() {
        return topPost;
    }

    SortedSet<ForumPost> getPostReplies(String postId) {
        // Asking for replies of an unknown or childless post creates and stores an empty set for
        // that id.
        return getRepliesToPostWithId(postId);
    }

    /**
     * Gets a post based on ID
     *
     * @param postId id of the post to look for
     * @return the matching post, or <code>null</code> if none exists in this set
     */
    ForumPost getPost(String postId) {
        return posts.get(postId);
    }

    @Override
    public Iterator<ForumPost> iterator() {
        // Iteration follows hash order, not date order.
        return posts.values().iterator();
    }

    @Override
    public int size() {
        return posts.size();
    }

    /**
     * The number of visible posts
     *
     * @return number of posts that have <code>hidden = false</code>
     */
    public int getVisiblePostCount() {
        return visiblePostCount;
    }
}
