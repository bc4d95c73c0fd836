/*
 * Feeds the same four elements to both Constants parsers: a full object, an object with only id
 * and catid, a plain string and an object without catid. Both parsers must yield three rows, so
 * the string is skipped while the sparse object is kept.
 */
package com.meldatec.tool;

import static org.junit.Assert.assertEquals;

import com.meldatec.bean.NewsEntity;
import com.meldatec.dao.NewsList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
	private static final String ROWS = "[{\"id\":12,\"title\":\"Main event\",\"catid\":\"13\",\"thumb\":\"t.png\",\"cySid\":\"cy12\",\"shareUrl\":\"s\"},"
			+ "{\"id\":3,\"catid\":\"1\"},\"not an object\",{\"id\":5,\"title\":\"Undercard\",\"thumb\":\"me\"}]";

	@Test
	public void itemRowsKeepTheirIdsAndSkipBadElements() throws Exception {
		ArrayList<NewsEntity> rows = Constants.getJson2List(new JSONArray(ROWS));
		assertEquals(3, rows.size());
		assertEquals(12, rows.get(0).getId());
		assertEquals("cy12", rows.get(0).getCySid());
		assertEquals("13", rows.get(0).getCatid());
		assertEquals(5, rows.get(2).getId());
	}

	@Test
	public void categoryRowsKeepTheirIds() throws Exception {
		ArrayList<NewsList> rows = Constants.getJson2NewsList(new JSONArray(ROWS));
		assertEquals(3, rows.size());
		assertEquals("12", rows.get(0).getId());
		// The sparse second row survives in the category list, with its numeric id 3 carried as
		// the string "3".
		assertEquals("3", rows.get(1).getId());
		assertEquals("me", rows.get(2).getThumb());
	}
}
