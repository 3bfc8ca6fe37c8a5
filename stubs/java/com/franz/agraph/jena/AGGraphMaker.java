/*
 * Stand-in of the AllegroGraph Java client (no AllegroGraph server can be had here):
 * each repository is an in-memory Jena graph, kept per server URL and repository name
 * for the life of the program. See README.
 */
package com.franz.agraph.jena;

import com.franz.agraph.repository.AGRepositoryConnection;

public class AGGraphMaker{

	private final AGRepositoryConnection connection;

	public AGGraphMaker(AGRepositoryConnection connection){
		this.connection = connection;
	}

	public AGGraph getGraph(){
		return connection.getGraph();
	}
}
