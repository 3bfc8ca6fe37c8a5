/*
 * Stand-in of the AllegroGraph Java client (no AllegroGraph server can be had here):
 * each repository is an in-memory Jena graph, kept per server URL and repository name
 * for the life of the program. See README.
 */
package com.franz.agraph.repository;

import com.franz.agraph.jena.AGGraph;

public class AGRepositoryConnection{

	private final AGGraph graph;

	AGRepositoryConnection(AGGraph graph){
		this.graph = graph;
	}

	public AGGraph getGraph(){
		return graph;
	}
}
