/*
 * Feeds justfyResp hand-built service answers and checks the code it returns and the attributes it
 * keeps.
 */
package com.melnorix.NetUserAttr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class JustfyRespTest {

	private static String encode(String props) {
		return Base64.getEncoder().encodeToString(props.getBytes()).replace('=', '*');
	}

	private static int judge(String telegram) throws Exception {
		return new NetUserAttr("app", "8080", "127.0.0.1").justfyResp(telegram);
	}

	@Test
	void fullAnswerGivesDecodedAttributes() throws Exception {
		NetUserAttr attr = new NetUserAttr("app", "8080", "127.0.0.1");
		assertEquals(0, attr.justfyResp("Result=0&UserID=u1&UserProperty=" + encode("UserID=u1|Dept=IT")));
		assertEquals("u1", attr.getAttribute("UserID"));
		assertEquals("IT", attr.getAttribute("Dept"));
		String[] names = attr.getAttributesNames();
		// Sorting makes the check independent of the order in which the names come back.
		Arrays.sort(names);
		assertArrayEquals(new String[] {"Dept", "UserID"}, names);
	}

	@Test
	void incompleteAnswersGiveTheirCodes() throws Exception {
		String prop = "&UserProperty=" + encode("UserID=u1");
		// A missing or lowercase Result key and a nonzero Result give -1, a missing UserID gives
		// -2, and a missing UserProperty gives -3.
		assertEquals(-1, judge("UserID=u1" + prop));
		assertEquals(-1, judge("result=1&UserID=u1" + prop));
		assertEquals(-1, judge("Result=1&UserID=u1" + prop));
		assertEquals(-2, judge("Result=0" + prop));
		assertEquals(-3, judge("Result=0&UserID=u1"));
	}
}
