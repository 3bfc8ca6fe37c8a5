/*
 * Writes a list of result rows as separator-delimited UTF-8 text: a header of variable names taken
 * from the first row, then one line per row with values in that header's order.
 */
package jp.ac.calneria.sanken.sparql;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * 検索結果をTSVやCSVなどの区切り文字形式で書き出す
 */
public class SeparatedValuesExporter{

	private String separator;
	private List<Map<String, RDFNode>> results;

	/**
	 * @param separator 区切り文字
	 * @param results 検索結果
	 */
	public SeparatedValuesExporter(String separator, List<Map<String, RDFNode>> results){
		this.separator = separator;
		this.results = results;
	}

	/**
	 * 1行目に変数名，以降1行に1件を書き出す．値がない場合は空
	 * @param stream 書き込むストリーム
	 * @throws IOException 書き込みに失敗
	 */
	public void export(OutputStream stream) throws IOException{
		// Null or empty results write nothing at all, not even a header.
		if(results == null || results.isEmpty()) return;
		Writer writer = new OutputStreamWriter(stream, "UTF-8");
		// Column order comes only from the first row's keys; keys found only in later rows are
		// dropped, and missing values become empty fields.
		String[] keys = results.get(0).keySet().toArray(new String[0]);
		writer.write(String.join(separator, keys) + "\n");
		for(Map<String, RDFNode> result : results){
			for(int i=0;i<keys.length;i++){
				RDFNode node = result.get(keys[i]);
				writer.write((i > 0 ? separator : "") + (node == null ? "" : node.toString()));
			}
			writer.write("\n");
		}
		// Flushes but does not close, so the stream stays open for the caller.
		writer.flush();
	}
}
