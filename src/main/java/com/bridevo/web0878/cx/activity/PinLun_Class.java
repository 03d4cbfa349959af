/*
 * Holds one comment: its id, the pid of the comment it replies to, the text, the time as a string
 * and the support count, with plain getters and setters.
 */
package com.bridevo.web0878.cx.activity;

/**
 * 评论：pid 为 0 是评论，否则是回复的评论 id
 */
public class PinLun_Class {
	private int id;
	private int pid;
	private String str;
	private String time;
	private int good;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}
}
