package com.JalriTro.Android.POJOs;

import java.util.List;

public class Todos {

	private List<Todo> items;

	public List<Todo> getItems() {
		return items;
	}

	public void setItems(List<Todo> items) {
		this.items = items;
	}

}
