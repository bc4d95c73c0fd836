/*
 * Checks that every R.type.name reference in the main sources resolves to a resource with the same
 * type and name in the runtime resource table. It scans each Java file with a regex and reads the
 * field's int value by reflection. It then asks Resources which entry that id belongs to.
 */
package com.meldatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each R field that the code uses names the same resource in the packed table. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

	@Test
	public void everyUsedFieldOfRMatchesThePackedTable() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// For R.id.newscontent, group 1 is "id" and group 2 is "newscontent".
		Pattern use = Pattern.compile("\\bR\\.(\\w+)\\.(\\w+)");
		int checked = 0;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				// Skips the generated R class, whose own declarations would also match.
				if (file.endsWith("R.java")) {
					continue;
				}
				Matcher m = use.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) {
					// Reads the static int from the nested class, such as R$id, through
					// reflection.
					int id = R.class.getClassLoader().loadClass("com.meldatec.R$" + m.group(1)).getField(m.group(2)).getInt(null);
					assertEquals(file + ": R." + m.group(1) + "." + m.group(2), m.group(1) + "/" + m.group(2),
							res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
					checked++;
				}
			}
		}
		// The lower bound makes the test fail if the walk finds little or no source, instead of
		// passing with nothing checked.
		assertTrue(checked > 100);
	}
}
