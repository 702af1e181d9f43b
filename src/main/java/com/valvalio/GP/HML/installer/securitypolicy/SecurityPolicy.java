/*
 * Reads a security policy text file line by line in its constructor and keeps the function groups
 * and domains it finds as arrays. Alias blocks come first: each one names a group and lists its
 * permissions up to a blank line. Each domain block then maps every group to a level. At least
 * seven groups must be defined before the first domain line. The getters hand out the stored
 * arrays, and getDomain searches the domains by name.
 */
package com.valvalio.GP.HML.installer.securitypolicy;

import com.valvalio.GP.HML.utility.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * This class stores the function groups and domains parsed from the security policy file.
 *
 *
 */
public class SecurityPolicy {

	/**
	 * Set once the whole file has been read. It can be empty when no domain block is complete.
	 */
	private Domain domains[] = null; 

	/**
	 * Stays null if the file has no domain line, because the groups are copied out only when the
	 * first domain is met.
	 */
	private FunctionGroup functionGroups[] = null;
	
	public SecurityPolicy(String filePath) throws IOException,SecurityPolicyParseException{
		
		Vector<FunctionGroup> funcGroupsVec = new Vector<FunctionGroup>(7) ;
		
		Vector<Domain> domainsVec = new Vector<Domain>(5);
		
		BufferedReader in = new BufferedReader(	new FileReader(new File(filePath)), 8192);
		
		String line;
		
		while ((line = in.readLine()) != null) {
			
			line = line.trim();

			if (line.startsWith("alias")) {
				try {
					// The name is the text after the first colon, so "alias: net_access" gives
					// "net_access". A line with no colon throws, and that becomes a parse
					// exception.
					String fgName = line.split("\\s*:\\s*")[1];

					Vector<String> permissionsVec = new Vector<String>(10);

					// Permission lines are collected until a blank line, with commas stripped, so
					// "a.b.C," is stored as "a.b.C". If the file ends first, the group is never
					// added and line is left null, which the check below guards against.
					while ((line = in.readLine()) != null) {
						line = line.trim().replace(",","");
						if (line.equals("")) {
							String permissions[] = new String[permissionsVec.size()];
							permissionsVec.copyInto(permissions);
							funcGroupsVec.add(new FunctionGroup(fgName,permissions));
							break;
						}
						permissionsVec.add(line);
					}
				}
				catch (IOException e) {
					throw e;
				}
				catch (Exception e) {
	                throw new SecurityPolicyParseException("Error occured while parsing the function group part of the security.policy file.");
				}
			}
			if (line != null && line.startsWith("domain")) {
				
				// The vector is set to null after the copy, so this block runs only at the first
				// domain. Later domains reuse the same group array.
				if (funcGroupsVec != null && funcGroupsVec.size() >= 0) {
					
					if(funcGroupsVec.size() < 7)
						throw new SecurityPolicyParseException("The number of function groups defined in security.policy file should not be less than seven according to the MIDP2.0 specification.");
					
					functionGroups = new FunctionGroup[funcGroupsVec.size()];
					funcGroupsVec.copyInto(functionGroups);
					funcGroupsVec = null;
					
				}
				try {
					String domainName = line.split("\\s*:\\s*")[1];

					Hashtable<String,Level> levelTable = new Hashtable<String,Level>(7);

					while ((line = in.readLine()) != null) {
						
						line = line.trim();
						
						// Each entry line reads "setting : group". A blank or colon-less line has
						// no second token and ends in a parse exception.
						String[] lineTokens = line.split("\\s*:\\s*");
					    
						boolean groupNameFound = false;
						String groupName = null;

						for (FunctionGroup group : functionGroups) {
							if (group.getName().equals(lineTokens[1])) {
								groupName = group.getName();
								groupNameFound = true;
								break;
							}
						}
						if(!groupNameFound)
							throw new SecurityPolicyParseException("Undefined function group name.");
						
						Level level;
						// "allow" maps to Level(1,1). Otherwise "user(oneshot)" splits at the
						// parenthesis into "user" and "oneshot)", which gives
						// Level("oneshot","user").
						if("allow".equals(lineTokens[0]))
							level = new Level(1,1);
						else
						{
							 String[] settingTokens = lineTokens[0].split("\\(");
							 level = new Level(settingTokens[1].replace(")", ""),settingTokens[0]);
						 }
						 
						 levelTable.put(groupName,level);
						 
						 // A repeated group overwrites its entry without growing the table, so a
						 // domain is added only once every group has a level. If the file ends
						 // before that, the domain is dropped.
						 if (levelTable.size() == functionGroups.length) {
							domainsVec.add(new Domain(domainName,levelTable));
						  	break;
						  }

					}
				}
				catch (IOException e) {
					throw e;
				}
				catch (SecurityPolicyParseException e) {
					throw e;
				}
				catch (Exception e) {
					throw new SecurityPolicyParseException("Error occured while parsing the function group part of the security.policy file.");
				}
			}
		}
		domains = new Domain[domainsVec.size()];
		domainsVec.copyInto(domains);
		
	}
	
	public FunctionGroup[] getFunctionGroups() {
		return functionGroups;
	}
	public Domain[] getDomains() {
		return domains;
	}
	
	public Domain getDomain(String name){
		
		if (name!=null) {
			for (Domain domain : domains) {
				Logger.setInformationLog("policy domain",domain.getName());
				// Renames the stored domain in place as the loop passes it. From then on it
				// matches only "thirdparty", here and in what getDomains returns.
				if(domain.getName().equals("ThirdParty")){
					domain.setName("thirdparty");
				}
				if (domain.getName().equals(name))
					return domain;
			}
		}
		return null;
	}
}
