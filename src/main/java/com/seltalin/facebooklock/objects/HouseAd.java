/*
 * Holds one house ad (type, image URL, title, description and link), filled by setters or parsed
 * from a pipe-separated string by setInfo.
 */
package com.seltalin.facebooklock.objects;

public class HouseAd {
	
	private String strImgUrl;
	private String strDes;
	private String strTitle;
	private String strLink;
	private int iType;
	
	public String getImgUrl() {
		return strImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.strImgUrl = imgUrl;
	}
	public String getDes() {
		return strDes;
	}
	public void setDes(String des) {
		this.strDes = des;
	}
	public String getTitle() {
		return strTitle;
	}
	public void setTitle(String title) {
		this.strTitle = title;
	}
	public String getLink() {
		return strLink;
	}
	public void setLink(String link) {
		this.strLink = link;
	}
	public int getType() {
		return iType;
	}
	public void setType(int type) {
		this.iType = type;
	}	
	/**
	 * Expects exactly type|imgUrl|title|description|link; for example "2|a.png|T|D|L" sets type 2.
	 * Returns false on null or on another field count. A non-numeric type throws
	 * NumberFormatException before any field changes. Because split drops trailing empty fields,
	 * "2|a|T|D|" fails.
	 */
	public boolean setInfo(String strhouseAd){
		boolean bResult = true;
		if (strhouseAd != null){
			String[] houseAd = strhouseAd.split("\\|");
			if (houseAd.length == 5){
				iType = Integer.parseInt(houseAd[0]);
				strImgUrl = houseAd[1];
				strTitle = houseAd[2];
				strDes = houseAd[3];
				strLink = houseAd[4];
			}else{
				bResult = false;
			}
		}else{
			bResult = false;
		}
		return bResult;
	}
}
