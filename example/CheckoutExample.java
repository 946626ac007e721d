import com.lanveto.license.ALJDK;
import com.lanveto.license.ALJDKInitAttr;
import com.lanveto.license.ALMHostID;
import com.lanveto.license.ALMStatus;

/**
 * Checks out one feature and version, prints the result and this machine's host IDs, then checks
 * in. Usage: CheckoutExample FEATURE VERSION [LICENSE_SOURCE]
 */
public class CheckoutExample
{
	public static void main(String[] args) throws Exception
	{
		if(args.length < 2)
		{
			System.err.println("Usage: CheckoutExample FEATURE VERSION [LICENSE_SOURCE]");
			System.exit(2);
		}
		ALJDK jdk = new ALJDK(new ALJDKInitAttr());
		try
		{
			int result = jdk.checkoutFeatureLicense(args[0], args[1], args.length > 2 ? args[2] : "");
			System.out.println("Checkout of " + args[0] + " " + args[1] + ": " + result + " (" + ALMStatus.byCode(result) + ")");
			System.out.println("Error string: " + jdk.getErrorString());
			for(ALMHostID hostID : jdk.getHostIDs())
				System.out.println("Host ID " + hostID.getTypeStr() + " = " + hostID.getValue() + " (" + hostID.getDescription() + ")");
			jdk.checkin();
		}
		finally
		{
			jdk.cleanUp();
		}
	}
}
