/*
 * Compares the triples of two resources, each fetched from its own endpoint, and lists each
 * predicate-object pair with whether it occurs on the left, right or both sides. The Compare
 * button reads the endpoint combo editors and resource fields and calls compare. compare disables
 * the button and queries both sides on a background thread. Then, on the event thread, it either
 * replaces the table model or shows the error, re-enabling the button in both cases.
 */
package jp.ac.calneria.sanken.sparql.plugin.compare;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import jp.ac.calneria.sanken.sparql.EndpointSettings;
import jp.ac.calneria.sanken.sparql.EndpointSettingsManager;
import jp.ac.calneria.sanken.sparql.SparqlAccessor;

/**
 * 2つのリソースのトリプルを並べて比較するパネル
 */
public class ComparePanel extends JPanel{

	private static final long serialVersionUID = 1L;

	/**
	 * Column names used both for the first empty table and for each rebuilt model.
	 */
	private static final String[] COLUMNS = {"Property", "Value", "Side"};

	private JFrame frame;
	private JPanel inputPanel = null;
	private JComboBox leftEndpointComboBox = null;
	private JComboBox rightEndpointComboBox = null;
	private JTextField leftResourceTextField = null;
	private JTextField rightResourceTextField = null;
	private JButton compareButton = null;
	private JTable resultTable = null;

	public ComparePanel(JFrame frame){
		this.frame = frame;
		this.setLayout(new BorderLayout());
		this.add(this.getInputPanel(), BorderLayout.NORTH);
		this.add(new JScrollPane(this.getResultTable()), BorderLayout.CENTER);
	}

	private JPanel getInputPanel(){
		if(this.inputPanel == null){
			this.inputPanel = new JPanel(new GridLayout(0, 2));
			this.inputPanel.add(this.getLeftEndpointComboBox());
			this.inputPanel.add(this.getRightEndpointComboBox());
			this.inputPanel.add(this.getLeftResourceTextField());
			this.inputPanel.add(this.getRightResourceTextField());
			this.inputPanel.add(this.getCompareButton());
		}
		return this.inputPanel;
	}

	/**
	 * Filled with the endpoints known to the shared settings manager at creation time, and
	 * editable so any URL can be typed.
	 */
	private JComboBox createEndpointComboBox(){
		JComboBox comboBox = new JComboBox();
		for(EndpointSettings setting : EndpointSettingsManager.instance.getSettings()){
			comboBox.addItem(setting.getEndpoint());
		}
		comboBox.setEditable(true);
		return comboBox;
	}

	private JComboBox getLeftEndpointComboBox(){
		if(this.leftEndpointComboBox == null){
			this.leftEndpointComboBox = this.createEndpointComboBox();
		}
		return this.leftEndpointComboBox;
	}

	private JComboBox getRightEndpointComboBox(){
		if(this.rightEndpointComboBox == null){
			this.rightEndpointComboBox = this.createEndpointComboBox();
		}
		return this.rightEndpointComboBox;
	}

	private JTextField getLeftResourceTextField(){
		if(this.leftResourceTextField == null){
			this.leftResourceTextField = new JTextField();
		}
		return this.leftResourceTextField;
	}

	private JTextField getRightResourceTextField(){
		if(this.rightResourceTextField == null){
			this.rightResourceTextField = new JTextField();
		}
		return this.rightResourceTextField;
	}

	private JButton getCompareButton(){
		if(this.compareButton == null){
			this.compareButton = new JButton("Compare");
			this.compareButton.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent event){
					// Reads the editor text rather than the selected item, so a typed URL that was
					// not yet committed is still used.
					ComparePanel.this.compare((String)getLeftEndpointComboBox().getEditor().getItem(), getLeftResourceTextField().getText(),
							(String)getRightEndpointComboBox().getEditor().getItem(), getRightResourceTextField().getText());
				}
			});
		}
		return this.compareButton;
	}

	private JTable getResultTable(){
		if(this.resultTable == null){
			this.resultTable = new JTable(new DefaultTableModel(COLUMNS, 0));
		}
		return this.resultTable;
	}

	private void compare(final String leftEndpoint, final String leftResource, final String rightEndpoint, final String rightResource){
		// Disabled until the background work finishes, so a second comparison cannot start while
		// one runs.
		this.getCompareButton().setEnabled(false);
		new Thread(){
			@Override
			public void run(){
				try{
					// 述語と目的語の組ごとに，どちら側にあるか
					final Map<List<RDFNode>, String> sides = new LinkedHashMap<List<RDFNode>, String>();
					// Pairs are keyed by List equality, which compares the two RDFNodes with
					// equals, so the same predicate and object from the two endpoints match.
					for(Map<String, RDFNode> triple : findTriples(leftEndpoint, leftResource)){
						sides.put(Arrays.asList(triple.get("p"), triple.get("o")), "Left");
					}
					for(Map<String, RDFNode> triple : findTriples(rightEndpoint, rightResource)){
						List<RDFNode> pair = Arrays.asList(triple.get("p"), triple.get("o"));
						// A pair first seen on the left becomes Both when found on the right, and
						// a pair only on the right gets Right. Replacing an existing key keeps its
						// place in the LinkedHashMap, so rows follow left order, then right-only
						// pairs.
						sides.put(pair, sides.containsKey(pair) ? "Both" : "Right");
					}
					// Swing models and components are touched only on the event thread.
					EventQueue.invokeLater(new Runnable(){
						@Override
						public void run(){
							DefaultTableModel model = new DefaultTableModel(COLUMNS, 0);
							for(Map.Entry<List<RDFNode>, String> entry : sides.entrySet()){
								model.addRow(new Object[]{entry.getKey().get(0), entry.getKey().get(1), entry.getValue()});
							}
							ComparePanel.this.getResultTable().setModel(model);
							ComparePanel.this.getCompareButton().setEnabled(true);
						}
					});
				}catch(final Exception e){
					EventQueue.invokeLater(new Runnable(){
						@Override
						public void run(){
							ComparePanel.this.getCompareButton().setEnabled(true);
							// The dialog shows the exception's full toString, owned by the frame
							// given to the constructor.
							JOptionPane.showMessageDialog(frame, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					});
				}
			}
		}.start();
	}

	private List<Map<String, RDFNode>> findTriples(String endpoint, String resource) throws Exception{
		// Looks up or creates the shared settings for the endpoint, so a newly typed URL is
		// registered in the manager.
		return new SparqlAccessor(EndpointSettingsManager.instance.getSetting(endpoint)).findTripleFromSubject(resource);
	}
}
