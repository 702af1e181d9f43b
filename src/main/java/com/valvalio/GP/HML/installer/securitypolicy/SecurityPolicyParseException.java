package com.valvalio.GP.HML.installer.securitypolicy;

/**
 *
 * This Exception is thrown in case of any error while parsing
 * the security.policy file.
 */
public class SecurityPolicyParseException extends Exception {
	
    /**
     * Carries only a message; no underlying cause is attached.
     */
    public SecurityPolicyParseException(String message) {
        super(message);
    }
}
