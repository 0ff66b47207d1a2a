/*
 * Holds one star video EPG entry: strings, ids, flags and counts, plus a VIP info object and a
 * default episode object. Each field has a getter and a setter named after the field with its type
 * prefix kept, so sName gives getsName and setsName. Nothing is validated or defaulted. Unset
 * references stay null, numbers stay 0 and flags stay false.
 */
package com.norlelor.sdk.player;

public class ItvStarVideosEpgData {
	/**
	 * The setters store the passed object itself, so a caller's later changes to it show through
	 * this holder.
	 */
	private ItvStarVideoEpgVipInfoData itvStarVideoEpgVipInfoData;
	/**
	 * Public, like several fields below, so code may read or write it directly and bypass its
	 * accessors; both routes see the same value.
	 */
	public ItvStarVidesEpgDefaultEpiData itvStarVidesEpgDefaultEpiData;
	private String sFocus;
	private String sVipType;
	private String sShortName;
	private String sName;
	private String sScore;
	private String sInitIssueTime;
    public String sAlbumName;
    private String sAlbumPic;
    private String sPosterPic;
	/**
	 * The id fields and nLen are long, while order, content type, total and count are int.
	 */
	private long nQipuId;
	public long nAlbumId;
	private long nSuperId;
	private long nSourceCode;
	/**
	 * nContentType and the format strings below keep whatever value was set; no mapping or check
	 * is done here.
	 */
	public int nContentType;
	public String sHdr;
    public String sDrm;
    public String sDolby;
    public String sType4K;
	private String sChnName;
	private long nChnId;
	public int nOrder;
    public boolean b3D;
	private boolean bSeries;
	private boolean bExclusive;
	public String sCharacter;
    public String sPublishTime;
	/**
	 * Copying nLen into an int can lose its high bits, unlike the int fields nTotal and nCount.
	 */
	public long nLen;
	public int nTotal;
	/**
	 * nCount is private and reachable only through its accessors, while nTotal is also a public
	 * field.
	 */
	private int nCount;
	
	
	 /**
	  * Boolean accessors use get, not is, followed by the raw field name: getb3D, getbSeries and
	  * getbExclusive.
	  */
	 public boolean getb3D(){
			return b3D;
		}
		public void setb3D(boolean b3D){
			this.b3D = b3D;
		}
	
	
	
	 public int getnOrder(){
			return nOrder;
		}
		public void setnOrder(int nOrder){
			this.nOrder = nOrder;
		}
	
	  /**
	   * sHdr, sDrm, sDolby and sType4K are public strings, so null is possible and callers must
	   * check before use.
	   */
	  public String getsHdr() {
	        return sHdr;
	    }

	    public void setsHdr(String sHdr) {
	        this.sHdr = sHdr;
	    }
	  public String getsDrm() {
	        return sDrm;
	    }

	    public void setsDrm(String sDrm) {
	        this.sDrm = sDrm;
	    }
	    
	  public String getsDolby() {
	        return sDolby;
	    }

	    public void setsDolby(String sDolby) {
	        this.sDolby = sDolby;
	    }
	    
	    public String getsType4K() {
	        return sType4K;
	    }

	    public void setsType4K(String sType4K) {
	        this.sType4K = sType4K;
	    }
	    
	    public String getsPublishTime() {
	        return sPublishTime;
	    }

	    public void setsPublishTime(String sPublishTime) {
	        this.sPublishTime = sPublishTime;
	    }
	
	
	 /**
	  * nTotal and nCount are separate fields with no link kept between them, so setting one never
	  * updates the other.
	  */
	 public int getnTotal(){
			return nTotal;
		}
		public void setnTotal(int nTotal){
			this.nTotal = nTotal;
		}
	
	 public long getnLen(){
			return nLen;
		}
		public void setnLen(long nLen){
			this.nLen = nLen;
		}
	
	 public String getsCharacter(){
			return sCharacter;
		}
		public void setsCharacter(String sCharacter){
		this.sCharacter = sCharacter;
		}
		
