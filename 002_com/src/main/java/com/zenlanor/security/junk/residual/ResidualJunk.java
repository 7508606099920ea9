/*
 * Residual-junk record typed JUNK_TYPE_RESIDUAL that carries a database row's package-name list
 * and package regex; two records are equal when the other's path is non-null and equals this
 * one's.
 */
package com.zenlanor.security.junk.residual;

import com.zenlanor.security.junk.JunkBase;

public class ResidualJunk extends JunkBase {
	
	private String[] pkgNameList;

	private String regPkgs;

	public ResidualJunk() {
		
		super();
		
		setType(JUNKTYPE.JUNK_TYPE_RESIDUAL);
	}

	public String[] getPkgNameList() {
		return pkgNameList;
	}

	public void setPkgNameList(String[] pkgNameList) {
		this.pkgNameList = pkgNameList;
	}
	
	public void setpkgReg(String regPkgs) {
		this.regPkgs = regPkgs;
	}
	
	public String getPkgReg() {

		return regPkgs;
	}


	@Override
	public boolean equals(Object o) {

		boolean bRet = false;
		
		if(o == null)
		{
			return false;
		}
		
		if (o instanceof ResidualJunk) {

			ResidualJunk file = (ResidualJunk) o;

			if (file != null&&file.getPath()!=null && file.getPath().equals(this.getPath())) {

				bRet = true;
			}
		}

		return bRet;
	}
	

	/**
	 * A constant hash stays consistent with equals, since records equal by path always share it;
	 * hash-based collections put every instance in one bucket.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
	
	private static final long serialVersionUID = 4504380325401051264L;
}
