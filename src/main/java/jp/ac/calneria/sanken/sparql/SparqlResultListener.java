package jp.ac.calneria.sanken.sparql;

/**
 * 検索結果を受け取るリスナー
 * 検索が失敗した場合はuncaughtExceptionで通知される
 */
public interface SparqlResultListener extends Thread.UncaughtExceptionHandler{

	/**
	 * @param result 検索結果
	 */
	public void resultReceived(SparqlResultSet result);
}
