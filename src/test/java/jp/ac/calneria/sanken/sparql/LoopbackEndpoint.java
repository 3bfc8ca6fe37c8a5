/*
 * Runs SPARQL SELECT queries over HTTP on loopback. url() starts one JDK HttpServer on a free
 * port, and its single handler holds a Jena model read from data.ttl. Each request's query string
 * is split into decoded parameters and the query runs against that model. The answer is buffered
 * in memory, because its length must go into the headers before the body is sent. A runtime
 * failure is answered with status 400 and the exception text.
 */
package jp.ac.calneria.sanken.sparql;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * SPARQL endpoint for the tests on loopback: Jena ARQ over stubs/data.ttl,
 * answering in the format that the output parameter asks for (XML by default).
 */
public class LoopbackEndpoint implements HttpHandler{

	/**
	 * Null until the first url() call; after that every caller gets the same server address.
	 */
	private static String url;

	/** @return the endpoint URL, started on the first call */
	public static synchronized String url() throws IOException{
		if(url == null){
			// Port 0 lets the system pick a free port, which is read back from getAddress() when
			// the URL is built.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/ds/sparql", new LoopbackEndpoint());
			server.start();
			url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ds/sparql";
		}
		return url;
	}

	/**
	 * The stubs.dir system property picks the directory and defaults to "stubs" under the working
	 * directory; the file is read once per handler instance.
	 */
	private final Model model = ModelFactory.createDefaultModel().read("file:" + System.getProperty("stubs.dir", "stubs") + "/data.ttl", "TTL");

	@Override
	public void handle(HttpExchange exchange) throws IOException{
		Map<String, String> params = new HashMap<String, String>();
		// Pairs are split before decoding, so an encoded & or = inside the SPARQL text stays in
		// the value. For example, "query=select%20%3Fs&output=json" gives query "select ?s" and
		// output "json".
		for(String pair : exchange.getRequestURI().getRawQuery().split("&")){
			String[] kv = pair.split("=", 2);
			// A key with no = maps to the empty string, and a repeated key keeps its last value.
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String output = params.containsKey("output") ? params.get("output") : "xml";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int status = 200;
		try{
			QueryExecution qe = QueryExecutionFactory.create(params.get("query"), model);
			ResultSet results = qe.execSelect();
			if(output.equals("json")){
				ResultSetFormatter.outputAsJSON(body, results);
			}else if(output.equals("tsv")){
				ResultSetFormatter.outputAsTSV(body, results);
			}else{
				ResultSetFormatter.outputAsXML(body, results);
			}
			qe.close();
		}catch(RuntimeException e){
			status = 400;
			body.write(e.toString().getBytes("UTF-8"));
		}
		String type = output.equals("json") ? "application/sparql-results+json" : output.equals("tsv") ? "text/tab-separated-values" : "application/sparql-results+xml";
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.size());
		OutputStream os = exchange.getResponseBody();
		body.writeTo(os);
		os.close();
	}
}
