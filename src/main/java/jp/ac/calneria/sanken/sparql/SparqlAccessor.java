/*
 * Runs SPARQL SELECT queries against the endpoint described by an EndpointSettings. A query goes
 * through one of three routes: Jena's remote query service, an AllegroGraph model when the
 * settings are editable, or a hand-built HTTP GET when custom parameters are on. The blocking
 * executeQuery turns each solution row into a map from variable name to node, and findSubject and
 * findTripleFromSubject build query text and funnel through it. Each overload that takes a
 * listener starts a QueryThread that runs the blocking variant and passes the result to the
 * listener, which is also the thread's uncaught-exception handler. saveResult writes rows as tab-
 * or comma-separated text.
 */
package jp.ac.calneria.sanken.sparql;

import com.franz.agraph.jena.AGModel;
import com.franz.agraph.jena.AGQuery;
import com.franz.agraph.jena.AGQueryExecutionFactory;
import com.franz.agraph.jena.AGQueryFactory;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ac.calneria.sanken.sparql.edit.AllegroEditor;

/**
 * JenaとAllegroGraphのラッパークラス
 * 本Jarからの各種クエリの発行，結果の取得を行う
 */
public class SparqlAccessor{


	/**
	 * Output formats for saveResult; only TSV and CSV get a separator in the constructor, so XLS
	 * is refused there.
	 */
	public static final int OUTPUT_TYPE_TSV = 0;
	public static final int OUTPUT_TYPE_CSV = 1;
	public static final int OUTPUT_TYPE_XLS = 2;

	/**
	 * Search targets for findSubject; ALL, and any value not listed, falls to the last branch of
	 * each match mode.
	 */
	public static final int FIND_TARGET_ALL = 0;
	public static final int FIND_TARGET_SUBJECT = 1;
	public static final int FIND_TARGET_OBJECT = 2;
	public static final int FIND_TARGET_LABEL_OBJECT = 3;


	//エンドポイント情報
	private EndpointSettings setting;
	//クエリ実行時のリスナー
	//クエリが発行されたら，通知する
	private SparqlQueryListener queryListener;

	//出力形式とセパレータのマップ
	private HashMap<Integer, String> separatorMap;

	/**
	 * インスタンス生成
	 * @param endpoint
	 */
	public SparqlAccessor(EndpointSettings endpoint){
		// No query listener, so executeQuery skips the notification step.
		this(endpoint, null);
	}

	/**
	 * インスタンス生成
	 * @param endpoint
	 * @param queryListener SPARQLクエリの中継時のリスナー
	 */
	public SparqlAccessor(EndpointSettings endpoint, SparqlQueryListener queryListener){
		this.queryListener = queryListener;
		this.setting = endpoint;

		//セパレータMap作成
		separatorMap = new HashMap<Integer, String>();
		// XLS gets no entry, so a lookup for it returns null.
		separatorMap.put(OUTPUT_TYPE_TSV, "\t");
		separatorMap.put(OUTPUT_TYPE_CSV, ",");
	}

	/**
	 * @return setting
	 */
	public EndpointSettings getSetting(){
		return setting;
	}

