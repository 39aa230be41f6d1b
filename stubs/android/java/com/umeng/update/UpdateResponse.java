package com.umeng.update;

/**
 * Stand-in for Umeng update's answer: the size of the new package in bytes, as text.
 */
public class UpdateResponse {
	public String target_size;
}
