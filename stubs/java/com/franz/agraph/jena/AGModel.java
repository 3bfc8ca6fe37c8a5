/*
 * Stand-in of the AllegroGraph Java client (no AllegroGraph server can be had here):
 * each repository is an in-memory Jena graph, kept per server URL and repository name
 * for the life of the program. See README.
 */
package com.franz.agraph.jena;

import com.hp.hpl.jena.rdf.model.impl.ModelCom;

public class AGModel extends ModelCom{

	public AGModel(AGGraph graph){
		super(graph);
	}
}
