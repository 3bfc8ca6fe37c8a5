/*
 * Bridges background query callbacks to the Swing form. Constructing a listener marks the form
 * busy; later either resultReceived or uncaughtException clears that on the event thread, then
 * hands the rows to the form and the subclass's show, or shows an error dialog. createAccessor
 * builds an accessor for the form's current endpoint that logs each issued query into the form.
 */
package jp.ac.calneria.sanken.sparql.gui;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import jp.ac.calneria.sanken.sparql.EndpointSettingsManager;
import jp.ac.calneria.sanken.sparql.SparqlAccessor;
import jp.ac.calneria.sanken.sparql.SparqlQueryListener;
import jp.ac.calneria.sanken.sparql.SparqlResultListener;
import jp.ac.calneria.sanken.sparql.SparqlResultSet;

/**
 * 検索中はフォームを処理中にし，結果をフォームに渡してから表示する．
 * 失敗した場合はエラーを表示する．Swingの更新はイベントスレッドで行う
 */
abstract class FormResultListener implements SparqlResultListener{

	private final SparqlAccessorForm form;
	private final SparqlAccessor accessor;

	/**
	 * @param form フォーム
	 * @param accessor 検索に使うアクセッサ
	 */
	FormResultListener(SparqlAccessorForm form, SparqlAccessor accessor){
		this.form = form;
		this.accessor = accessor;
		// Busy state starts at construction, so create the listener right before starting the
		// query it reports on.
		form.setProcessing(true);
	}

	/**
	 * 現在のエンドポイントのアクセッサを作る．発行したクエリはログに出す
	 * @param form フォーム
	 * @return アクセッサ
	 */
	static SparqlAccessor createAccessor(final SparqlAccessorForm form){
		return new SparqlAccessor(EndpointSettingsManager.instance.getSetting(form.getCurrentEndPoint()), new SparqlQueryListener(){
			@Override
			public void sparqlExecuted(final String query){
				EventQueue.invokeLater(new Runnable(){
					@Override
					public void run(){
						form.addLogText(query);
					}
				});
			}
		});
	}

	@Override
	public void resultReceived(final SparqlResultSet result){
		EventQueue.invokeLater(new Runnable(){
			@Override
			public void run(){
				form.setProcessing(false);
				form.setResults(accessor, result);
				show(result);
			}
		});
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e){
		// Unwraps one level of cause so the dialog shows the underlying error, and only the first
		// line of its text.
		final Throwable cause = e.getCause() != null ? e.getCause() : e;
		EventQueue.invokeLater(new Runnable(){
			@Override
			public void run(){
				form.setProcessing(false);
				JOptionPane.showMessageDialog(form, cause.toString().split("\n")[0], "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * 検索結果を表示する
	 * @param result 検索結果
	 */
	protected abstract void show(SparqlResultSet result);
}
