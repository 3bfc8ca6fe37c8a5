/*
 * Stand-in of the AllegroGraph Java client (no AllegroGraph server can be had here):
 * each repository is an in-memory Jena graph, kept per server URL and repository name
 * for the life of the program. See README.
 */
package com.franz.agraph.jena;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;

public class AGQueryExecutionFactory{

	public static QueryExecution create(AGQuery query, AGModel model){
		return QueryExecutionFactory.create(query, model);
	}
}
