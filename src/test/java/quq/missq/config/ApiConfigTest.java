/*
 * Checks the parameter maps ApiConfig builds for list requests: the default version and page size,
 * overrides of each, no page size for unpaged requests, and that each call returns a fresh map.
 */
package quq.missq.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.Map;

import org.junit.Test;

/** The paging parameters that every list screen sends with its request. */
public class ApiConfigTest {

	@Test
	public void baseParamsCarryVersionAndPageSize() {
		Map<String, String> params = ApiConfig.getBaseParams();
		assertEquals("1", params.get("v"));
		assertEquals("10", params.get("maxResults"));
		assertEquals("2", ApiConfig.getBaseParams(ApiConfig.NOWNEW_VERSION).get("v"));
		assertEquals("20", ApiConfig.getBaseParams(2, 20).get("maxResults"));
	}

	@Test
	public void eachCallGivesItsOwnMapAndUnpagedRequestsHaveNoPageSize() {
		Map<String, String> first = ApiConfig.getBaseParams();
		// A key put into one returned map must not appear in the next call's map.
		first.put("page", "3");
		Map<String, String> second = ApiConfig.getBaseParams();
		assertNotSame(first, second);
		assertFalse(second.containsKey("page"));
		assertFalse(ApiConfig.getBaseParamsNoPage(2).containsKey("maxResults"));
	}
}
