/*
 * One column with an id and a name; it is Serializable so a list of columns can travel in an
 * Intent extra, as Add_page reads it.
 */
package com.bridevo.web0878.cx.activity;

import java.io.Serializable;

/**
 * 栏目
 */
public class menu_class implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
