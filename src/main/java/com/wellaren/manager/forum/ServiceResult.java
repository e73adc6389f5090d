package com.wellaren.manager.forum;

/**
 * A forum's answer: success, its message, and the data it carries.
 */
public class ServiceResult<T> {
	public boolean success;
	public String message;
	public T data;
}
