/*
 * Panel of four mutually exclusive radio buttons that choose a chart mode, each mapped to an int
 * constant. Every constructor runs init, which builds the buttons lazily through their getters,
 * groups them, registers the panel as their listener and lays them out, leaving the volume button
 * selected. A user click sends the matching constant to the GeoMessungSelection through
 * getSelectedButton. Callers can change the selection from code with setRadioButtonActivated.
 */
package Model.Charts;

import Model.Language.LocationTransform;

import View.MainPanel;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JModePanel extends JPanel implements ActionListener {
	private JRadioButton modeVolume = null;

	private JRadioButton modeFL = null;

	private JRadioButton modeSmart = null;
	
	private JRadioButton modePWG = null;

	private ButtonGroup rbGroup = null;
	
	private GeoMessungSelection geoMessungSelection;

	/**
	 * Mode codes shared by setRadioButtonActivated and the getSelectedButton callback; the PEGEL
	 * code belongs to the volume button.
	 */
	public static final int RBUTTON_PEGEL = 0;

	public static final int RBUTTON_SMART = 1;

	public static final int RBUTTON_FL = 2;

	public static final int RBUTTON_PWG = 3;

	public JModePanel(GeoMessungSelection geoMessungSelection) {
		super();
		this.geoMessungSelection = geoMessungSelection;
		init();
	}

	public JModePanel(boolean isDoubleBuffered, GeoMessungSelection geoMessungSelection) {
		super(isDoubleBuffered);
		this.geoMessungSelection = geoMessungSelection; 
		init();
	}

	public JModePanel(LayoutManager layout, boolean isDoubleBuffered, GeoMessungSelection geoMessungSelection) {
		super(layout, isDoubleBuffered);
		this.geoMessungSelection = geoMessungSelection; 
		init();
	}

	/**
	 * Leaves geoMessungSelection null, so clicks on this panel reach no one.
	 */
	public JModePanel(LayoutManager layout) {
		super(layout);
		init();
	}

    /**
     * Builds the button once, labels it from the LocationTransform entry for its key and registers
     * it under that same key; the other three getters follow the same pattern.
     */
    private JRadioButton getModePWG() {
        if (modePWG == null) {
        	modePWG = new JRadioButton();
        	String modePWGText = LocationTransform.getInstance().getLangValue("JModePanelRBModePWGText");
             
        	modePWG.setText(modePWGText);
        	LocationTransform.getInstance().addItem(modePWG, "JModePanelRBModePWGText");
        }

        return modePWG;
    }
   

	private JRadioButton getModeVolume() {
		if (modeVolume == null) {
			modeVolume = new JRadioButton();
			String modeVolumeText = LocationTransform.getInstance().getLangValue("JModePanelRBModeVolumeText");
			modeVolume.setText(modeVolumeText);
			LocationTransform.getInstance().addItem(modeVolume, "JModePanelRBModeVolumeText");
		}

		return modeVolume;
	}

	private JRadioButton getModeFL() {
		if (modeFL == null) {
			modeFL = new JRadioButton();
			String modeFLText = LocationTransform.getInstance().getLangValue("JModePanelRBModeFLText");
			modeFL.setText(modeFLText);
			LocationTransform.getInstance().addItem(modeFL, "JModePanelRBModeFLText");
		}

		return modeFL;
	}

	private JRadioButton getModeSmart() {
		if (modeSmart == null) {
			modeSmart = new JRadioButton();
			String modeSmartText = LocationTransform.getInstance().getLangValue("JModePanelRBModeSmart");
			modeSmart.setText(modeSmartText);
			LocationTransform.getInstance().addItem(modeSmart, "JModePanelRBModeSmart");
		}

		return modeSmart;
	}
	/**
	 * Reads the fields directly, which works because init has already built them; a code outside 0
	 * to 3 changes nothing. setSelected raises no ActionEvent, so geoMessungSelection is not told.
	 */
	public void setRadioButtonActivated(int mode){

		if(mode == RBUTTON_FL){
			modeFL.setSelected(true);
		}
		if(mode == RBUTTON_PEGEL){
			modeVolume.setSelected(true);
		}
		if(mode == RBUTTON_SMART){
			modeSmart.setSelected(true);
		}
		if(mode == RBUTTON_PWG){
			modePWG.setSelected(true);
		}
	}

	private void init() {
		// Only a null layout is replaced, so any manager handed to a constructor is kept.
		if(getLayout() == null){
			setLayout(new FlowLayout());
		}
		rbGroup = new ButtonGroup(); // put the radiobuttons in a group
		rbGroup.add(getModeVolume());
		rbGroup.add(getModeFL());
		rbGroup.add(getModeSmart());
		rbGroup.add(getModePWG());
		
		getModeVolume().addActionListener(this);
		getModeFL().addActionListener(this);
		getModeSmart().addActionListener(this);
		getModePWG().addActionListener(this);

		// One bold font, two points larger than the FL button's default (12 becomes 14), is shared
		// by all four buttons.
		Font f = getModeFL().getFont();		
		Font temp = new Font(f.getFontName(), Font.BOLD, f.getSize() + 2);
		getModeFL().setFont(temp);
		getModeSmart().setFont(temp);
		getModeVolume().setFont(temp);
		getModePWG().setFont(temp);

		// The FL button is grouped and listened to even when it is not added below.
		add(getModeVolume());
		
		// the FL mode is only offered in software version 1
		if(MainPanel.SOFTWARE_VERSION == 1){
			add(getModeFL());
		}
		
		add(getModeSmart());
		add(getModePWG());
		// Volume is the starting mode; selecting it here does not notify geoMessungSelection.
		getModeVolume().setSelected(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Sources are matched by identity against the single lazily built buttons. The layout-only
		// constructor sets no geoMessungSelection, so there is nobody to tell.
		if(geoMessungSelection == null) return;
		if(e.getSource() == getModeFL()){
            geoMessungSelection.getSelectedButton(RBUTTON_FL);
		}
		if(e.getSource() == getModeSmart()){
            geoMessungSelection.getSelectedButton(RBUTTON_SMART);
		}
		if(e.getSource() == getModeVolume()){
            geoMessungSelection.getSelectedButton(RBUTTON_PEGEL);
		}
		if(e.getSource() == getModePWG()){
            geoMessungSelection.getSelectedButton(RBUTTON_PWG);
		}
	}
}
