// Example: asks the attribute service stand-in (stubs/AttrServer.java) who sits at a terminal.
// java -cp target/classes example/ShowAttr.java <terminal ip>
import com.melnorix.NetUserAttr.NetUserAttr;

public class ShowAttr {

	public static void main(String[] args) throws Exception {
		// The host and port here are not contacted; they go into the service query as ToWebApp,
		// and args[0] is the terminal.
		NetUserAttr attr = new NetUserAttr("localhost", "8080", args[0]);
		attr.setIP("127.0.0.1");
		attr.setPort("8081");
		attr.setServName("/TestGetProp/getprop.jsp");
		System.out.println("result: " + attr.getAttrCollection());
		for (String name : attr.getAttributesNames())
			System.out.println(name + "=" + attr.getAttribute(name));
	}
}
