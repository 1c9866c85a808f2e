package com.JalriTro.Android.POJOs;

/**
 * One row of TodosAdapter: a todo list header, or a todo (a null todo is the "No Todos!" card).
 */
public class TodosAdapterData {

	private boolean isHeader = false;
	private String headerTitle;
	private int headerListID;
	private Todo todo;

	public boolean getIsHeader() {
		return isHeader;
	}

	public void setIsHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public int getHeaderListID() {
		return headerListID;
	}

	public void setHeaderListID(int headerListID) {
		this.headerListID = headerListID;
	}

	public Todo getTodo() {
		return todo;
	}

	public void setTodo(Todo todo) {
		this.todo = todo;
	}

}
