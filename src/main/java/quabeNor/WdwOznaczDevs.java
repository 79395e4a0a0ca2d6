/*
 * Shows a single application-modal Swing dialog with one checkbox for each device address from 1
 * to 253. showOznacz creates the shared instance on first use, stores the interface in a static
 * field and writes its text into the static header label, then shows the dialog. The
 * componentShown listener clears every checkbox each time the dialog appears, so marks never carry
 * over between showings. Cancel only hides the dialog, so the same instance is reused on the next
 * call.
 */
package quabeNor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import pkkbIface.PkkbIface;

public class WdwOznaczDevs extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();

	static JLabel lblOznaczAktywneAdresy = new JLabel("");

	/**
	 * Indexed directly by address, but only slots 1 to 253 get a checkbox, so slots 0, 254 and 255
	 * stay null and must not be dereferenced.
	 */
	JCheckBox checkBoxList[] = new JCheckBox[256];

	// Interfejs
	private static PkkbIface iface = null;
	
	// Okno na singleTon
	private static WdwOznaczDevs wdwOznaczDevs = null;
	
	/**
	 * pkkbIface must be non-null because its toString is called. The dialog is application-modal,
	 * so setVisible(true) blocks until it is hidden, which is why the interface and label are set
	 * before it.
	 */
	public static void showOznacz(PkkbIface pkkbIface) {
		if (wdwOznaczDevs == null)
			wdwOznaczDevs= new WdwOznaczDevs();
		iface = pkkbIface;
		lblOznaczAktywneAdresy.setText(
				"Oznacz aktywne adresy urządzeń na interfejsie"+iface.toString());
		wdwOznaczDevs.setVisible(true);
	}

	/**
	 * Create the dialog.
	 */
	private WdwOznaczDevs() {
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		// componentShown fires on every showing, not only the first, so the reused instance is
		// reset each time it opens.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				onShow();
			}
		});
		
		setTitle("Oznacz aktywne adresy");
		setBounds(100, 100, 712, 532);
		getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.NORTH);
		panel.add(lblOznaczAktywneAdresy);
		contentPanel.setLayout(new FlowLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		// Bounds 1 to 253 give 253 boxes, which FlowLayout wraps into rows across the panel.
		for (int i = 1; i < 254; i++) {
			JCheckBox cbox = new JCheckBox("" + i);
			checkBoxList[i] = cbox;
			contentPanel.add(cbox);
		}

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						onOK();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Pressing Enter in the dialog triggers the OK button.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						onCancel();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
	

	/**
	 * Uses the same bounds as the constructor loop, so any widened range would reach the null
	 * slots.
	 */
	protected void onShow() {
		for (int i = 1; i < 254; i++)
			checkBoxList[i].setSelected(false);
	}

	/**
	 * Hides instead of disposing, because the singleton is shown again on the next showOznacz
	 * call.
	 */
	protected void onCancel() {
		this.setVisible(false);
	}

	protected void onOK() {
	}

}
