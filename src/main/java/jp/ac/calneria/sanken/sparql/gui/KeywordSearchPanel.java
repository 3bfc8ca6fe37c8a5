/*
 * Searches subjects by keyword through SparqlAccessor, lists them, and shows the triples of the
 * selected subject in a table. Search starts at offset 0 with the spinner's limit, while Prev and
 * Next reuse the stored limit and offset to move one page. Each search or selection creates a new
 * accessor and a FormResultListener whose show updates the widgets on the event thread. Components
 * are built lazily by their getters, and getTripleTable, getSubject and showTriples are protected
 * so a subclass can reuse them.
 */
package jp.ac.calneria.sanken.sparql.gui;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.ac.calneria.sanken.sparql.SparqlAccessor;
import jp.ac.calneria.sanken.sparql.SparqlResultSet;

/**
 * キーワードで主語を検索し，選んだ主語のトリプルを表示するパネル
 */
public class KeywordSearchPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	// 検索対象の並びはSparqlAccessor.FIND_TARGET_ALL, SUBJECT, OBJECT, LABEL_OBJECTの値の順
	private static final String[] TARGETS = {"All", "Subject", "Object", "Label"};

	private SparqlAccessorForm form;
	private JPanel searchPanel = null;
	private JTextField keywordTextField = null;
	private JCheckBox fullMatchCheckBox = null;
	private JComboBox targetComboBox = null;
	private JSpinner limitSpinner = null;
	private JButton searchButton = null;
	private JButton prevButton = null;
	private JButton nextButton = null;
	private JList subjectList = null;
	private JTable tripleTable = null;

	/**
	 * limit and offset of the last search, reused by Prev and Next; subject is the one whose
	 * triples were last requested.
	 */
	private int limit;
	private int offset;
	private String subject;

	public KeywordSearchPanel(SparqlAccessorForm form){
		this.form = form;
		this.setLayout(new BorderLayout());
		this.add(this.getSearchPanel(), BorderLayout.NORTH);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(this.getSubjectList()),
				new JScrollPane(this.getTripleTable()));
		splitPane.setDividerLocation(350);
		this.add(splitPane, BorderLayout.CENTER);
	}

	private JPanel getSearchPanel(){
		if(this.searchPanel == null){
			this.searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			this.searchPanel.add(this.getKeywordTextField());
			this.searchPanel.add(this.getFullMatchCheckBox());
			this.searchPanel.add(this.getTargetComboBox());
			this.searchPanel.add(this.getLimitSpinner());
			this.searchPanel.add(this.getSearchButton());
			this.searchPanel.add(this.getPrevButton());
			this.searchPanel.add(this.getNextButton());
		}
		return this.searchPanel;
	}

	private JTextField getKeywordTextField(){
		if(this.keywordTextField == null){
			this.keywordTextField = new JTextField(20);
		}
		return this.keywordTextField;
	}

	private JCheckBox getFullMatchCheckBox(){
		if(this.fullMatchCheckBox == null){
			this.fullMatchCheckBox = new JCheckBox("Full match");
		}
		return this.fullMatchCheckBox;
	}

	private JComboBox getTargetComboBox(){
		if(this.targetComboBox == null){
			this.targetComboBox = new JComboBox(TARGETS);
		}
		return this.targetComboBox;
	}

	private JSpinner getLimitSpinner(){
		if(this.limitSpinner == null){
			// Default 100 rows per page, allowed from 1 to 10000, stepped by 10.
			this.limitSpinner = new JSpinner(new SpinnerNumberModel(100, 1, 10000, 10));
		}
		return this.limitSpinner;
	}

	private JButton getSearchButton(){
		if(this.searchButton == null){
			this.searchButton = new JButton("Search");
			this.searchButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event){
					// A fresh search always restarts from the first page.
					KeywordSearchPanel.this.search((Integer)KeywordSearchPanel.this.getLimitSpinner().getValue(), 0);
				}
			});
		}
		return this.searchButton;
	}

	private JButton getPrevButton(){
		if(this.prevButton == null){
			this.prevButton = new JButton("Prev");
			this.prevButton.setEnabled(false);
			this.prevButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event){
					// Moves back one page, clamped at zero: limit 100 at offset 50 goes to 0, not
					// -50.
					KeywordSearchPanel.this.search(limit, Math.max(0, offset - limit));
				}
			});
		}
		return this.prevButton;
	}

	private JButton getNextButton(){
		if(this.nextButton == null){
			this.nextButton = new JButton("Next");
			this.nextButton.setEnabled(false);
			this.nextButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event){
					// Next page: limit 100 at offset 200 requests offset 300. The button is
					// enabled only when the last result reported more rows.
					KeywordSearchPanel.this.search(limit, offset + limit);
				}
			});
		}
		return this.nextButton;
	}

	private JList getSubjectList(){
		if(this.subjectList == null){
			this.subjectList = new JList();
			this.subjectList.addListSelectionListener(new ListSelectionListener(){
				@Override
				public void valueChanged(ListSelectionEvent event){
					Object selected = KeywordSearchPanel.this.subjectList.getSelectedValue();
					// Skips events fired while the selection is still changing, and the null
					// selection left after a new model is set, so triples load once per final
					// choice.
					if(!event.getValueIsAdjusting() && selected != null){
						KeywordSearchPanel.this.showTriples((String)selected);
					}
				}
			});
		}
		return this.subjectList;
	}

	protected JTable getTripleTable(){
		if(this.tripleTable == null){
			this.tripleTable = new JTable();
		}
		return this.tripleTable;
	}

	/**
	 * @return トリプルを表示している主語
	 */
	protected String getSubject(){
		return subject;
	}

	private void search(int limit, int offset){
		// Stored before the query so that Prev, Next and the Prev button state in show use this
		// request's paging.
		this.limit = limit;
		this.offset = offset;
		SparqlAccessor accessor = FormResultListener.createAccessor(form);
		// The selected index itself is sent as the search target code.
		accessor.findSubject(this.getKeywordTextField().getText(), this.getFullMatchCheckBox().isSelected(), limit, offset,
				this.getTargetComboBox().getSelectedIndex(), new FormResultListener(form, accessor){
			@Override
			protected void show(SparqlResultSet result){
				DefaultListModel model = new DefaultListModel();
				for(Map<String, RDFNode> row : result.getResult()){
					// Each row's "s" variable becomes a list entry; a row without it shows the
					// text "null".
					model.addElement(String.valueOf(row.get("s")));
				}
				KeywordSearchPanel.this.getSubjectList().setModel(model);
				KeywordSearchPanel.this.getNextButton().setEnabled(result.isHasNext());
				// Prev is enabled whenever the page did not start at zero.
				KeywordSearchPanel.this.getPrevButton().setEnabled(KeywordSearchPanel.this.offset > 0);
			}
		});
	}

	/**
	 * 主語のトリプルを表示する
	 * @param subject 主語URI
	 */
	protected void showTriples(String subject){
		// Recorded at once, before results arrive, so getSubject reflects the latest request even
		// if its query fails.
		this.subject = subject;
		SparqlAccessor accessor = FormResultListener.createAccessor(form);
		accessor.findTripleFromSubject(subject, new FormResultListener(form, accessor){
			@Override
			protected void show(SparqlResultSet result){
				// Table columns come from the variables of the result's first row.
				KeywordSearchPanel.this.getTripleTable().setModel(new ResultTableModel(result.getResult()));
			}
		});
	}
}
