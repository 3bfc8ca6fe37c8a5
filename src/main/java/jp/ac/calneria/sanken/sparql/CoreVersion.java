/*
 * Reports the core library's version string and build date by overriding the two Version hooks.
 */
package jp.ac.calneria.sanken.sparql;

import jp.ac.calneria.sanken.Version;

public class CoreVersion extends Version{

	@Override
	public String getVersion() {
		return "1.0.0";
	}

	@Override
	protected String getDateString() {
		return "20130822";
	}

}
