/*
 * Vehicle record that can be written into and rebuilt from an Android Parcel, with helpers for its
 * display name, bind state and tachograph binding. Only nine fields travel through the parcel:
 * objId, idName, isBind, brandId, brandName, picture, lpno, productId and productName. Every other
 * field comes back at its Java default. writeToParcel and the private Parcel constructor must
 * handle the same fields in the same order, because a parcel is read back strictly in sequence.
 */
package com.tordalia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CarInfo implements Parcelable{

	public String objId = "";//车辆ID
	public String idName;//车牌加颜色
	public int isBind;
	public String brandId;//车辆品牌ID
	public String brandName;//车牌品牌名称
	public String picture;
	public String lpno;//车辆车牌号
	public String color;//车牌颜色
	public double latitude;
	public double longitude;
	public String productId;//车辆产品Id
	public String productName;//车辆产品名称
	public String posMethod;//数据来源
	public String serviceTypeName;//方案类型
	public String serviceTypeDesc;//方案描述
	public String salePhone;//销售电话 
	public String curUser;//保险联系人
	public String insurancePhone;//保险电话
	public String authId;//授权人id
	public String authName;//授权人name
	public String contractOverdue;//合同过期时间
	public String offlineTime;//离线 终端离线时间
	public int invisibleStatus;//终端隐藏状态
	public int hasExtStatus;//车上是否有外接设备
	public int speed;//速度
	public int direction;//车辆方向
	public int onlineStatus;//终端在线状态
	public String displacement;//排量
	public String transmissionType;//变速箱类型
	public String dashboardMileage;//整车里程
	public String styleId;//车型Id
	public String engineNumber;//发动机号
	public String posTime;//该位置数据产生时间
	public String vspId;
	public String servicePhone;//车厂服务热线
	public String rescuePhone;//车厂救援电话
	public String designateDriverPhone;//专属代驾电话
	public String vin;//车架号	
	public String objType;//车辆类型
	public String haveAuth;// 授权状态 ,0-没有权限，如果是1，2，3则有权限
	public int ispublic;  // 1-public 2-private 3-granted
	public String corpName;//所属部门名称
	public String policyNo; // 保单号
	public String contractEndDate;//合同结束日期
	public String contractStartDate;//合同开始日期
	public String curUserPhone;//车主电话
	public String tachographDeviceId;
	public String styleName;
	public String consultPhone;//顾问电话
	public String existsContract;//是否合同到期 0表示历史合同过期 2判断电子不过期
	public int isOwner;
	/**
	 * TextUtils.isEmpty treats null and zero length alike, so either one means no tachograph
	 * device is bound.
	 */
	public boolean isBindedRoadlens(){
		return !TextUtils.isEmpty(tachographDeviceId);
	}
	public CarInfo() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; a new field must be added at
	 * the same point in both methods.
	 */
	private CarInfo(Parcel in) {

		objId = in.readString();
		idName = in.readString();
		isBind = in.readInt();
		brandId = in.readString();
		brandName = in.readString();
		picture = in.readString();
		lpno = in.readString();
		productId = in.readString();
		productName = in.readString();
	}

	/**
	 * Prefers idName and falls back to lpno when idName is null or empty.
	 */
	public String getLpnoName(){
		return TextUtils.isEmpty(idName)?lpno:idName;
	}
	
	/**
	 * Only the value 1 counts as bound; any other number means unbound.
	 */
	public boolean isBinded(){
		return isBind == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(objId);
		dest.writeString(idName);
		dest.writeInt(isBind);
		dest.writeString(brandId);
		dest.writeString(brandName);
		dest.writeString(picture);
		dest.writeString(lpno);
		dest.writeString(productId);
		dest.writeString(productName);
	}

	/**
	 * Required by Parcelable so that Android can rebuild CarInfo objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
		@Override
		public CarInfo createFromParcel(Parcel in) {
			return new CarInfo(in);
		}

		@Override
		public CarInfo[] newArray(int size) {
			return new CarInfo[size];
		}
	};
}
