/*
 * Shows a query text area above a result table. Execute sends the text unchanged to a new accessor
 * for the form's current endpoint, and the FormResultListener's show replaces the table model with
 * the returned rows. The form stays busy while the query runs, and the query text is logged
 * through createAccessor's listener.
 */
package jp.ac.calneria.sanken.sparql.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import jp.ac.calneria.sanken.sparql.SparqlAccessor;
import jp.ac.calneria.sanken.sparql.SparqlResultSet;

/**
 * 入力したSPARQLクエリを実行し，結果を表で表示するパネル
 */
public class SparqlSearchPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	private SparqlAccessorForm form;
	private JPanel queryPanel = null;
	private JTextArea queryTextArea = null;
	private JButton executeButton = null;
	private JTable resultTable = null;

	public SparqlSearchPanel(SparqlAccessorForm form){
		this.form = form;
		this.setLayout(new BorderLayout());
		// The vertical split puts the query editor on top, 120 pixels high, with the results
		// below.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.getQueryPanel(), new JScrollPane(this.getResultTable()));
		splitPane.setDividerLocation(120);
		this.add(splitPane, BorderLayout.CENTER);
	}

	private JPanel getQueryPanel(){
		if(this.queryPanel == null){
			this.queryPanel = new JPanel(new BorderLayout());
			this.queryPanel.add(new JScrollPane(this.getQueryTextArea()), BorderLayout.CENTER);
			this.queryPanel.add(this.getExecuteButton(), BorderLayout.EAST);
		}
		return this.queryPanel;
	}

	private JTextArea getQueryTextArea(){
		if(this.queryTextArea == null){
			// The starting query lists up to 100 triples of any subject.
			this.queryTextArea = new JTextArea("select * where {?s ?p ?o} LIMIT 100");
		}
		return this.queryTextArea;
	}

	private JButton getExecuteButton(){
		if(this.executeButton == null){
			this.executeButton = new JButton("Execute");
			this.executeButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event){
					SparqlAccessor accessor = FormResultListener.createAccessor(form);
					// The listener is built before executeQuery runs, so the form is already busy
					// when the query starts.
					accessor.executeQuery(SparqlSearchPanel.this.getQueryTextArea().getText(), new FormResultListener(form, accessor){
						@Override
						protected void show(SparqlResultSet result){
							// Each run replaces the whole model, so the columns follow the new
							// query's variables.
							SparqlSearchPanel.this.getResultTable().setModel(new ResultTableModel(result.getResult()));
						}
					});
				}
			});
		}
		return this.executeButton;
	}

	private JTable getResultTable(){
		if(this.resultTable == null){
			this.resultTable = new JTable();
		}
		return this.resultTable;
	}
}
