/*
 * Builds the main Swing window of a SPARQL client. The top holds an editable endpoint combo box
 * with a "New" button. The centre is a vertical split with Keyword Search, SPARQL and Edit tabs
 * above a read-only log. The footer holds result-format radio buttons and a save button. Each
 * component is created on the first call to its getter, so initialize() only assembles the frame
 * edges while the getters build whatever they depend on. Endpoint settings live in
 * EndpointSettingsManager and are read from and written to settings.xml. setResults stores the
 * accessor and rows that save() later writes, and the Edit tab's enabled state follows the
 * isEditable flag of the selected endpoint's settings.
 */
package jp.ac.calneria.sanken.sparql.gui;

import com.hp.hpl.jena.rdf.model.RDFNode;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import jp.ac.calneria.sanken.sparql.EndpointSettings;
import jp.ac.calneria.sanken.sparql.EndpointSettingsManager;
import jp.ac.calneria.sanken.sparql.SparqlAccessor;
import jp.ac.calneria.sanken.sparql.SparqlResultSet;
import jp.ac.calneria.sanken.sparql.plugin.compare.ComparePanel;

public class SparqlAccessorForm extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel headerPanel = null;
	private JPanel endpointPanel = null;
	private JComboBox endpointComboBox = null;
	private JTabbedPane searchTypeTabbedPane = null;
	private JPanel keywordSearchPanel = null;
	private JPanel sparqlSearchPanel = null;
	private JPanel repositoryEditPanel = null;
	private JButton addEndpointButton = null;
	private JPanel footerPanel = null;
	private JButton saveButton = null;
	private JPanel radioPanel = null;
	private JRadioButton tsvRadioButton = null;
	private JRadioButton csvRadioButton = null;
	private JRadioButton xlsxRadioButton = null;

	/**
	 * Set together by setResults and read by save(); while still null, save() returns silently
	 * after the file is chosen.
	 */
	private SparqlAccessor accessor;
	private List<Map<String, RDFNode>> results;
	private JMenuBar mainMenuBar = null;
	private JMenu fileMenu = null;
	private JMenu optionMenu = null;
	private JMenuItem exitFileMenuItem = null;
	private JMenuItem optionMenuItem = null;
	private JMenuItem saveSettingFileMenuItem = null;
	
	private JMenuItem compareMenuItem = null;
	
	/**
	 * A relative path, so it resolves against the process's working directory for both loading and
	 * saving.
	 */
	private String settingFile = "settings.xml";
	private JSplitPane mainPanel = null;
	private JPanel sparqlLogPanel = null;
	private JScrollPane sparqlLogScrollPane = null;
	private JTextArea sparqlLogTextArea = null;
	private JMenu helpMenu = null;
	private JMenuItem menuVersionItem = null;

	/**
	 * Settings are loaded after the layout is built, so endpoints from the file are appended after
	 * the built-in list and the first built-in entry stays selected.
	 */
	public SparqlAccessorForm() {
		initialize();
		this.loadSetting();
	}

	private void initialize() {
		this.setJMenuBar(this.getMainMenuBar());
		Container compo = this.getContentPane();
		compo.setLayout(new BorderLayout());
		compo.add(this.getHeaderPanel(), BorderLayout.NORTH);
		compo.add(this.getFooterPanel(), BorderLayout.SOUTH);
		compo.add(this.getMainPanel(), BorderLayout.CENTER);
	}

	private JPanel getHeaderPanel() {
		if (this.headerPanel == null) {
			this.headerPanel = new JPanel();
			this.headerPanel.setLayout(new BorderLayout());
			this.headerPanel.add(this.getEndpointPanel(), BorderLayout.NORTH);
		}
		return this.headerPanel;
	}

	private JPanel getEndpointPanel() {
		if (this.endpointPanel == null) {
			this.endpointPanel = new JPanel();
			this.endpointPanel.setLayout(new BorderLayout());
			this.endpointPanel.add(this.getEndpointComboBox(),
					BorderLayout.CENTER);
			this.endpointPanel.add(this.getAddEndpointButton(),
					BorderLayout.EAST);
		}
		return this.endpointPanel;
	}

	/**
	 * The box is editable, so getSelectedItem can return any typed URL, not just a listed one; the
	 * listener re-evaluates the Edit tab whenever a selection is made or typed text is committed.
	 */
	private JComboBox getEndpointComboBox() {
		if (this.endpointComboBox == null) {
			String[] endpoints = { "http://ja.dbpedia.org/sparql",
					"http://dbpedia.org/sparql",
					"http://www.wikipediaontology.org/query/",
					"http://endpoint-host.example/endpoint/dbpedia",
					"http://lod.ac/species/sparql",
					"http://lod.ac/sparql"};
			this.endpointComboBox = new JComboBox(endpoints);
			this.endpointComboBox.setEditable(true);
			this.endpointComboBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					SparqlAccessorForm.this.setEditable();
				}
			});
		}
		return this.endpointComboBox;
	}

	public String getCurrentEndPoint() {
		return (String) this.getEndpointComboBox().getSelectedItem();
	}

	private JTabbedPane getSearchTypeTabbedPane() {
		if (this.searchTypeTabbedPane == null) {
			this.searchTypeTabbedPane = new JTabbedPane();
			this.searchTypeTabbedPane.addTab("Keyword Search",
					null, this.getKeywordSearchPanel(),
					null);
			this.searchTypeTabbedPane.addTab("SPARQL", null,
					this.getSparqlSearchPanel(), null);
			this.searchTypeTabbedPane.addTab("Edit", null,
					this.getRepositoryEditPanel(), null);
		}
		return this.searchTypeTabbedPane;
	}

	/**
	 * Index 2 is the Edit tab because it is the third tab added in getSearchTypeTabbedPane;
	 * reordering those addTab calls would toggle the wrong tab.
	 */
	private void setEditable() {
		EndpointSettings setting = EndpointSettingsManager
				.instance.getSetting(this.getCurrentEndPoint());
		this.getSearchTypeTabbedPane().setEnabledAt(2, setting.isEditable());
	}

	private JPanel getKeywordSearchPanel() {
		if (this.keywordSearchPanel == null) {
			this.keywordSearchPanel = new KeywordSearchPanel(this);
		}
		return this.keywordSearchPanel;
	}

	private JPanel getSparqlSearchPanel() {
		if (this.sparqlSearchPanel == null) {
			this.sparqlSearchPanel = new SparqlSearchPanel(this);
		}
		return this.sparqlSearchPanel;
	}

	private JPanel getRepositoryEditPanel() {
		if (this.repositoryEditPanel == null) {
			this.repositoryEditPanel = new RepositoryKeywordSearchEditPanel(
					this);
		}
		return this.repositoryEditPanel;
	}

	/**
	 * The "New" button turns typed text into a permanent list entry.
	 */
	private JButton getAddEndpointButton() {
		if (this.addEndpointButton == null) {
			this.addEndpointButton = new JButton("New");
			this.addEndpointButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					boolean contains = false;
					for (int i = 0; i < SparqlAccessorForm.this
							.getEndpointComboBox().getItemCount(); i++) {
						Object item = SparqlAccessorForm.this
								.getEndpointComboBox().getItemAt(i);
						if (item.equals(SparqlAccessorForm.this
								.getCurrentEndPoint())) {
							contains = true;
							break;
						}
					}
					if (contains == false) {
						SparqlAccessorForm.this.getEndpointComboBox().addItem(
								SparqlAccessorForm.this.getCurrentEndPoint());
					}
				}
			});
		}
		return this.addEndpointButton;
	}

	private JPanel getFooterPanel() {
		if (this.footerPanel == null) {
			this.footerPanel = new JPanel();
			this.footerPanel.setLayout(new BorderLayout());
			this.footerPanel.add(this.getSaveButton(), BorderLayout.EAST);
			this.footerPanel.add(this.getRadioPanel(), BorderLayout.CENTER);
		}
		return this.footerPanel;
	}

	private JButton getSaveButton() {
		if (this.saveButton == null) {
			this.saveButton = new JButton("Save Result");
			this.saveButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					SparqlAccessorForm.this.save();
				}
			});
			// Stays disabled until setResults receives a non-empty result list.
			this.saveButton.setEnabled(false);
		}
		return this.saveButton;
	}
	
	/**
	 * Returns 128 when the user declines the confirmation, 64 when the file cannot be opened for
	 * writing, and 0 otherwise; the callers shown here ignore the value.
	 */
	private int saveSetting(boolean needConfirm){
		if (needConfirm) {
			int option = JOptionPane.showConfirmDialog(this.getContentPane(),
					"エンドポイント設定を保存します", "", JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			if (option != JOptionPane.YES_OPTION) {
				return 128;
			}
		}
		File file = new File(this.settingFile);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			// Writes every endpoint's settings held by the manager, including changes made through
			// the option dialog, which exist only in memory until this runs.
			EndpointSettings.outputXML(out, EndpointSettingsManager
					.instance.getSettings());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 64;
		}
		return 0;
	}

	/**
	 * Returns 0 on success and 64 when the file is missing or yields no settings.
	 */
	private int loadSetting() {
		File file = new File(this.settingFile);
		FileInputStream in;
		try {
			in = new FileInputStream(file);
			// A null result leaves both the manager and the combo box untouched and returns 64.
			EndpointSettings[] settings = EndpointSettings.inputXML(in);
			if (settings != null) {
				EndpointSettingsManager.instance.setSettings(settings);
				// Each loaded endpoint is added only if no equal string is already in the model;
				// since the check runs against the growing model, duplicates inside the file are
				// also skipped. For example, a file listing dbpedia.org and one new URL adds just
				// the new URL.
				for (EndpointSettings setting : settings) {
					// The cast holds because the combo box was built from an array, which gives it
					// a DefaultComboBoxModel.
					DefaultComboBoxModel model = (DefaultComboBoxModel) this
							.getEndpointComboBox().getModel();
					boolean exists = false;
					for (int j = 0; j < model.getSize(); j++) {
						String ep = (String) model.getElementAt(j);
						if (setting.getEndpoint().equals(ep)) {
							exists = true;
							break;
						}
					}
					if (exists == false)
						model.addElement(setting.getEndpoint());
				}
			}
			else{
				return 64;
			}
		} catch (FileNotFoundException e) {
			// A missing file is created from the current in-memory settings without asking, so the
			// next start finds it.
			this.saveSetting(false);
			e.printStackTrace();
			return 64;
		} finally {
			// Runs on every path, including both early returns, so the Edit tab always reflects
			// the selected endpoint after loading.
			this.setEditable();
		}
		return 0;
	}

	/**
	 * Asks for a target file and writes the stored results in the format picked by the radio
	 * buttons.
	 */
	private void save() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		int result = fileChooser.showOpenDialog(this);
		File file = fileChooser.getSelectedFile();
		// Cancelling, or closing the chooser with no file, writes nothing.
		if (result == JFileChooser.CANCEL_OPTION || file == null) {
			return;
		}
		if (this.accessor != null) {
			try {
				// A false return and a thrown exception are both reported in an error dialog
				// rather than propagated.
				if (!this.accessor.saveResult(this.results, this.getSaveType(), file)) {
					JOptionPane.showMessageDialog(this, "Failed to save " + file, "Error", JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private int getSaveType() {
		// The ButtonGroup built in getRadioPanel lets at most one of these be selected, so the
		// order of checks only matters for that single selection.
		if (this.getTsvRadioButton().isSelected()) {
			return SparqlAccessor.OUTPUT_TYPE_TSV;
		} else if (this.getCsvRadioButton().isSelected()) {
			return SparqlAccessor.OUTPUT_TYPE_CSV;
		} else if (this.getXlsxRadioButton().isSelected()) {
			return SparqlAccessor.OUTPUT_TYPE_XLS;
		}
		// With no button selected this falls back to TSV. The XLSX button is created disabled, so
		// OUTPUT_TYPE_XLS cannot be chosen here.
		return SparqlAccessor.OUTPUT_TYPE_TSV;
	}

	/**
	 * The save button is disabled whether processing starts or ends; only setResults re-enables
	 * it, so setResults has to run after setProcessing(false) for the button to stay enabled.
	 */
	void setProcessing(final boolean isProcessing) {
		this.getEndpointComboBox().setEnabled(!isProcessing);
		this.getAddEndpointButton().setEnabled(!isProcessing);
		this.getSearchTypeTabbedPane().setEnabled(!isProcessing);
		this.getSaveButton().setEnabled(false);
	}

	/**
	 * Replaces any earlier accessor and rows, even with an empty or null list; saving is enabled
	 * only when the list has at least one row.
	 */
	void setResults(SparqlAccessor accessor, SparqlResultSet set) {
		List<Map<String, RDFNode>> results = set.getResult();
		boolean saveable = false;
		if (results != null && results.size() > 0) {
			saveable = true;
		}
		this.getSaveButton().setEnabled(saveable);
		this.accessor = accessor;
		this.results = results;
	}

	private JPanel getRadioPanel() {
		if (this.radioPanel == null) {
			this.radioPanel = new JPanel();
			this.radioPanel.setLayout(new FlowLayout());
			this.radioPanel.add(this.getTsvRadioButton(), null);
			this.radioPanel.add(this.getCsvRadioButton(), null);
			this.radioPanel.add(this.getXlsxRadioButton(), null);
			// Grouping makes the three buttons mutually exclusive, and preselecting TSV means a
			// format is chosen from the start.
			ButtonGroup bg = new ButtonGroup();
			bg.add(this.getTsvRadioButton());
			bg.add(this.getCsvRadioButton());
			bg.add(this.getXlsxRadioButton());
			this.getTsvRadioButton().setSelected(true);
		}
		return this.radioPanel;
	}

	private JRadioButton getTsvRadioButton() {
		if (this.tsvRadioButton == null) {
			this.tsvRadioButton = new JRadioButton("TSV");
		}
		return this.tsvRadioButton;
	}

	private JRadioButton getCsvRadioButton() {
		if (this.csvRadioButton == null) {
			this.csvRadioButton = new JRadioButton("CSV");
		}
		return this.csvRadioButton;
	}

	private JRadioButton getXlsxRadioButton() {
		if (this.xlsxRadioButton == null) {
			this.xlsxRadioButton = new JRadioButton("XLSX");
			// Disabled at creation, which keeps the XLSX format out of getSaveType.
			this.xlsxRadioButton.setEnabled(false);
		}
		return this.xlsxRadioButton;
	}

	
	/**
	 * Menu order left to right: File, Option, Help.
	 */
	private JMenuBar getMainMenuBar() {
		if (this.mainMenuBar == null) {
			this.mainMenuBar = new JMenuBar();
			this.mainMenuBar.add(this.getFileMenu());
			this.mainMenuBar.add(this.getOptionMenu());
			this.mainMenuBar.add(this.getHelpMenu());
		}
		return this.mainMenuBar;
	}

	private JMenu getFileMenu() {
		if (this.fileMenu == null) {
			this.fileMenu = new JMenu("File");
			this.fileMenu.add(this.getSaveSettingFileMenuItem());
			this.fileMenu.add(this.getExitFileMenuItem());
		}
		return this.fileMenu;
	}
	
	private JMenu getOptionMenu(){
		if (this.optionMenu == null) {
			this.optionMenu = new JMenu("Option");
			this.optionMenu.add(this.getOptionMenuItem());
			this.optionMenu.add(this.getCompareMenuItem());
		}
		return this.optionMenu;
	}

	/**
	 * Confirmed exit ends the JVM at once; endpoint settings are not written unless Save Settings
	 * was used first.
	 */
	private JMenuItem getExitFileMenuItem() {
		if (this.exitFileMenuItem == null) {
			this.exitFileMenuItem = new JMenuItem("Exit");
			this.exitFileMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					int option = JOptionPane.showConfirmDialog(
							SparqlAccessorForm.this.getContentPane(), "終了しますか？",
							"", JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE);
					if (option == JOptionPane.YES_OPTION) {
						System.exit(0);
					}

				}
			});
		}
		return this.exitFileMenuItem;
	}
	
	/**
	 * Each click opens a separate ComparePanel window of 750 by 500; closing one uses the JFrame
	 * default of hiding it.
	 */
	private JMenuItem getCompareMenuItem(){
		if (this.compareMenuItem == null) {
			this.compareMenuItem = new JMenuItem("Compare");
			this.compareMenuItem.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent event) {
					JFrame frame = new JFrame();
					frame.setContentPane(new ComparePanel(frame));
					frame.setSize(750, 500);
					frame.setVisible(true);
				}
			});
		}
		return this.compareMenuItem;
	}

	private JMenuItem getOptionMenuItem() {
		if (this.optionMenuItem == null) {
			this.optionMenuItem = new JMenuItem("Option Setting");
			this.optionMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					openSettingDialog();

				}
			});
		}
		return this.optionMenuItem;
	}

	/**
	 * The setting object is taken from the manager and mutated in place, so accepted changes apply
	 * right away but reach disk only through Save Settings.
	 */
	private void openSettingDialog() {
		EndpointSettings setting = EndpointSettingsManager.instance.getSetting(this.getCurrentEndPoint());
		OptionDialog od = new OptionDialog(this, setting);
		// 子フレームのモダリティをAPPLICATION_MODALに変更
		od.setModal(true);
		// 子フレームを表示
		od.setVisible(true);
		// Because the dialog is modal, setVisible blocks until it closes, so isOk and the getters
		// below read the user's final input.
		if (od.isOk()) {
			setting.setUseCustomParam(od.isUseCustom());
			setting.setQueryKey(od.getQueryKey());
			setting.setOption(od.getOption());
			setting.setNamespaces(od.getNamespaces());
			setting.setEncoding(od.getEncoding());
			setting.setResultType(od.getResultType());
			setting.setEditable(od.isEditable());
			setting.setRepositoryURL(od.getRepositoryURL());
			setting.setRepository(od.getRepository());
			setting.setUser(od.getUser());
			setting.setPass(od.getPassword());
			// The editable flag may have just changed, so the Edit tab is re-evaluated.
			this.setEditable();
		}
	}

	private JMenuItem getSaveSettingFileMenuItem() {
		if (this.saveSettingFileMenuItem == null) {
			this.saveSettingFileMenuItem = new JMenuItem("Save Settings");
			this.saveSettingFileMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					SparqlAccessorForm.this.saveSetting(true);

				}
			});
		}
		return this.saveSettingFileMenuItem;
	}

	private JSplitPane getMainPanel() {
		if (this.mainPanel == null) {
			this.mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this
					.getSearchTypeTabbedPane(), this.getSparqlLogPanel());
			// The divider sits 400 pixels from the top, giving the tabs most of the window height.
			this.mainPanel.setDividerLocation(400);
		}
		return this.mainPanel;
	}

	private JPanel getSparqlLogPanel() {
		if (this.sparqlLogPanel == null) {
			this.sparqlLogPanel = new JPanel();
			this.sparqlLogPanel.setLayout(new BorderLayout());
			this.sparqlLogPanel.add(this.getSparqlLogScrollPane(),
					BorderLayout.CENTER);
		}
		return this.sparqlLogPanel;
	}

	private JScrollPane getSparqlLogScrollPane() {
		if (this.sparqlLogScrollPane == null) {
			this.sparqlLogScrollPane = new JScrollPane(
					this.getSparqlLogTextArea(),
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			this.sparqlLogScrollPane.setPreferredSize(new Dimension(200, 300));
		}
		return this.sparqlLogScrollPane;
	}

	/**
	 * The listener trims the log from the top so it stays bounded while new text keeps arriving at
	 * the bottom.
	 */
	private JTextArea getSparqlLogTextArea() {
		if (this.sparqlLogTextArea == null) {
			this.sparqlLogTextArea = new JTextArea();
			this.sparqlLogTextArea.setEditable(false);
			this.sparqlLogTextArea.getDocument().addDocumentListener(
					new DocumentListener() {

						@Override
						public void removeUpdate(DocumentEvent event) {

						}

						@Override
						public void changedUpdate(DocumentEvent event) {

						}

						@Override
						public void insertUpdate(DocumentEvent e) {
							final Document doc = SparqlAccessorForm.this.sparqlLogTextArea
									.getDocument();
							// The root element has one child per line, so its element count is the
							// current line count.
							final Element root = doc.getDefaultRootElement();
							// keep the log at no more than 100 lines
							if (root.getElementCount() > 100) {
								EventQueue.invokeLater(new Runnable() {
									@Override
									public void run() {
										this.removeLines(doc, root);
									}

									private void removeLines(Document doc,
											Element root) {
										Element firstLine = root.getElement(0);
										try {
											// Removing up to the first line's end offset also
											// removes its trailing newline, so the next line moves
											// up cleanly.
											doc.remove(0, firstLine
													.getEndOffset());
										} catch (BadLocationException ble) {
											System.out.println(ble);
										}
									}
								});
								// The caret moves to the end straight away, before the deferred
								// removal runs, keeping the view on the newest text.
								SparqlAccessorForm.this.sparqlLogTextArea
										.setCaretPosition(doc.getLength());
							}
						}
					});
		}
		return this.sparqlLogTextArea;
	}

	/**
	 * Reads the field directly rather than through the getter, so it relies on the constructor
	 * having already built the text area.
	 */
	void addLogText(String log) {
		// split drops trailing empty strings, so "a\n" appends just "a".
		String[] logs = log.split("\n");
		// Each line is appended separately so that each one triggers the trimming listener. The
		// newline goes before a line only when the document already has text, so there is no
		// leading blank line. For example, "a\nb" gives "a\nb" in an empty log and "x\na\nb" after
		// an existing "x".
		for (String l : logs) {
			this.sparqlLogTextArea.append(this.sparqlLogTextArea.getDocument()
					.getLength() > 0 ? "\n" + l : l);
		}
		this.sparqlLogTextArea.setCaretPosition(this.sparqlLogTextArea
				.getDocument().getLength());
	}

	private JMenu getHelpMenu() {
		if (this.helpMenu == null) {
			this.helpMenu = new JMenu("Help");
			this.helpMenu.add(this.getMenuVersionItem());
		}
		return this.helpMenu;
	}

	private JMenuItem getMenuVersionItem() {
		if (this.menuVersionItem == null) {
			this.menuVersionItem = new JMenuItem("Version");
			this.menuVersionItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SparqlAccessorForm.this.awakeVersionDialog();
				}
			});

		}
		return this.menuVersionItem;
	}

	private void awakeVersionDialog() {
		VersionDialog vd = new VersionDialog(this);
		vd.setVisible(true);
	}
	
	
	/**
	 * Opens the form at 800 by 600; closing the window ends the process without the confirmation
	 * that the Exit menu item shows.
	 */
	public static void main(String[] args) {
		JFrame frame = new SparqlAccessorForm();
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
