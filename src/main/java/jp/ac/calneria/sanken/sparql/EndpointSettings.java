package jp.ac.calneria.sanken.sparql;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * SPARQLエンドポイントへの接続情報
 *
 */
public class EndpointSettings implements Serializable{

	private static final long serialVersionUID = -6928422841511501314L;

	public static final int RESULT_TYPE_XML = 0;
	public static final int RESULT_TYPE_JSON = 1;
	public static final int RESULT_TYPE_SSE = 2;
	public static final int RESULT_TYPE_TSV = 3;
	public static final String RESULT_TYPE_XML_STR = "XML/RDF";
	public static final String RESULT_TYPE_JSON_STR = "JSON";
	public static final String RESULT_TYPE_SSE_STR = "SPARQL Syntax Expressions";
	public static final String RESULT_TYPE_TSV_STR = "TSV";
	private static HashMap<String, Integer> dataTypeMap = new LinkedHashMap<String, Integer>();
	static{
		dataTypeMap.put(RESULT_TYPE_XML_STR, new Integer(RESULT_TYPE_XML));
		dataTypeMap.put(RESULT_TYPE_JSON_STR, new Integer(RESULT_TYPE_JSON));
		dataTypeMap.put(RESULT_TYPE_SSE_STR, new Integer(RESULT_TYPE_SSE));
		dataTypeMap.put(RESULT_TYPE_TSV_STR, new Integer(RESULT_TYPE_TSV));
	}

	//通常パラメータ
	//エンドポイント
	private String endpoint;

	//カスタムパラメータ
	/**
	 * カスタムパラメータをつかうかどうか
	 * falseの場合は、JenaなどのSPARQLアクセスライブラリを介して接続する
	 * このメソッドは、HttpURLConnectionを使ってアクセスする
	 */
	private boolean useCustomParam = false;

	//Query文を格納するリクエストキーの名前
	private String queryKey = "q";

	//SPARQLクエリ以外のさらなるオプション　requestキーは通常のもののみ
	private String option = "type=json&LIMIT=100";

	//クエリをエンコードする際のエンコード方式
	private String encoding = "UTF-8";

	//PREFIXリスト
	private String namespaces = "";

	//出力形式
	//RDF/XML，JSON，SPARQL Syntax，TSV
	private int resultType = RESULT_TYPE_JSON;

	//編集可能かどうか
	//JenaではなくAllegroGraphのAPI経由でアクセスするためのフラグ
	private boolean editable = false;
	private String repositoryURL;
	private String repository;
	private String user;
	private String pass;



	/**
	 * インスタンス生成
	 */
	public EndpointSettings(){
	}

	/**
	 * インスタンス生成
	 * @param endpoint　エンドポイントURL
	 */
	public EndpointSettings(String endpoint){
		this.endpoint = endpoint;
		//デフォルトPREFIX作成
		namespaces = makeDefaultNamespaces(endpoint);

		//デフォルトRepository作成
		makeDefaultRepository(endpoint);
	}

	private String makeDefaultNamespaces(String endpoint){
		//デフォルトのPREFIXを3つ作る．末尾のパスは削除
		String ret = "";
		if(endpoint == null) return ret;

		//一番最後の/を削除
		if(endpoint.endsWith("/")){
			endpoint = endpoint.substring(0, endpoint.length() - "/".length());
		}
		int index = endpoint.lastIndexOf("/");
		if(index > 0){
			endpoint = endpoint.substring(0, index);
		}
		ret = endpoint + "/class," + endpoint + "/instance," + endpoint + "/resource";
		return ret;
	}

