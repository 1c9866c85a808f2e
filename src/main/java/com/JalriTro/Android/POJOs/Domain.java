/*
 * One entry of the domain lookup result, pairing a name with a host.
 */
package com.JalriTro.Android.POJOs;

public class Domain {

	private String name;
	private String host;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

}
