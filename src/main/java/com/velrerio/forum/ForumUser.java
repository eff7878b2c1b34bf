/*
 * Declares a user as four string properties: name, alias, email address and data.
 */
package com.velrerio.forum;

public interface ForumUser {
  String getName();
  String getAlias();
  String getEmailAddress();
  String getData();
}