	private void makeDefaultRepository(String endpoint){
		if(endpoint == null) return;
		//endpoint/を探して，前後をURLとRepositoryに持つ
		int index = endpoint.indexOf("/endpoint/");
		if(index >= 0){
			repositoryURL = endpoint.substring(0, index);
			repository = endpoint.substring(index + "/endpoint/".length());
		}
	}
	/**
	 * @return endpoint
	 */
	public String getEndpoint(){
		return endpoint;
	}
	/**
	 * @param endpoint セットする endpoint
	 */
	public void setEndpoint(String endpoint){
		this.endpoint = endpoint;
	}
	/**
	 * @return useccustomparam
	 */
	public boolean isUseCustomParam(){
		return useCustomParam;
	}
	/**
	 * @param useCustomParam セットする useccustomparam
	 */
	public void setUseCustomParam(boolean useCustomParam){
		this.useCustomParam = useCustomParam;
	}
	/**
	 * @return querykey
	 */
	public String getQueryKey(){
		return queryKey;
	}
	/**
	 * @param queryKey セットする querykey
	 */
	public void setQueryKey(String queryKey){
		this.queryKey = queryKey;
	}

	/**
	 * @param namespaces セットする namespaces
	 */
	public void setNamespaces(String namespaces){
		this.namespaces = namespaces;
	}

	/**
	 * @return namespaces
	 */
	public String getNamespaces(){
		return namespaces;
	}

	/**
	 * @return namespace list
	 */
	public String[] getNamespaceList(){
		return namespaces.split(",");
	}

	/**
	 * @return option
	 */
	public String getOption(){
		return option;
	}
	/**
	 * @param option セットする option
	 */
	public void setOption(String option){
		this.option = option;
	}
	/**
	 * @return encoding
	 */
	public String getEncoding(){
		return encoding;
	}
	/**
	 * @param encoding セットする encoding
	 */
	public void setEncoding(String encoding){
		this.encoding = encoding;
	}

	/**
	 * @param resultType セットする resulttype
	 */
	public void setResultType(int resultType){
		this.resultType = resultType;
	}

	/**
	 * @return resultType
	 */
	public int getResultType(){
		return resultType;
	}

	/**
	 * @return editable
	 */
	public boolean isEditable(){
		return editable;
	}

	/**
	 * @param editable セットする editable
	 */
	public void setEditable(boolean editable){
		this.editable = editable;
	}

	/**
	 * @return repositoryURL
	 */
	public String getRepositoryURL(){
		return repositoryURL;
	}

	/**
	 * @param repositoryURL セットする repositoryURL
	 */
	public void setRepositoryURL(String repositoryURL){
		this.repositoryURL = repositoryURL;
	}

	/**
	 * @return repository
	 */
	public String getRepository(){
		return repository;
	}

	/**
	 * @param repository セットする repository
	 */
	public void setRepository(String repository){
		this.repository = repository;
	}

	/**
	 * @return user
	 */
	public String getUser(){
		return user;
	}

	/**
	 * @param user セットする user
	 */
	public void setUser(String user){
		this.user = user;
	}

	/**
	 * @return pass
	 */
	public String getPass(){
		return pass;
	}

	/**
	 * @param pass セットする pass
	 */
	public void setPass(String pass){
		this.pass = pass;
	}

	/**
	 * Get data type list
	 * @return data type list
	 */
	public static String[] getResultDataTypeList(){
		return dataTypeMap.keySet().toArray(new String[0]);
	}

	/**
	 * Get Integer of datatype
	 * @param str data type str
	 * @return datatype
	 */
	public static Integer getResultDataType(String str){
		return dataTypeMap.get(str);
	}

	/**
	 * Get result data type
	 * @param type type constant
	 * @return dtat type string
	 */
	public static String getResultDataType(Integer type){
		Iterator<String> iterator = dataTypeMap.keySet().iterator();
		String key = null;
		while(iterator.hasNext()){
			key = iterator.next();
			if(dataTypeMap.get(key).equals(type)){
				return key;
			}
		}
		return null;
	}

	public static void outputXML(OutputStream os, EndpointSettings[] settings){
		XMLEncoder enc = new XMLEncoder(os);
		enc.writeObject(settings);
		enc.close();
	}

	public static EndpointSettings[] inputXML(InputStream is){
		XMLDecoder dec = new XMLDecoder(is);
		return (EndpointSettings[])dec.readObject();
	}
}
