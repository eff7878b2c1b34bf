/*
 * Holds a user's four string fields, fixed at construction, and compares users by value. Two users
 * are equal when their classes match exactly and each field is equal or null on both sides. The
 * hash mixes the same four fields, so equal users share a hash.
 */
package com.velrerio.forum;

/**
 * A simple implementation of ForumUser. Immutable.
 */
public class SimpleForumUser implements ForumUser {

  private final String name;
  private final String alias;
  private final String emailAddress;
  private final String data;

  public SimpleForumUser(String name, String alias, String emailAddress, String data) {
    this.name = name;
    this.alias = alias;
    this.emailAddress = emailAddress;
    this.data = data;
  }

  public String getName() {
    return name;
  }

  public String getAlias() {
    return alias;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public String getData() {
    return data;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SimpleForumUser that = (SimpleForumUser) o;

    return nullSafeEqual(name, that.name) && nullSafeEqual(alias, that.alias) && nullSafeEqual(emailAddress, that.emailAddress) && nullSafeEqual(data, that.data);
  }

  private boolean nullSafeEqual(Object o1, Object o2) {
    // The XOR is true when exactly one side is null, e.g. (null, "a") gives false; two nulls fall
    // through to the next line and count as equal.
    if (null == o1 ^ null == o2) {
      return false;
    }

    return null == o1 || o1.equals(o2);
  }

  public int hashCode() {
    int result;
    result = (name != null ? name.hashCode() : 0);
    result = 29 * result + (alias != null ? alias.hashCode() : 0);
    result = 29 * result + (emailAddress != null ? emailAddress.hashCode() : 0);
    result = 29 * result + (data != null ? data.hashCode() : 0);
    return result;
  }
}
