package com.JalriTro.Android.POJOs;

import java.util.Date;

public class Todo {

	private int id;
	private String title;
	private String detail;
	private Date due_at;
	private int todo_list_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Date getDue_at() {
		return due_at;
	}

	public void setDue_at(Date due_at) {
		this.due_at = due_at;
	}

	public int getTodo_list_id() {
		return todo_list_id;
	}

	public void setTodo_list_id(int todo_list_id) {
		this.todo_list_id = todo_list_id;
	}

}
