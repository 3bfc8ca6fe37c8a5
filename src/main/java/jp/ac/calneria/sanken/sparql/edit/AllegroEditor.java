package jp.ac.calneria.sanken.sparql.edit;

import com.franz.agraph.jena.AGGraphMaker;
import com.franz.agraph.jena.AGModel;
import com.franz.agraph.repository.AGServer;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;

import jp.ac.calneria.sanken.sparql.SparqlAccessor;

/**
 * AllegroGraphのリポジトリを編集する
 */
public class AllegroEditor{

	private AGModel model;

	/**
	 * リポジトリに接続する
	 * @param accessor 呼び出し元
	 * @param url サーバURL
	 * @param repository リポジトリ名
	 * @param user ユーザ
	 * @param pass パスワード
	 */
	public AllegroEditor(SparqlAccessor accessor, String url, String repository, String user, String pass){
		AGServer server = new AGServer(url, user, pass);
		model = new AGModel(new AGGraphMaker(server.getRootCatalog().openRepository(repository).getConnection()).getGraph());
	}

	/**
	 * @return model
	 */
	public Model getModel(){
		return model;
	}

	/**
	 * トリプルを追加する．目的語はURIならリソース，それ以外はリテラル
	 * @param subject 主語URI
	 * @param property 述語URI
	 * @param object 目的語
	 */
	public void addTriple(String subject, String property, String object){
		RDFNode node = object.matches("[a-zA-Z][a-zA-Z0-9+.-]*:\\S+") ? model.createResource(object) : model.createLiteral(object);
		model.add(model.createResource(subject), model.createProperty(property), node);
	}

	/**
	 * トリプルを削除する
	 * @param subject 主語URI
	 * @param property 述語URI
	 * @param object 目的語
	 */
	public void removeTriple(String subject, String property, RDFNode object){
		model.remove(model.createResource(subject), model.createProperty(property), object);
	}
}
