/*
 * Stand-in of the AllegroGraph Java client (no AllegroGraph server can be had here):
 * each repository is an in-memory Jena graph, kept per server URL and repository name
 * for the life of the program. See README.
 */
package com.franz.agraph.repository;

import com.franz.agraph.jena.AGGraph;

public class AGRepository{

	private final AGGraph graph;

	AGRepository(AGGraph graph){
		this.graph = graph;
	}

	public AGRepositoryConnection getConnection(){
		return new AGRepositoryConnection(graph);
	}
}
