package eleclipse.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Reads the settings bundle &lt;bundle&gt;.properties from the classpath. Where several folders
 * hold it, a key in an earlier one wins (so test settings override the shipped ones).
 */
public class PropertySupport {
	private final Properties properties = new Properties();

	public PropertySupport(String bundle) {
		try {
			List urls = Collections.list(PropertySupport.class.getClassLoader().getResources(bundle + ".properties"));
			Collections.reverse(urls);
			for (int i = 0; i < urls.size(); i++) {
				InputStream in = ((URL) urls.get(i)).openStream();
				properties.load(in);
				in.close();
			}
		} catch (IOException e) {
			System.err.println("Could not read " + bundle + ".properties: " + e);
		}
	}

	public String getResource(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
