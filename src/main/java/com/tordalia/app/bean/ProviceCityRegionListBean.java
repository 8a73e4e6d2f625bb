/*
 * Holds a three-level tree of provinces, cities and regions. Each child repeats its parent's id,
 * so a city or region can be traced upward without its parent object.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class ProviceCityRegionListBean extends OFBaseBean{

	public Detail detail;
	
	public static class Detail{
		public List<ProvinceList> provinceList;
	}

	public static class ProvinceList{
		public String provinceId;
		public String Note;
		public String provinceName;
		public String DisplayOrder;
		public List<CityList> cityList;
	}

	
	public static class CityList{
		public String provinceId;
		public String cityId;
		public String DisplayOrder;
		public String provinceCapital;//是否是首府城市
		public String cityName;
		public String Note;
		public String longitude;
		public String latitude;
		public List<RegionList> regionList;
	}

	/**
	 * RegionList spells note in lower case, while the province and city levels use Note.
	 */
	public static class RegionList{
		public String regionId;
		public String note;
		public String regionName;
		public String cityId;
	}

}
