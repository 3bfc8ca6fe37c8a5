/*
 * Extends the keyword search panel with a row for adding and deleting triples in an AllegroGraph
 * repository. Add takes subject, property and object from the text fields. Delete takes the
 * subject whose triples are displayed, plus the predicate and object of the selected table row.
 * Each action opens a new AllegroEditor from the current endpoint's repository URL, name, user and
 * password, then calls showTriples to reload the table for that subject.
 */
package jp.ac.calneria.sanken.sparql.gui;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import jp.ac.calneria.sanken.sparql.EndpointSettings;
import jp.ac.calneria.sanken.sparql.SparqlAccessor;
import jp.ac.calneria.sanken.sparql.edit.AllegroEditor;

/**
 * キーワード検索に加えて，AllegroGraphのリポジトリにトリプルを追加・削除するパネル
 */
public class RepositoryKeywordSearchEditPanel extends KeywordSearchPanel{

	private static final long serialVersionUID = 1L;

	/**
	 * Kept here because the superclass's form field is private.
	 */
	private SparqlAccessorForm form;
	private JPanel editPanel = null;
	private JTextField subjectTextField = null;
	private JTextField propertyTextField = null;
	private JTextField objectTextField = null;
	private JButton addButton = null;
	private JButton deleteButton = null;

	public RepositoryKeywordSearchEditPanel(SparqlAccessorForm form){
		super(form);
		this.form = form;
		// Placed south, under the search row and split pane that the superclass puts north and
		// center.
		this.add(this.getEditPanel(), BorderLayout.SOUTH);
	}

	private JPanel getEditPanel(){
		if(this.editPanel == null){
			this.editPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			this.editPanel.add(new JLabel("Subject"));
			this.editPanel.add(this.getSubjectTextField());
			this.editPanel.add(new JLabel("Property"));
			this.editPanel.add(this.getPropertyTextField());
			this.editPanel.add(new JLabel("Object"));
			this.editPanel.add(this.getObjectTextField());
			this.editPanel.add(this.getAddButton());
			this.editPanel.add(this.getDeleteButton());
		}
		return this.editPanel;
	}

	private JTextField getSubjectTextField(){
		if(this.subjectTextField == null){
			this.subjectTextField = new JTextField(12);
		}
		return this.subjectTextField;
	}

	private JTextField getPropertyTextField(){
		if(this.propertyTextField == null){
			this.propertyTextField = new JTextField(12);
		}
		return this.propertyTextField;
	}

	private JTextField getObjectTextField(){
		if(this.objectTextField == null){
			this.objectTextField = new JTextField(12);
		}
		return this.objectTextField;
	}

	private JButton getAddButton(){
		if(this.addButton == null){
			this.addButton = new JButton("Add");
			this.addButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event){
					String subject = RepositoryKeywordSearchEditPanel.this.getSubjectTextField().getText();
					// The editor treats the object text as a resource if it looks like a
					// scheme-prefixed URI, else as a literal.
					RepositoryKeywordSearchEditPanel.this.createEditor().addTriple(subject,
							RepositoryKeywordSearchEditPanel.this.getPropertyTextField().getText(),
							RepositoryKeywordSearchEditPanel.this.getObjectTextField().getText());
					// Reloads the triples for the subject just edited, which may differ from the
					// one selected in the list.
					RepositoryKeywordSearchEditPanel.this.showTriples(subject);
				}
			});
		}
		return this.addButton;
	}

	private JButton getDeleteButton(){
		if(this.deleteButton == null){
			this.deleteButton = new JButton("Delete");
			this.deleteButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event){
					// トリプル表で選んだ行の述語と目的語
					JTable table = RepositoryKeywordSearchEditPanel.this.getTripleTable();
					int row = table.getSelectedRow();
					// Nothing happens without a selected table row.
					if(row < 0) return;
					ResultTableModel model = (ResultTableModel)table.getModel();
					// The subject comes from the last showTriples call, not from the Subject text
					// field.
					String subject = RepositoryKeywordSearchEditPanel.this.getSubject();
					// findColumn needs result variables named p and o. The predicate is passed as
					// its string form, while the object stays the table's RDFNode, so a literal's
					// datatype or language is kept for matching.
					RepositoryKeywordSearchEditPanel.this.createEditor().removeTriple(subject,
							model.getValueAt(row, model.findColumn("p")).toString(),
							(RDFNode)model.getValueAt(row, model.findColumn("o")));
					RepositoryKeywordSearchEditPanel.this.showTriples(subject);
				}
			});
		}
		return this.deleteButton;
	}

	private AllegroEditor createEditor(){
		// A fresh accessor is created here only to read the current endpoint's settings.
		SparqlAccessor accessor = FormResultListener.createAccessor(form);
		EndpointSettings setting = accessor.getSetting();
		return new AllegroEditor(accessor, setting.getRepositoryURL(), setting.getRepository(), setting.getUser(), setting.getPass());
	}
}
