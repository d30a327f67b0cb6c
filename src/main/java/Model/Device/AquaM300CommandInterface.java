/*
 * Declares the device calls that AquaM300Connector carries out over its line protocol. Every call
 * except setProgressListener can fail with AquaM300CommunicationError. The measurement list is
 * read first, then the chosen items of each type.
 */
package Model.Device;

import Model.DMMessung;
import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.GeoMessung;
import Model.H2Messung;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.ListenerInterface.ProgressListener;
import Model.MessListItem;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePackItem;

import java.util.HashMap;
import java.util.Vector;

/**
 * The commands the program sends to the measuring device.
 */
public interface AquaM300CommandInterface {

	/**
	 * Drops input left over from an earlier exchange, so the next answer read belongs to the next
	 * command.
	 */
	void initConnection() throws AquaM300CommunicationError;

	AquaDeviceVersion getDeviceVersion() throws AquaM300CommunicationError;

	/**
	 * The device is first switched to ASCII mode, and AquaM300SetAsciException is thrown when it
	 * refuses.
	 */
	Vector<MessListItem> getAllMessList() throws AquaM300CommunicationError, AquaM300SetAsciException;

	Vector<H2Messung> getSelectedH2Messungen(Vector<MessListItem> messList) throws AquaM300CommunicationError;

	Vector<GeoMessung> getSelectedGeoMessungen(Vector<MessListItem> messList) throws AquaM300CommunicationError;

	Vector<DMMessung> getSelectedDMMessungen(Vector<MessListItem> messList) throws AquaM300CommunicationError;

	Vector<Integer> getSupportedCodePages() throws AquaM300CommunicationError;

	HashMap<String, LangDef> getLanguages() throws AquaM300CommunicationError;

	/**
	 * Type is sent with the write command; every device slot is written and progress is reported
	 * once per slot.
	 */
	void sendLanguages(HashMap<String, LanguagePackItem> langs, int type, LanguagePackProgressInterface progress)
			throws AquaM300CommunicationError;

	void setProgressListener(ProgressListener listener);
}
