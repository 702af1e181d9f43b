/*
 * Adds nothing to JAM; it is the class JAMExternalLauncher starts by name.
 */
package com.valvalio.GP.HML.jam;

public class JAMLauncher extends JAM {
	
}
