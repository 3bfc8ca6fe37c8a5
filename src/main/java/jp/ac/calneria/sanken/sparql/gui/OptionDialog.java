/*
 * Edits one endpoint's settings. The constructor copies each value of the given EndpointSettings
 * into a labelled field; OK sets a flag and closes, while Cancel only closes. The caller then
 * reads the flag and the edited values back through the getters. The dialog never writes to the
 * settings object, so applying changes is up to the caller. Result types appear by name and are
 * converted to and from their integer code through EndpointSettings.
 */
package jp.ac.calneria.sanken.sparql.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jp.ac.calneria.sanken.sparql.EndpointSettings;

/**
 * エンドポイントの接続情報を編集するダイアログ
 */
public class OptionDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	/**
	 * Stays false unless OK is pressed; Cancel or closing the window leaves it false.
	 */
	private boolean ok = false;
	/**
	 * Two columns with as many rows as needed: label, then field.
	 */
	private JPanel gridPanel = new JPanel(new GridLayout(0, 2));
	private JCheckBox useCustomCheckBox = new JCheckBox();
	private JTextField queryKeyTextField = new JTextField();
	private JTextField optionTextField = new JTextField();
	private JTextField encodingTextField = new JTextField();
	private JComboBox resultTypeComboBox = new JComboBox(EndpointSettings.getResultDataTypeList());
	private JTextField namespacesTextField = new JTextField();
	private JCheckBox editableCheckBox = new JCheckBox();
	private JTextField repositoryURLTextField = new JTextField();
	private JTextField repositoryTextField = new JTextField();
	private JTextField userTextField = new JTextField();
	private JPasswordField passwordField = new JPasswordField();

	/**
	 * @param owner 親フレーム
	 * @param setting 初期値とする接続情報
	 */
	public OptionDialog(JFrame owner, EndpointSettings setting){
		// This superclass constructor creates a non-modal dialog.
		super(owner, "Option Setting");
		useCustomCheckBox.setSelected(setting.isUseCustomParam());
		queryKeyTextField.setText(setting.getQueryKey());
		optionTextField.setText(setting.getOption());
		encodingTextField.setText(setting.getEncoding());
		// The stored integer code is mapped to its display name so the matching combo item is
		// selected.
		resultTypeComboBox.setSelectedItem(EndpointSettings.getResultDataType(Integer.valueOf(setting.getResultType())));
		namespacesTextField.setText(setting.getNamespaces());
		editableCheckBox.setSelected(setting.isEditable());
		repositoryURLTextField.setText(setting.getRepositoryURL());
		repositoryTextField.setText(setting.getRepository());
		userTextField.setText(setting.getUser());
		// All fields are filled before the rows are added, so the dialog opens showing the current
		// settings.
		passwordField.setText(setting.getPass());

		addRow("Use custom parameters", useCustomCheckBox);
		addRow("Query key", queryKeyTextField);
		addRow("Option", optionTextField);
		addRow("Encoding", encodingTextField);
		addRow("Result type", resultTypeComboBox);
		addRow("Namespaces", namespacesTextField);
		addRow("Editable", editableCheckBox);
		addRow("Repository URL", repositoryURLTextField);
		addRow("Repository", repositoryTextField);
		addRow("User", userTextField);
		addRow("Password", passwordField);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event){
				ok = true;
				// dispose closes the window, but the fields keep their values for the getters.
				dispose();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event){
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.getContentPane().add(gridPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.setSize(500, 400);
		this.setLocationRelativeTo(owner);
	}

	/**
	 * Adds a label and its component as one grid row; the call order fixes the row order.
	 */
	private void addRow(String label, JComponent component){
		gridPanel.add(new JLabel(label));
		gridPanel.add(component);
	}

	public boolean isOk(){
		return ok;
	}

	public boolean isUseCustom(){
		return useCustomCheckBox.isSelected();
	}

	public String getQueryKey(){
		return queryKeyTextField.getText();
	}

	public String getOption(){
		return optionTextField.getText();
	}

	public String getEncoding(){
		return encodingTextField.getText();
	}

	public int getResultType(){
		// Converts the selected display name back to the integer result type code.
		return EndpointSettings.getResultDataType((String)resultTypeComboBox.getSelectedItem());
	}

	public String getNamespaces(){
		return namespacesTextField.getText();
	}

	public boolean isEditable(){
		return editableCheckBox.isSelected();
	}

	public String getRepositoryURL(){
		return repositoryURLTextField.getText();
	}

	public String getRepository(){
		return repositoryTextField.getText();
	}

	public String getUser(){
		return userTextField.getText();
	}

	public String getPassword(){
		// Builds a String from the password field's char array.
		return new String(passwordField.getPassword());
	}
}
