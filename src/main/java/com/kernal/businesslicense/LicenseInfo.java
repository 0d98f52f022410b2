/*
 * Holds the fields read from a business license as Strings, with a setter for each field and no
 * getters. It is Serializable so it can be held inside LicenseResult, which is also Serializable.
 */
package com.kernal.businesslicense;

import java.io.Serializable;

public class LicenseInfo  implements Serializable{
	/**
	 * Every field stays null until its setter is called. The setters store their values without
	 * any checks.
	 */
	private String companyName;
	private String companyType;
	private String legalPerson;
	private String businessScope;
	private String establishDate;
	private String validPeriod;
	private String issuingAuthority;
	private String registerNumber;
	private String address;
	private String ownerName;
	private String registeredCapital;
	private String foundingDate;
	private String issueDate;


	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public void setEstablishDate(String establishDate) {
		this.establishDate = establishDate;
	}

	public void setValidPeriod(String validPeriod) {
		this.validPeriod = validPeriod;
	}

	public void setIssuingAuthority(String issuingAuthority) {
		this.issuingAuthority = issuingAuthority;
	}

	public void setRegisterNumber(String registerNumber) {
		this.registerNumber = registerNumber;
	}


	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}


	public void setFoundingDate(String foundingDate) {
		this.foundingDate = foundingDate;
	}


	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}

	public void setRegisteredCapital(String registeredCapital) {
		this.registeredCapital = registeredCapital;
	}

	public void setAddress(String address) {
		this.address = address;
	}



}