	/**
	 * クエリを作成する
	 * @return 作成したクエリ
	 */
	private QueryExecution makeQuery(String queryString){
		QueryExecution qe = null;
		// Editable settings open an AllegroGraph model with the repository and credentials from
		// the settings; any failure is only printed and qe stays null, which executeQuery reports
		// as "Can't connect to endpoint".
		if(setting.isEditable()){
			try{
				AllegroEditor ae = new AllegroEditor(this, setting.getRepositoryURL(), setting.getRepository(), setting.getUser(), setting.getPass());
				AGQuery sparql = AGQueryFactory.create(queryString);
				qe = AGQueryExecutionFactory.create(sparql, (AGModel)ae.getModel());
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// This runs even when custom parameters are on, so the text must still parse as Jena
			// SPARQL; executeQuery needs this non-null execution to continue and to close.
			Query query = QueryFactory.create(queryString);
			qe = QueryExecutionFactory.sparqlService(setting.getEndpoint(), query);
		}
		return qe;
	}

	/**
	 * Execute query with listener
	 * @param queryString query
	 * @param resultListener result listener
	 */
	public void executeQuery(final String queryString, final SparqlResultListener resultListener){

		//実行終了時にhandlerは通知
		//明示的にhandlerをセットしないとだめ
		Thread thread = new QueryThread(queryString, resultListener){
			@Override
			public void run(){
				try{
					// Runs the blocking overload on this thread; any failure is wrapped so that it
					// leaves run and reaches the uncaught-exception handler.
					super.getSparqlResultListener().resultReceived(new SparqlResultSet(executeQuery(super.getQueryString())));
				}catch(Exception e){
					throw new RuntimeException(e);
				}
			}
		};
		// Set before start so that the rethrown exceptions from run are delivered to the listener
		// rather than to the default handler.
		thread.setUncaughtExceptionHandler(resultListener);
		thread.start();
	}
	
	/**
	 * 文字列よりSPARQLクエリを実行する
	 * @param queryString SPAQRLクエリ
	 * @return 検索結果
	 * @throws Exception クエリの実行に失敗
	 */
	public List<Map<String, RDFNode>> executeQuery(String queryString) throws Exception{
		List<Map<String, RDFNode>> ret = new ArrayList<Map<String, RDFNode>>();
		QueryExecution qe = makeQuery(queryString);
		if(qe == null){
			// qe is null only when the AllegroGraph setup failed.
			throw new Exception("Can't connect to endpoint");
		}
		try{
			//リスナーに通知
			if(queryListener != null){
				// The listener hears the query text before it runs, so it sees queries that then
				// fail.
				queryListener.sparqlExecuted(queryString);
			}

			//実行
			ResultSet results = null;
			// With custom parameters qe is never executed; rows come from a direct HTTP request,
			// but qe is still closed in finally.
			if(!setting.isUseCustomParam()){
				//通常クエリ
				results = qe.execSelect();
			}else{
				//カスタムクエリ
				results = customQuery(queryString);
			}

			// Every row map gets one entry for each result variable; a variable unbound in that
			// row maps to null.
			List<String> keys = results.getResultVars();
			while(results.hasNext()){
				
				QuerySolution result = results.next();
				
				HashMap<String, RDFNode> map = new HashMap<String, RDFNode>();
				for(String key : keys){
					RDFNode node = result.get(key);
					map.put(key, node);
				}
				ret.add(map);
			}			
		}catch(Exception e){
			e.printStackTrace();
			// The same exception is rethrown after printing, and finally closes qe on both paths.
			throw e;
		}finally{
			qe.close();
		}
		return ret;
	}

	/**
	 * Execute customized query
	 * @param query Query
	 * @return query result
	 * @throws Exception error if query failed
	 */
	private ResultSet customQuery(String query) throws Exception{
		URL url = new URL(setting.getEndpoint() + "?" + setting.getQueryKey() + "=" + URLEncoder.encode(query, setting.getEncoding()) + "&" + setting.getOption());
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestProperty("Accept-Language", "ja");
		conn.setRequestProperty("Referer", setting.getEndpoint());
		ResultSet ret = null;
		try{
			// The parser is chosen by resultType and must match the format the option asks the
			// server for; an unknown type leaves ret null. XML and TSV results are copied into
			// memory so their rows are read before disconnect.
			if(setting.getResultType() == EndpointSettings.RESULT_TYPE_JSON){
				ret = ResultSetFactory.fromJSON(conn.getInputStream());
			}else if(setting.getResultType() == EndpointSettings.RESULT_TYPE_XML){
				ret = ResultSetFactory.copyResults(ResultSetFactory.fromXML(conn.getInputStream()));
			}else if(setting.getResultType() == EndpointSettings.RESULT_TYPE_SSE){
				ret = ResultSetFactory.fromSSE(conn.getInputStream());
			}else if(setting.getResultType() == EndpointSettings.RESULT_TYPE_TSV){
				ret = ResultSetFactory.copyResults(ResultSetFactory.fromTSV(conn.getInputStream()));
			}
		}finally{
			//失敗時も接続と入力ストリームを解放する
			conn.disconnect();
		}
		return ret;
	}

	/**
	 * SPARQLの文字列リテラル内で使えるようにエスケープする
	 * @param value 元の文字列
	 * @return エスケープした文字列
	 */
	private static String escapeLiteral(String value){
		if(value == null) return null;
		// Backslashes are doubled before quotes are escaped, so the added backslashes are not
		// doubled again; a"b\ becomes a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * 単語から主語を検索する
	 * @param word 検索語
	 * @param fullMatch 完全一致かどうか
	 * @param limit 取得件数の上限
	 * @param offset 取得開始位置
	 * @param type 検索対象　SparqlAccessor.FIND_TARGET_○
	 * @return 検索結果
	 * @throws Exception クエリの実行に失敗
	 */
	public SparqlResultSet findSubject(String word, boolean fullMatch, Integer limit, Integer offset, int type) throws Exception{
		String query = null;
		String escapedWord = escapeLiteral(word);
		//Queryの構築
		if(!fullMatch){
			//前方一致や後方一致
			if(type == FIND_TARGET_SUBJECT){
				// Tests the subject URI text, but only for subjects that have an rdfs:label.
				query = "select distinct ?s where {\n"
					+ "?s <http://www.w3.org/2000/01/rdf-schema#label> ?o \n"
					+ "FILTER(regex(str(?s), \""+escapedWord+"\", \"m\"))\n"
					+ "}";
			}else if(type == FIND_TARGET_OBJECT){
				// Tests the text of any object of any triple.
				query = "select distinct ?s where {\n"
					+ "?s ?p ?o \n"
					+ "FILTER(regex(str(?o), \""+escapedWord+"\", \"m\"))\n"
					+ "}";
			}else if(type == FIND_TARGET_LABEL_OBJECT){
				query = "select distinct ?s where {\n"
					+ "?s <http://www.w3.org/2000/01/rdf-schema#label> ?o \n"
					+ "FILTER(regex(str(?o), \""+escapedWord+"\", \"m\"))\n"
					+ "}";
			}else{
				// Same pattern as the label target, written without line breaks.
				query = "select distinct ?s where {"
					+ "?s <http://www.w3.org/2000/01/rdf-schema#label> ?o "
					+ "FILTER(regex(str(?o), \""+escapedWord+"\", \"m\"))"
					+ "}";
			}
		}else{
			if(type == FIND_TARGET_OBJECT){
				//完全一致かつVALUEで
				query = "select distinct ?s where \n"
					+"{{?s ?p \""+escapedWord+"\"} UNION \n"
					+"{?s ?p \""+escapedWord+"\"@en} UNION \n"
					+"{?s ?p \""+escapedWord+"\"@ja} ";
				// split never returns null, and an empty namespaces string still yields one empty
				// element, so at least one URI branch is always added.
				String[] namespaces = setting.getNamespaceList();
				if(namespaces != null && namespaces.length > 0){
					query += "UNION \n";
				}
				for(int i=0;i<namespaces.length;i++){
					String ns = namespaces[i];
					query += "{?s ?p <"+ns+"/"+word+">} ";
					// UNION goes between branches and a newline after the last, so the closing
					// brace ends the outer group.
					if(i != namespaces.length - 1){
						query += "UNION \n";
					}else{
						query += "\n";
					}
				}
				query += "}";
			}else if(type == FIND_TARGET_LABEL_OBJECT){
				//完全一致かつOntologySARでラベル
				query = "select distinct ?s where \n"
					+"{{?s <http://www.w3.org/2000/01/rdf-schema#label> \""+escapedWord+"\"} UNION \n"
					+"{?s <http://www.w3.org/2000/01/rdf-schema#label> \""+escapedWord+"\"@en} UNION \n"
					+"{?s <http://www.w3.org/2000/01/rdf-schema#label> \""+escapedWord+"\"@ja} ";
				query += "}";
			}else if(type == FIND_TARGET_SUBJECT){
				//完全一致かつOntologySARでURI
				//組み込むURLが異なる
				//LIMIT-OFFSETは無視
				String[] namespaces = setting.getNamespaceList();
				List<Map<String, RDFNode>> ret = new ArrayList<Map<String, RDFNode>>();
				for(int i=0;i<namespaces.length;i++){
					String ns = namespaces[i];
					String query1 = "select ?o where {\n<"+ns + "/" + word+"> ?p ?o \n";
					query1 += "}";
					List<Map<String, RDFNode>> temp = executeQuery(query1);
					if(temp != null && temp.size() > 0){
						HashMap<String, RDFNode> node = new HashMap<String, RDFNode>();
						// The key "s" matches the ?s column that the other branches return.
						node.put("s", new ResourceImpl(ns+"/"+word));
						ret.add(node);
					}
				}
				return new SparqlResultSet(ret, false);
			}else{
				//それ以外（UNIONでアクセス）
				query = "select distinct ?s where {\n"
					+"{?s ?p \""+escapedWord+"\"} UNION \n"
					+"{?s ?p \""+escapedWord+"\"@en} UNION \n"
					+"{?s ?p \""+escapedWord+"\"@ja}\n"
					+"}";
			}
		}

		// Asks for one row more than the limit so that an extra row shows more exist; limit 10
		// sends LIMIT 11, and 11 rows are cut back to 10 with hasNext set.
		if(limit != null && limit > 0){
			query += "\n LIMIT "+String.valueOf(limit+1);
		}
		// A null or zero offset adds nothing.
		if(offset != null && offset > 0){
			query += "\n OFFSET "+String.valueOf(offset);
		}

		List<Map<String, RDFNode>> result = executeQuery(query);

		//有効範囲以内に省略
		SparqlResultSet ret = new SparqlResultSet(result);
		if(result != null && limit != null && limit > 0 && result.size() > limit){
			// subList is a view of the fetched list, so the extra row stays in the backing list.
			result = result.subList(0, limit);
			ret.setResult(result);
			ret.setHasNext(true);
		}
		return ret;
	}

	public void findSubject(String word, boolean fullMatch, Integer limit, Integer offset, int type, SparqlResultListener resultListener){

		// The four search arguments are boxed into an Object[] in this order, and run unpacks them
		// by index, so both sides must keep the same order.
		Thread thread = new QueryThread(word, new Object[]{new Boolean(fullMatch), limit, offset, new Integer(type)}, resultListener){
			@Override
			public void run(){
				try{
					Boolean fullMatch = (Boolean)((Object[])super.getOption())[0];
					Integer limit = (Integer)((Object[])super.getOption())[1];
					Integer offset = (Integer)((Object[])super.getOption())[2];
					Integer type = (Integer)((Object[])super.getOption())[3];
					// Here getQueryString carries the search word, not SPARQL text.
					super.getSparqlResultListener().resultReceived(findSubject(super.getQueryString(), fullMatch.booleanValue(), limit, offset, type.intValue()));
				}catch(Exception e){
					throw new RuntimeException(e);
				}
			}
		};
		thread.setUncaughtExceptionHandler(resultListener);
		thread.start();
	}

	public List<Map<String, RDFNode>> findTripleFromSubject(String subject) throws Exception{
		// The subject is placed between angle brackets unescaped, so it must be a complete URI.
		String query = "select ?p ?o where {\n<" + subject + "> ?p ?o\n"
		+ "}";
		return executeQuery(query);
	}

	public void findTripleFromSubject(String subject, final SparqlResultListener listener){
		Thread thread = new QueryThread(subject, listener){
			@Override
			public void run(){
				try{
					super.getSparqlResultListener().resultReceived(new SparqlResultSet(findTripleFromSubject(super.getQueryString())));
				}catch(Exception e){
					throw new RuntimeException(e);
				}
			}
		};
		thread.setUncaughtExceptionHandler(listener);
		thread.start();
	}
	
	/**
	 * 取得した検索結果をファイルに書き出す
	 * @param results 検索結果
	 * @param type 出力形式　SparqlAccessor.OUTPUT_TYPE_○
	 * @param stream 書き込むストリーム
	 * @return 成功したかどうか
	 */
	public boolean saveResult(List<Map<String, RDFNode>> results, int type, OutputStream stream){
		// Any type other than TSV or CSV returns false and writes nothing.
		if(!(type == OUTPUT_TYPE_TSV || type == OUTPUT_TYPE_CSV)){
			return false;
		}
		String separator = separatorMap.get(Integer.valueOf(type));
		if(separator ==null){
			return false;
		}

		SeparatedValuesExporter expo = new SeparatedValuesExporter(separator, results);
		try{
			// On IOException the method returns false; the stream stays open in both cases because
			// the caller owns it.
			expo.export(stream);
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * 取得した検索結果をファイルに書き出す
	 * @param results 検索結果
	 * @param type 出力形式　SparqlAccessor.OUTPUT_TYPE_○
	 * @param file 書き込むファイル
	 * @return 成功したかどうか
	 * @throws FileNotFoundException ファイルが存在しない場合は例外
	 */
	public boolean saveResult(List<Map<String, RDFNode>> results, int type, File file) throws FileNotFoundException{
		// Opening creates or truncates the file before the type is checked, so an unsupported type
		// leaves an empty file.
		FileOutputStream stream = new FileOutputStream(file);
		try{
			return saveResult(results, type, stream);
		}finally{
			try{
				// A close failure is only printed, so the value already returned from saveResult
				// stands.
				stream.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Carries a string, an optional extra argument and a listener for the anonymous subclasses,
	 * whose run reads them through the getters.
	 */
	private class QueryThread extends Thread{
		private String queryString;
		private Object option;
		private SparqlResultListener listener;

		public QueryThread(String queryString, Object option, SparqlResultListener listener){
			this.queryString = queryString;
			this.option = option;
			this.listener = listener;
		}

		public QueryThread(String queryString, SparqlResultListener listener){
			this(queryString, null, listener);
		}

		protected String getQueryString(){
			return queryString;
		}

		protected Object getOption(){
			return option;
		}

		protected SparqlResultListener getSparqlResultListener(){
			return listener;
		}
	}


	/**
	 * Standalone manual check: sends one fixed query to a fixed service with custom-style
	 * parameters and prints the raw response line by line.
	 */
	public static void main(String[] args){

		try{
			URL url = new URL("http://www.wikipediaontology.org/query/?q=" + URLEncoder.encode("select * {?s ?p ?o}", "UTF-8") + "&type=xml&LIMIT=100");
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestProperty("User-Agent", "test");
			conn.setRequestProperty("Accept-Language", "ja");
			conn.setRequestProperty("Referer", "http://www.wikipediaontology.org/query/");
			// The response is decoded as UTF-8, whatever charset the server declares.
			InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while((line = br.readLine()) != null){
				System.out.println(line);
			}
			br.close();
			conn.disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
