package jp.ac.calneria.sanken.sparql;

/**
 * SPARQLクエリが発行されたときのリスナー
 */
public interface SparqlQueryListener{

	/**
	 * @param query 発行されたクエリ
	 */
	public void sparqlExecuted(String query);
}
