/*
 * Stand-in of the AllegroGraph Java client (no AllegroGraph server can be had here):
 * each repository is an in-memory Jena graph, kept per server URL and repository name
 * for the life of the program. See README.
 */
package com.franz.agraph.repository;

public class AGServer{

	private final String url;

	public AGServer(String url, String user, String password){
		this.url = url;
	}

	public AGCatalog getRootCatalog(){
		return new AGCatalog(url);
	}
}
