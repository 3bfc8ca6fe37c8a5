/*
 * Drives the real Swing window through its components. start() deletes settings.xml, runs main on
 * the event thread and keeps the SparqlAccessorForm frame it finds. Helpers search component trees
 * by type, click buttons by their text, and poll conditions on the event thread until they hold.
 * All tests share one form and the singleton EndpointSettingsManager, so state carries over
 * between them, and each test first selects the endpoint it needs. Menu items that open modal
 * dialogs are clicked later, and the dialog is then found among the visible windows.
 */
package jp.ac.calneria.sanken.sparql.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.ac.calneria.sanken.sparql.EndpointSettings;
import jp.ac.calneria.sanken.sparql.EndpointSettingsManager;
import jp.ac.calneria.sanken.sparql.LoopbackEndpoint;
import jp.ac.calneria.sanken.sparql.SparqlAccessorTest;
import jp.ac.calneria.sanken.sparql.plugin.compare.ComparePanel;

import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the window as main builds it (needs a display: run under Xvfb). */
public class SparqlAccessorFormTest{

	/**
	 * Rows here keep full URIs, so expected values are built from this prefix.
	 */
	static final String R = SparqlAccessorTest.R;
	private static SparqlAccessorForm form;

	@BeforeClass
	public static void start() throws Exception{
		// Deleting the file first lets a test check that starting the window writes it.
		new File("settings.xml").delete();
		EventQueue.invokeAndWait(() -> SparqlAccessorForm.main(new String[0]));
		for(Frame frame : Frame.getFrames()){
			// If several such frames exist, the last one listed is kept.
			if(frame instanceof SparqlAccessorForm) form = (SparqlAccessorForm)frame;
		}
	}

	/**
	 * Walks the tree depth-first with the root first, so get(0) is the first match in component
	 * order.
	 */
	static <T> List<T> all(Component root, Class<T> type){
		List<T> ret = new ArrayList<T>();
		if(type.isInstance(root)) ret.add(type.cast(root));
		if(root instanceof Container){
			for(Component child : ((Container)root).getComponents()){
				ret.addAll(all(child, type));
			}
		}
		return ret;
	}

	static <T> T exactly(Component root, Class<T> type){
		for(T found : all(root, type)){
			// The exact class comparison skips instances of subclasses that may come earlier in
			// the tree.
			if(found.getClass() == type) return found;
		}
		throw new AssertionError(type.getName());
	}

	static void click(Component root, String text) throws Exception{
		for(final AbstractButton button : all(root, AbstractButton.class)){
			if(text.equals(button.getText())){
				// invokeAndWait returns once the listeners have run; work they hand to other
				// threads may still be going, which is why tests poll afterwards.
				EventQueue.invokeAndWait(() -> button.doClick());
				return;
			}
		}
		// Fails if no button in the tree has this text.
		fail(text);
	}

