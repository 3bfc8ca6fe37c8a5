/*
 * Reads CoreVersion's version string and its yyyyMMdd date and shows them as labels, with the date
 * reformatted as yyyy/MM/dd.
 */
package jp.ac.calneria.sanken.sparql.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.ac.calneria.sanken.Version;
import jp.ac.calneria.sanken.sparql.CoreVersion;

/**
 * バージョンと日付を表示するダイアログ
 */
public class VersionDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	public VersionDialog(JFrame owner){
		super(owner, "Version");
		Version version = new CoreVersion();
		String date;
		try{
			// The yyyyMMdd string parsed by Version.getDate is rendered again with slashes between
			// year, month and day.
			date = new SimpleDateFormat("yyyy/MM/dd").format(version.getDate());
		}catch(ParseException e){
			// An unparseable date string leaves the Date label empty rather than failing the
			// dialog.
			date = "";
		}
		JPanel labelPanel = new JPanel(new GridLayout(0, 1));
		labelPanel.add(new JLabel("Version: " + version.getVersion()));
		labelPanel.add(new JLabel("Date: " + date));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent event){
				// OK only disposes the dialog.
				dispose();
			}
		});
		this.getContentPane().add(labelPanel, BorderLayout.CENTER);
		this.getContentPane().add(okButton, BorderLayout.SOUTH);
		this.setSize(250, 120);
		this.setLocationRelativeTo(owner);
	}
}
