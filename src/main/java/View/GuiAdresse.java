/*
 * Builds four label and text-field rows with OK and Cancel. Index i of fields matches index i of
 * LABELS and KEYS, and matches the customer getters and setters in the order company, street, zip,
 * place. The customer flag, fixed at construction, decides both where the fields are filled from
 * and where save writes them.
 */
package View;

import Model.AquaM300Messung;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Address dialog: company, street, zip code and place. The service address (customer false) is
 * read from and stored in the settings, and the dialog shows itself. The customer address is
 * filled from a measurement by setKundenAdresse, shown by the caller, and OK writes it back.
 */
public class GuiAdresse extends JDialog {

	/**
	 * Settings keys for the service address, in the same order as fields.
	 */
	private static final String[] KEYS = {"ServiceAdressCompany", "ServiceAdressStreet", "ServiceAdressPlz", "ServiceAdressPlace"};

	private static final String[] LABELS = {"GuiAdresseCompany", "GuiAdresseStreet", "GuiAdressePlz", "GuiAdressePlace"};

	private final JTextField[] fields = new JTextField[4];

	private final boolean customer;

	private AquaM300Messung messung;

	public GuiAdresse(Frame owner, String title, boolean modal, boolean customer) {
		super(owner, title, modal);
		this.customer = customer;
		LocationTransform lt = LocationTransform.getInstance();
		JPanel form = new JPanel(new GridLayout(4, 2, 5, 5));
		form.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		for (int i = 0; i < 4; i++) {
			fields[i] = new JTextField(25);
			form.add(new JLabel(lt.getLangValue(LABELS[i])));
			form.add(fields[i]);
		}
		JButton ok = new JButton(lt.getLangValue("GuiAdresseOk"));
		ok.addActionListener(e -> save());
		JButton cancel = new JButton(lt.getLangValue("GuiAdresseCancel"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		add(form, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Enter in any field triggers OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
		// In service mode the fields are filled before setVisible; when the dialog is modal, the
		// constructor returns only after the dialog has closed.
		if (!customer) {
			for (int i = 0; i < 4; i++) {
				fields[i].setText(ProgramProperties.getInstance().getProperty(KEYS[i], ""));
			}
			setVisible(true);
		}
	}

	/**
	 * In customer mode this must be called before OK can be pressed, because save writes into this
	 * measurement.
	 */
	public void setKundenAdresse(AquaM300Messung messung) {
		this.messung = messung;
		fields[0].setText(messung.getKundenFirma());
		fields[1].setText(messung.getKundenStrasse());
		fields[2].setText(messung.getKundenPlz());
		fields[3].setText(messung.getKundenOrt());
	}

	/**
	 * Cancel only disposes, so neither the measurement nor the settings change unless OK is
	 * pressed.
	 */
	private void save() {
		if (customer) {
			messung.setKundenFirma(fields[0].getText());
			messung.setKundenStrasse(fields[1].getText());
			messung.setKundenPlz(fields[2].getText());
			messung.setKundenOrt(fields[3].getText());
		} else {
			for (int i = 0; i < 4; i++) {
				ProgramProperties.getInstance().setProperty(KEYS[i], fields[i].getText());
			}
		}
		dispose();
	}
}
