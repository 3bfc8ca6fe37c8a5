/*
 * Stand-in of the AllegroGraph Java client (no AllegroGraph server can be had here):
 * each repository is an in-memory Jena graph, kept per server URL and repository name
 * for the life of the program. See README.
 */
package com.franz.agraph.jena;

import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.Syntax;

public class AGQueryFactory{

	public static AGQuery create(String queryString){
		AGQuery query = new AGQuery();
		QueryFactory.parse(query, queryString, null, Syntax.defaultQuerySyntax);
		return query;
	}
}
