package Model.ListenerInterface;

/**
 * Told once per language slot (0..13) while languages are written to the device.
 */
public interface LanguagePackProgressInterface {

	void updateScrollBarLanguageProgress(int progress, int slot);
}
