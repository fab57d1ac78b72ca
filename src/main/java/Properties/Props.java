/*
 * Loads properties.props from the PROPS_DEMO_HOME directory into a Properties object, and rethrows
 * any read failure wrapped in a new IOException.
 */
package Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Props {
    public static void main(String[] args) throws IOException {
        Properties p = new Properties();
        String fileName = "properties.props";
        // If the variable is unset, getenv returns null and the path becomes
        // "null/properties.props".
        File configFile = new File( System.getenv("PROPS_DEMO_HOME") + "/" + fileName);
        try (FileInputStream input = new FileInputStream(configFile))
        {
            p.load(input);
        } catch (IOException ex) {
            throw new IOException(ex);
        }
    }

}
