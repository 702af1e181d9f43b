/*
 * Checks that the shipped policy parses into seven function groups and four domains, with
 * per-group levels. Generated policies are refused with SecurityPolicyParseException when they
 * have fewer than seven groups, or when a domain names a group never defined.
 */
package com.valvalio.GP.HML.installer.securitypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** The shipped policy parses into its groups and domains; malformed policies are refused. */
public class SecurityPolicyTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void parsesTheShippedPolicy() throws Exception {
		SecurityPolicy policy = new SecurityPolicy("src/main/res/raw/security_policy");
		FunctionGroup[] groups = policy.getFunctionGroups();
		assertEquals(7, groups.length);
		assertEquals("net_access", groups[0].getName());
		assertEquals(4, policy.getDomains().length);
		// getLevel returns an object whose toString is the level text; blanket carries its default
		// in brackets.
		assertEquals("allow", policy.getDomain("operator").getLevel("messaging").toString());
		assertEquals("blanket(session)", policy.getDomain("identified_third_party").getLevel("net_access").toString());
		// A domain name absent from the policy gives null rather than an exception.
		assertNull(policy.getDomain("trusted"));
	}

	/** A policy of the given number of groups g1.. and one domain naming the given groups. */
	private String policy(int groups, String... named) throws Exception {
		StringBuilder text = new StringBuilder();
		// Each group is "alias: gN", one line "perm.N" and a blank line; policy(2, "g1") gives two
		// groups and "domain: d" with "allow: g1".
		for (int i = 1; i <= groups; i++)
			text.append("alias: g").append(i).append("\nperm.").append(i).append("\n\n");
		text.append("domain: d\n");
		for (String name : named)
			text.append("allow: ").append(name).append('\n');
		File f = dir.newFile();
		Files.write(f.toPath(), text.toString().getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void refusesFewerThanSevenGroups() throws Exception {
		// All six groups are defined and used, so only the count can cause the refusal.
		expectParseError(policy(6, "g1", "g2", "g3", "g4", "g5", "g6"));
	}

	@Test
	public void refusesAnUndefinedGroup() throws Exception {
		// Seven groups are defined but "camera" is not one of them.
		expectParseError(policy(7, "g1", "camera"));
	}

	/**
	 * Only SecurityPolicyParseException is caught: fail's AssertionError, or any other exception,
	 * still ends the test as a failure.
	 */
	private void expectParseError(String path) throws Exception {
		try {
			new SecurityPolicy(path);
			fail("parsed");
		} catch (SecurityPolicyParseException e) {
		}
	}
}
