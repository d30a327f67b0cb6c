/*
 * Executes AntTaskProgrammVersion against a fresh Ant Project and checks that the proVersion
 * property equals GuiProgrammInfoPanel.PROGRAMM_VERSION and matches the task's getProperty().
 */
package Model.AntTask;

import static org.junit.jupiter.api.Assertions.assertEquals;

import View.GuiProgrammInfoPanel;

import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;

class AntTaskProgrammVersionTest {

	@Test
	void executeSetsProVersionToTheProgramVersion() {
		Project project = new Project();
		AntTaskProgrammVersion task = new AntTaskProgrammVersion();
		task.setProject(project);
		task.execute();
		assertEquals(GuiProgrammInfoPanel.PROGRAMM_VERSION, project.getProperty("proVersion"));
		assertEquals(task.getProperty(), project.getProperty("proVersion"));
	}
}
