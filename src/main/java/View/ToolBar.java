package View;

import Model.Language.LocationTransform;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Diese Klasse stellt die ToolBar Funktionen zur Verfügung.
 * Hier werden 3 Buttons, welche für Öffnen, Speichern und Darstellung
 * einer Liste dienen.
 */
public class ToolBar extends JToolBar {

    /**
     * Each button is created once and stored. The getters return the stored button on every later
     * call.
     */
    private JButton openButton = null;
    private JButton saveButton = null;
    private JButton listButton = null;

    /**
     * Standardkonstruktor: Standardmäßig wird ein leerer Listener mit übergeben,
     * welcher ignoriert wird.
     *
     */
    public ToolBar () {
        // With a null listener the buttons still get their icons, tool tips and action commands,
        // but no listener is attached to react to a click.
        init(null);
    }

    /**
     * Konstruktor, welcher den actionListener für diesen Button übergibt.
     * Dieser Listener gibt dann letztendlich mit Hilfe des ActionEvent die auszuführende Operation
     * an.
     *
     * @param actionListener ActionListener für die einzelenen ausgrwählten Aktionen innerhalb der
     * ToolBar
     */
    public ToolBar (ActionListener actionListener) {
        init(actionListener);
    }

    /**
     * Konstruktor, welcher die Orientation der ToolBar enthält.
     *
     * @param orientation Orientation der ToolBar
     */
    public ToolBar (int orientation) {
        super(orientation);
        init(null);
    }

    /**
     * Konstruktor, welcher die NamensÜbergabe an die superClass erhält
     *
     * @param name Name für die Übergabe an die superClass
     */
    public ToolBar (String name) {
        super(name);
        init(null);
    }

    /**
     * Konstruktor, welcher zusätzlich die Orientation enthält
     *
     * @param name        Name für die Übergabe an die superClass
     * @param orientation Orientation der ToolBar
     */
    public ToolBar (String name, int orientation) {
        super(name, orientation);
        init(null);
    }

    /**
     * Initialisierungsmethode für die Elemente der ToolBar, welche bei jedem
     * Konstruktorcall genutzt wird
     *
     * @param actionListener ActionListener aktualisiert
     */
    private void init(ActionListener actionListener) {
        // Icons are loaded through this class's class loader, so the images must be reachable
        // under images/Menu on the class path.
        ClassLoader cl = this.getClass().getClassLoader();

        add(this.getOpenButton(actionListener, cl));
        add(this.getSaveButton(actionListener, cl));
        // Buttons appear in this order: open, save, list.
        add(this.getListButton(actionListener, cl));

        // kleiner Abstand hinter den 3 Buttons
        add(Box.createHorizontalStrut(5));

        // Fuellt den restlichen Raum der Leiste aus
        add(Box.createHorizontalGlue());
    }

    /**
     * Button, welcher für das Öffnen eines Projektes genutzt wird.
     * Als Standard ist das Icon, welches auch im Menü für Open genutzt wird.
     *
     * @param actionListener ActionListener, welcher nachher das Ereigniss handelt
     * @param cl             Übergabe des aktuellen ClassLoader für Speciealklassen
     * @return JButton der Open-Button für das Menü
     */
    private JButton getOpenButton(ActionListener actionListener, ClassLoader cl) {
        if (openButton == null) {
            // The icon file must exist on the class path. Otherwise getResource returns null and
            // the ImageIcon cannot be built.
            openButton = new JButton(new ImageIcon(cl.getResource("images/Menu/Open.png")));

            // Clicking the button does not take keyboard focus away from the component that holds
            // it.
            openButton.setRequestFocusEnabled(false);
            openButton.setMargin(new Insets(1, 1, 1, 1));
            openButton.addActionListener(actionListener);
            // The action command is the only value set here that tells a shared listener which
            // button fired. "openAction", "saveAction" and "getListAction" must match what the
            // listener compares against.
            openButton.setActionCommand("openAction");

            String toolTipOpenMenu = LocationTransform.getInstance().getLangValue("GuiMenuBarToolTipOpenMenu");
            openButton.setToolTipText(toolTipOpenMenu);
            // The button is registered under the same key that supplied its tool tip above, so the
            // two keys must stay in step.
            LocationTransform.getInstance().addToolTipItem(openButton, "GuiMenuBarToolTipOpenMenu");
        }
        return openButton;
    }

    /**
     * Button, welcher für das Schreiben eines Projektes genutzt wird.
     * Als Standard ist das Icon, welches auch im Menü für Save genutzt wird.
     *
     * @param actionListener ActionListener, welcher nachher das Ereigniss handelt
     * @param cl             Übergabe des aktuellen ClassLoader für Speciealklassen
     * @return JButton der Save-Button für das Menü
     */
    private JButton getSaveButton(ActionListener actionListener, ClassLoader cl) {
        if (saveButton == null) {
            saveButton = new JButton(new ImageIcon(cl.getResource("images/Menu/Save.png")));

            saveButton.setRequestFocusEnabled(false);
            saveButton.setMargin(new Insets(1, 1, 1, 1));
            saveButton.addActionListener(actionListener);
            saveButton.setActionCommand("saveAction");

            String toolTipSaveMenu = LocationTransform.getInstance().getLangValue("GuiMenuBarToolTipSaveMenu");
            saveButton.setToolTipText(toolTipSaveMenu);
            LocationTransform.getInstance().addToolTipItem(saveButton, "GuiMenuBarToolTipSaveMenu");
        }
        return saveButton;
    }

    /**
     * Button, welcher für das Abrufen einer Liste benutzt wird.
     * Als Standard ist das Icon, welches auch im Menü für Get-List genutzt wird.
     *
     * @param actionListener ActionListener, welcher nachher das Ereigniss handelt
     * @param cl             Übergabe des aktuellen ClassLoader für Speciealklassen
     * @return JButton der GetList-Button für das Menü
     */
    private JButton getListButton(ActionListener actionListener, ClassLoader cl) {
        if (listButton == null) {
            listButton = new JButton(new ImageIcon(cl.getResource("images/Menu/List.png")));

            listButton.setRequestFocusEnabled(false);
            listButton.setMargin(new Insets(1, 1, 1, 1));
            listButton.addActionListener(actionListener);
            listButton.setActionCommand("getListAction");

            String toolTipGetListMenu = LocationTransform.getInstance().getLangValue("GuiMenuBarToolTipGetListMenu");
            listButton.setToolTipText(toolTipGetListMenu);
            LocationTransform.getInstance().addToolTipItem(listButton, "GuiMenuBarToolTipGetListMenu");
        }
        return listButton;
    }


}
