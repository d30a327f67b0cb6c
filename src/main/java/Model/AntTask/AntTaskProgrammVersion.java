/*
 * Ant task that, when executed, sets the build project's proVersion property to a fixed version
 * string; setProperty ignores its argument.
 */
package Model.AntTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AntTaskProgrammVersion extends Task{
	
	public void setProperty(String propName) {
		
	}
	
	public String getProperty() {
		return "2.0.0.7";
	}
    
    public void execute() throws BuildException {
        this.getProject().setProperty("proVersion", "2.0.0.7");
    }
}
