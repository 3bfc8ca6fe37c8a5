/*
 * Carries one batch of result rows, each a map from variable name to RDF node, together with a
 * flag telling whether more results follow for paging.
 */
package jp.ac.calneria.sanken.sparql;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.List;
import java.util.Map;

/**
 * 検索結果と，続きの結果があるかどうか
 */
public class SparqlResultSet{

	private List<Map<String, RDFNode>> result;
	private boolean hasNext;

	/**
	 * Without a flag the batch is treated as the last one.
	 */
	public SparqlResultSet(List<Map<String, RDFNode>> result){
		this(result, false);
	}

	public SparqlResultSet(List<Map<String, RDFNode>> result, boolean hasNext){
		this.result = result;
		this.hasNext = hasNext;
	}

	/**
	 * @return result
	 */
	public List<Map<String, RDFNode>> getResult(){
		return result;
	}

	/**
	 * @param result セットする result
	 */
	public void setResult(List<Map<String, RDFNode>> result){
		this.result = result;
	}

	/**
	 * @return 続きの結果があるかどうか
	 */
	public boolean isHasNext(){
		return hasNext;
	}

	/**
	 * @param hasNext セットする hasNext
	 */
	public void setHasNext(boolean hasNext){
		this.hasNext = hasNext;
	}
}