	 public boolean getbExclusive(){
			return bExclusive;
		}
		public void setbExclusive(boolean bExclusive){
			this.bExclusive = bExclusive;
		}
		
	 public boolean getbSeries(){
			return bSeries;
		}
		public void setbSeries(boolean bSeries){
			this.bSeries = bSeries;
		}
	 public long getnChnId(){
			return nChnId;
		}
		public void setnChnId(long nChnId){
			this.nChnId = nChnId;
		}
		
	 public String getsChnName(){
			return sChnName;
		}
		public void setsChnName(String sChnName){
			this.sChnName = sChnName;
		}
		
	 public int getnContentType(){
			return nContentType;
		}
		public void setnContentType(int nContentType){
			this.nContentType = nContentType;
		}
	 public long getnSourceCode(){
			return nSourceCode;
		}
		public void setnSourceCode(long nSourceCode){
			this.nSourceCode = nSourceCode;
		}
	 public long getnSuperId(){
			return nSuperId;
		}
		public void setnSuperId(long nSuperId){
			this.nSuperId = nSuperId;
		}
	 public long getnAlbumId(){
			return nAlbumId;
		}
		public void setnAlbumId(long nAlbumId){
			this.nAlbumId = nAlbumId;
		}
		
	 /**
	  * nQipuId, nAlbumId and nSuperId are independent longs; nothing here ties one to another.
	  */
	 public long getnQipuId(){
			return nQipuId;
		}
		public void setnQipuId(long nQipuId){
			this.nQipuId = nQipuId;
		}
		
	 public String getsPosterPic(){
			return sPosterPic;
		}
		public void setsPosterPic(String sPosterPic){
			this.sPosterPic = sPosterPic;
		}
		
	 public String getsAlbumPic(){
			return sAlbumPic;
		}
		public void setsAlbumPic(String sAlbumPic){
			this.sAlbumPic = sAlbumPic;
		}
	 public String getsAlbumName(){
			return sAlbumName;
		}
		public void setsAlbumName(String sAlbumName){
			this.sAlbumName = sAlbumName;
		}	
		
	 /**
	  * sInitIssueTime and sPublishTime are plain strings with no parsing, so any format the source
	  * supplies is kept as is.
	  */
	 public String getsInitIssueTime(){
			return sInitIssueTime;
		}
		public void setsInitIssueTime(String sInitIssueTime){
			this.sInitIssueTime = sInitIssueTime;
		}
	
	 public int getnCount(){
			return nCount;
		}
		public void setnCount(int nCount){
			this.nCount = nCount;
		}
		
	public String getsScore(){
			return sScore;
		}
		public void setsScore(String sScore){
			this.sScore = sScore;
		}
		
	public String getsName(){
		return sName;
	}
	public void setsName(String sName){
		this.sName = sName;
	}
	public String getsShortName(){
		return sShortName;
	}
	public void setsShortName(String sShortName){
		this.sShortName = sShortName;
	}
	public String getsVipType(){
		return sVipType;
	}
	public void setsVipType(String sVipType){
		this.sVipType = sVipType;
	}
	public String getsFocus(){
		return sFocus;
	}
	public void setsFocus(String sFocus){
		this.sFocus = sFocus;
	}
	/**
	 * Accessor names put the field name right after get, so the nested objects use lower case, as
	 * in getitvStarVideoEpgVipInfoData.
	 */
	public ItvStarVideoEpgVipInfoData getitvStarVideoEpgVipInfoData(){
		return itvStarVideoEpgVipInfoData;
	}
	public void setitvStarVideoEpgVipInfoData(ItvStarVideoEpgVipInfoData vipInfo){
		this.itvStarVideoEpgVipInfoData = vipInfo;
	}
	public ItvStarVidesEpgDefaultEpiData getitvStarVidesEpgDefaultEpiData(){
		return itvStarVidesEpgDefaultEpiData;
	}
	/**
	 * Passing null clears the default episode, and the getter then returns null.
	 */
	public void setitvStarVidesEpgDefaultEpiData(ItvStarVidesEpgDefaultEpiData epiData){
		this.itvStarVidesEpgDefaultEpiData = epiData;
	}
	
}
