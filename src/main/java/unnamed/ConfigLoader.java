/*
 * Loads one properties resource into a class-wide table the first time loadProperties runs, then
 * serves lookups from it. loadProperties must run before either getter, since the table starts out
 * null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigLoader {
    private static Properties properties;
    protected static void loadProperties(String configFile) {
        synchronized (ConfigLoader.class) {
            // Later calls return at once, even when given a different file name.
            if (properties != null)
                return;
            properties = new Properties();
            try {
                InputStream   in = ConfigLoader.class.getResourceAsStream(configFile);
                properties.load(in);
                in.close();
            } catch (IOException e) {
                throw new RuntimeException("Unable to load config properties from "
                                           + configFile + ": " + e);
            }
        }
    }
    
    public static String getProperty(String name) {
        return properties.getProperty(name);
    }
    
    protected static int getIntProperty(String name) {
        // A missing or non-numeric value throws NumberFormatException.
        return Integer.parseInt(properties.getProperty(name));
    }
}
