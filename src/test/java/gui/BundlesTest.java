/*
 * Loads the English base bundle and the German, Croatian and Polish bundles from /lang on the
 * classpath and compares them key for key.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The German, Croatian and Polish bundles against the English one. */
class BundlesTest {

	static Properties load(String name) throws Exception {
		Properties p = new Properties();
		try (InputStream in = BundlesTest.class.getResourceAsStream("/lang/" + name + ".properties")) {
			p.load(in);
		}
		return p;
	}

	@Test
	void everyBundleHasEveryEnglishKeyWithTheSameOuterSpacesAndNoLineBreaks() throws Exception {
		Properties en = load("langBundle");
		for (String lang : new String[] { "de", "hr", "pl" }) {
			Properties p = load("langBundle_" + lang);
			// The key sets must be equal, so a key missing or extra in a translation fails with
			// the language code as the message.
			assertEquals(en.keySet(), p.keySet(), lang);
			for (String key : en.stringPropertyNames()) {
				String e = en.getProperty(key), t = p.getProperty(key);
				// Only whether a value starts or ends with a space is compared, not its text; a
				// value that is blank, or holds a tab or a line break, fails as well.
				assertEquals(e.startsWith(" "), t.startsWith(" "), lang + " " + key);
				assertEquals(e.endsWith(" "), t.endsWith(" "), lang + " " + key);
				assertFalse(t.isBlank() || t.contains("\t") || t.contains("\n"), lang + " " + key);
			}
			// The inNumPraefix value of each translation may hold only ASCII letters, digits,
			// underscore and hyphen.
			assertTrue(p.getProperty("inNumPraefix").matches("[A-Za-z0-9_-]+"), lang);
		}
	}
}
