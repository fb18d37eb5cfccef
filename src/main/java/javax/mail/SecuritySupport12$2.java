/*
 * Privileged action returning the named resource stream from the captured class's
 * getResourceAsStream, or null when absent.
 */
package javax.mail;

import java.io.InputStream;
import java.security.PrivilegedExceptionAction;

/* anonymous class */
final class SecuritySupport12$2	implements PrivilegedExceptionAction
{
	
	SecuritySupport12$2(Class clazz, String name)
	{
		this.clazz = clazz;
		this.name = name;
	}

//得到输入流
	public Object run()
	{
		InputStream is = clazz.getResourceAsStream(name);
		return is;
	}
	
	private final Class clazz;
	private final String name;
}
