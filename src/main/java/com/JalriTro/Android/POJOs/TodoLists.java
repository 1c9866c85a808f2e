package com.JalriTro.Android.POJOs;

import java.util.List;

public class TodoLists {

	private List<TodoList> items;

	public List<TodoList> getItems() {
		return items;
	}

	public void setItems(List<TodoList> items) {
		this.items = items;
	}

}
