/*
 * Read-only Swing table model built from result rows: columns are the first row's variable names,
 * and each row holds the RDF nodes in that column order, null where a row lacks a variable.
 */
package jp.ac.calneria.sanken.sparql.gui;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * 検索結果を変数ごとの列で表示するテーブルモデル
 */
class ResultTableModel extends DefaultTableModel{

	private static final long serialVersionUID = 1L;

	/**
	 * @param results 検索結果．列は1件目の変数
	 */
	ResultTableModel(List<Map<String, RDFNode>> results){
		// Null or empty results give a table with no columns.
		if(results == null || results.isEmpty()) return;
		String[] keys = results.get(0).keySet().toArray(new String[0]);
		for(String key : keys){
			addColumn(key);
		}
		for(Map<String, RDFNode> result : results){
			Object[] row = new Object[keys.length];
			for(int i=0;i<keys.length;i++){
				row[i] = result.get(keys[i]);
			}
			addRow(row);
		}
	}

	@Override
	public boolean isCellEditable(int row, int column){
		return false;
	}
}