	/** Clicks a menu item later, for items that open a modal dialog. */
	static void menu(String text){
		for(int i=0;i<form.getJMenuBar().getMenuCount();i++){
			JMenu menu = form.getJMenuBar().getMenu(i);
			for(int j=0;j<menu.getItemCount();j++){
				final JMenuItem item = menu.getItem(j);
				// invokeLater is used because a click that opens a modal dialog would block
				// invokeAndWait until the dialog closes. Every matching item in every menu is
				// clicked.
				if(text.equals(item.getText())) EventQueue.invokeLater(() -> item.doClick());
			}
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception{
		final boolean[] met = new boolean[1];
		// Up to 300 tries 100 ms apart, about 30 seconds in all. The condition runs on the event
		// thread so Swing state is read there. An exception, such as an index past a table not yet
		// filled, counts as not met.
		for(int i=0;i<300 && !met[0];i++){
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> {
				try{
					met[0] = condition.call();
				}catch(Exception e){
					met[0] = false;
				}
			});
		}
		assertTrue(met[0]);
	}

	static <T> T window(final Class<T> type) throws Exception{
		waitFor(() -> visible(type) != null);
		return visible(type);
	}

	static <T> T visible(Class<T> type){
		for(Window window : Window.getWindows()){
			if(window.isVisible() && type.isInstance(window)) return type.cast(window);
			// Matches either the window itself or the first matching component inside any visible
			// window, such as a JOptionPane inside its dialog.
			if(window.isVisible() && !all(window, type).isEmpty()) return all(window, type).get(0);
		}
		return null;
	}

	static void selectEndpoint(String endpoint) throws Exception{
		// The first combo box in tree order is taken as the endpoint selector; tests also pass
		// URLs that are not yet in its list.
		EventQueue.invokeAndWait(() -> all(form, JComboBox.class).get(0).setSelectedItem(endpoint));
	}

	@Test
	public void startWritesSettingsAndNewAddsEndpointOnceAndSaveSettingsKeepsIt() throws Exception{
		assertTrue(new File("settings.xml").exists());
		selectEndpoint("http://new.test/sparql");
		click(form, "New");
		// A second New for the same URL must not add a second entry, which the count below checks.
		click(form, "New");
		JComboBox<?> box = all(form, JComboBox.class).get(0);
		int count = 0;
		for(int i=0;i<box.getItemCount();i++){
			if(box.getItemAt(i).equals("http://new.test/sparql")) count++;
		}
		assertEquals(1, count);
		menu("Save Settings");
		final JOptionPane pane = window(JOptionPane.class);
		// Setting the pane's value answers the confirm dialog; the file is then polled until the
		// new endpoint appears in it.
		EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
		waitFor(() -> new String(Files.readAllBytes(new File("settings.xml").toPath()), StandardCharsets.UTF_8).contains("http://new.test/sparql"));
	}

	@Test
	public void keywordSearchListsSubjectsAndPickingOneShowsItsTriples() throws Exception{
		selectEndpoint(LoopbackEndpoint.url());
		final KeywordSearchPanel panel = exactly(form, KeywordSearchPanel.class);
		EventQueue.invokeAndWait(() -> all(panel, JTextField.class).get(0).setText("Osaka"));
		click(panel, "Search");
		final JList<?> list = all(panel, JList.class).get(0);
		waitFor(() -> list.getModel().getSize() == 1 && list.getModel().getElementAt(0).equals(R + "Osaka"));
		EventQueue.invokeAndWait(() -> list.setSelectedIndex(0));
		// Four rows match the four triples of Osaka in the core test.
		waitFor(() -> all(panel, JTable.class).get(0).getRowCount() == 4);
	}

	@Test
	public void sparqlQueryShowsItsRowsAndGoesToTheLog() throws Exception{
		selectEndpoint(LoopbackEndpoint.url());
		final SparqlSearchPanel panel = exactly(form, SparqlSearchPanel.class);
		EventQueue.invokeAndWait(() -> all(panel, JTextArea.class).get(0).setText(SparqlAccessorTest.CITIES));
		click(panel, "Execute");
		waitFor(() -> all(panel, JTable.class).get(0).getRowCount() == 4);
		waitFor(() -> {
			for(JTextArea area : all(form, JTextArea.class)){
				// The log is taken to be the non-editable text area that holds the executed query.
				if(!area.isEditable() && area.getText().contains(SparqlAccessorTest.CITIES)) return true;
			}
			return false;
		});
	}

	@Test
	public void badQueryShowsErrorAndLeavesWindowEnabled() throws Exception{
		selectEndpoint(LoopbackEndpoint.url());
		final SparqlSearchPanel panel = exactly(form, SparqlSearchPanel.class);
		EventQueue.invokeAndWait(() -> all(panel, JTextArea.class).get(0).setText("select ?s where {"));
		click(panel, "Execute");
		final JOptionPane pane = window(JOptionPane.class);
		EventQueue.invokeAndWait(() -> {
			// Checked while the error dialog is still open: the tabs and the endpoint box must
			// remain enabled before OK dismisses it.
			assertTrue(all(form, JTabbedPane.class).get(0).isEnabled());
			assertTrue(all(form, JComboBox.class).get(0).isEnabled());
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	@Test
	public void editTabAddsFindsAndDeletesTriples() throws Exception{
		String endpoint = "http://endpoint-host.example/endpoint/dbpedia";
		selectEndpoint(endpoint);
		// Tab 2 is disabled for a non-editable endpoint; selecting the endpoint again after
		// setEditable refreshes it.
		assertFalse(all(form, JTabbedPane.class).get(0).isEnabledAt(2));
		EndpointSettingsManager.instance.getSetting(endpoint).setEditable(true);
		selectEndpoint(endpoint);
		assertTrue(all(form, JTabbedPane.class).get(0).isEnabledAt(2));
		final RepositoryKeywordSearchEditPanel panel = exactly(form, RepositoryKeywordSearchEditPanel.class);
		final List<JTextField> fields = all(panel, JTextField.class);
		// The last three text fields in tree order are used as subject, predicate and object, and
		// field 0 as the search keyword.
		final int last = fields.size() - 1;
		EventQueue.invokeAndWait(() -> {
			fields.get(last - 2).setText(R + "Fuji");
			fields.get(last - 1).setText("http://www.w3.org/2000/01/rdf-schema#label");
			fields.get(last).setText("Fuji");
		});
		click(panel, "Add");
		EventQueue.invokeAndWait(() -> {
			// The subject field is left as it is, so the second triple also belongs to the Fuji
			// resource.
			fields.get(last - 1).setText(R + "country");
			fields.get(last).setText(R + "Japan");
		});
		click(panel, "Add");
		EventQueue.invokeAndWait(() -> fields.get(0).setText("Fuji"));
		click(panel, "Search");
		final JList<?> list = all(panel, JList.class).get(0);
		waitFor(() -> list.getModel().getSize() == 1);
		EventQueue.invokeAndWait(() -> list.setSelectedIndex(0));
		final JTable triples = all(panel, JTable.class).get(0);
		waitFor(() -> triples.getRowCount() == 2);
		EventQueue.invokeAndWait(() -> triples.setRowSelectionInterval(0, 0));
		click(panel, "Delete");
		// Two triples were added and one deleted, so one row remains.
		waitFor(() -> triples.getRowCount() == 1);
	}

	@Test
	public void optionSettingOkAppliesValuesAndCancelLeavesThem() throws Exception{
		String endpoint = "http://option.test/sparql";
		selectEndpoint(endpoint);
		menu("Option Setting");
		OptionDialog dialog = window(OptionDialog.class);
		final List<JTextField> fields = all(dialog, JTextField.class);
		final List<JCheckBox> boxes = all(dialog, JCheckBox.class);
		final JComboBox<?> type = all(dialog, JComboBox.class).get(0);
		EventQueue.invokeAndWait(() -> {
			// Box 0 turns on custom parameters, field 0 holds the query key and box 1 makes the
			// endpoint editable, as the assertions after OK confirm.
			boxes.get(0).setSelected(true);
			fields.get(0).setText("query");
			type.setSelectedItem(EndpointSettings.RESULT_TYPE_TSV_STR);
			boxes.get(1).setSelected(true);
		});
		click(dialog, "OK");
		EndpointSettings setting = EndpointSettingsManager.instance.getSetting(endpoint);
		waitFor(() -> setting.isEditable());
		assertTrue(setting.isUseCustomParam());
		assertEquals("query", setting.getQueryKey());
		assertEquals(EndpointSettings.RESULT_TYPE_TSV, setting.getResultType());
		assertTrue(all(form, JTabbedPane.class).get(0).isEnabledAt(2));

		menu("Option Setting");
		dialog = window(OptionDialog.class);
		final JTextField queryKey = all(dialog, JTextField.class).get(0);
		EventQueue.invokeAndWait(() -> queryKey.setText("changed"));
		click(dialog, "Cancel");
		// Cancel must close the dialog and leave the query key unchanged.
		waitFor(() -> visible(OptionDialog.class) == null);
		assertEquals("query", setting.getQueryKey());
	}

	@Test
	public void versionShowsCoreVersion() throws Exception{
		menu("Version");
		VersionDialog dialog = window(VersionDialog.class);
		assertEquals("Version: 1.0.0", all(dialog, JLabel.class).get(0).getText());
		dialog.dispose();
	}

	@Test
	public void compareMarksSharedAndDifferingPairs() throws Exception{
		menu("Compare");
		final ComparePanel panel = window(ComparePanel.class);
		final String endpoint = LoopbackEndpoint.url();
		final List<JTextField> fields = all(panel, JTextField.class);
		EventQueue.invokeAndWait(() -> {
			// Both sides use the loopback endpoint, and the last two fields hold the two subjects
			// to compare.
			for(JComboBox<?> box : all(panel, JComboBox.class)) box.setSelectedItem(endpoint);
			fields.get(fields.size() - 2).setText(R + "Osaka");
			fields.get(fields.size() - 1).setText(R + "Kyoto");
		});
		click(panel, "Compare");
		final JTable table = all(panel, JTable.class).get(0);
		waitFor(() -> table.getRowCount() == 6);
		Map<String, String> sides = new HashMap<String, String>();
		for(int i=0;i<table.getRowCount();i++){
			// Column 1 holds the value and column 2 the side it came from: Left, Right or Both.
			sides.put(table.getValueAt(i, 1).toString(), table.getValueAt(i, 2).toString());
		}
		assertEquals("Left", sides.get("Osaka@en"));
		assertEquals("Right", sides.get("京都@ja"));
		assertEquals("Both", sides.get(R + "Japan"));
	}
}
