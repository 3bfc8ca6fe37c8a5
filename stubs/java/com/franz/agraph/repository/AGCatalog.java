/*
 * Stand-in of the AllegroGraph Java client (no AllegroGraph server can be had here):
 * each repository is an in-memory Jena graph, kept per server URL and repository name
 * for the life of the program. See README.
 */
package com.franz.agraph.repository;

import com.franz.agraph.jena.AGGraph;

import java.util.HashMap;
import java.util.Map;

public class AGCatalog{

	private static final Map<String, AGGraph> repositories = new HashMap<String, AGGraph>();

	private final String url;

	AGCatalog(String url){
		this.url = url;
	}

	public AGRepository openRepository(String name){
		synchronized(repositories){
			String key = url + "/repositories/" + name;
			if(!repositories.containsKey(key)){
				repositories.put(key, new AGGraph());
			}
			return new AGRepository(repositories.get(key));
		}
	}
}
