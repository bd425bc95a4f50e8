package com.melnorix.NetUserAttr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AttrServiceTest {

	@BeforeAll
	static void startStandIn() throws Exception {
		// The cast to Object passes the empty array as main's single argument instead of spreading
		// it as varargs.
		Class.forName("AttrServer").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
	}

	private static NetUserAttr pointAt(NetUserAttr attr, String port) {
		attr.setIP("127.0.0.1");
		attr.setPort(port);
		attr.setServName("/TestGetProp/getprop.jsp");
		return attr;
	}

	@Test
	void fetchesTheAttributesOfATerminal() throws Exception {
		NetUserAttr attr = pointAt(new NetUserAttr("app", "8080", "127.0.0.1"), "8081");
		assertEquals(0, attr.getAttrCollection());
		assertEquals("u1001", attr.getAttribute("UserID"));
		assertEquals("zhangsan", attr.getAttribute("UserName"));
	}

	@Test
	void fetchesTheAttributesOfARequestsTerminal() throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRemoteAddr()).thenReturn("127.0.0.2");
		when(request.getServerName()).thenReturn("app");
		when(request.getServerPort()).thenReturn(8080);
		NetUserAttr attr = pointAt(new NetUserAttr(request), "8081");
		assertEquals(0, attr.getAttrCollection());
		assertEquals("u1002", attr.getAttribute("UserID"));
		assertEquals("Finance", attr.getAttribute("Dept"));
	}

	@Test
	void failsWhenTheServiceIsDown() throws Exception {
		// Port 1 is expected to refuse the connection.
		NetUserAttr attr = pointAt(new NetUserAttr("app", "8080", "127.0.0.1"), "1");
		Exception e = assertThrows(Exception.class, attr::getAttrCollection);
		// The message holds the whole request URL, with ToWebApp built from the host and port
		// given to the constructor.
		assertEquals("连接认证属性服务http://127.0.0.1:1/TestGetProp/getprop.jsp?Terminal=127.0.0.1&ToWebApp=app:8080失败!",
				e.getMessage());
	}

	@Test
	void testConnShowsTheServicesAnswer() {
		// System.out is swapped for a buffer and put back in finally, so a failing TestConn cannot
		// leave the output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			TestConn.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(StandardCharsets.UTF_8).contains("响应消息: Result=1"));
	}
}
