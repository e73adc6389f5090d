/*
 * A forum member: id, name and avatar URL, as strings.
 */
package com.wellaren.model.forum;

public class User {
	public String userId;
	public String userName;
	public String avatarUrl;
}
