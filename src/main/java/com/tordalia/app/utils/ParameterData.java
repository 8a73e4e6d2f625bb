/*
 * Each registration value is a getter/setter pair on one implementing object, so a value written
 * by one step can be read by a later step. All values are strings except the whole RegisterBean.
 */
package com.tordalia.app.utils;

import com.tordalia.app.bean.RegisterBean;

/**
 * Registration data shared by the registration activity with its step fragments (account, vehicle,
 * binding).
 */
public interface ParameterData {
	public String getLoginState();

	public void setLoginState(String loginState);

	/**
	 * The getter for the value stored by setUserId is named getUserId_2, so implementations
	 * provide both names.
	 */
	public String getUserId_2();

	public void setUserId(String userId);

	public String getUserName();

	public void setUserName(String userName);

	public String getPassWord();

	public void setPassWord(String passWord);

	public String getObjId();

	public void setObjId(String objId);

	public String getStoreId();

	public void setStoreId(String storeId);

	public String getStoreName();

	public void setStoreName(String storeName);

	public String getVin();

	public void setVin(String vin);

	public String getLpno();

	public void setLpno(String lpno);

	public RegisterBean getRegisterBean();

	public void setRegisterBean(RegisterBean registerBean);
}
