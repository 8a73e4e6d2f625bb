/*
 * Holds the profile of a signed-in user under detail: identity, location, organisation and role
 * ids, settings flags, token expiry times, scores and membership data, every field a String.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class SigninBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String IDNumber;
        public String authId;
        public String birthday;
        public String cityId;
        public String cityName;
        public String corpId;
        public String corpName;
        public String defaultPrivObjId;
        public String deptId;
        public String deptName;
        public String email;
        public String isBind;
        public String latitude;
        public String longitude;
        public String mobile;
        public String nickName;
        public String openAccessorySet;
        public String openResuceSet;
        public String openSendDangerSet;
        /**
         * Operator fields come in two spellings, operatorDeptId and operator_dept_id; they are
         * separate fields, each set on its own, and neither is derived from the other.
         */
        public String operatorCorpId;
        public String operatorDeptId;
        public String operatorDeptName;
        public String operator_dept_id;
        public String pinganNavi;
        public String privIdName;
        public String privLpno;

        public String provinceId;
        public String provinceName;
        /**
         * Expiry times are strings, so any comparison with the clock needs parsing first.
         */
        public String qqTokenExpireTime;
        public String realName;
        public String roleId;
        public String roleName;
        public String serviceProviderName;
        public String sinaTokenExpireTime;
        /**
         * Gold and score also arrive as text; parse before adding or comparing.
         */
        public String userGold;
        public String userId;
        public String userName;
        public String userScore;
        public String userType;// 2-操作员 3-个人用户
        public String vipActive;
        public String vipCardNo;
        public String vipId;
        public String vipPhotoUrl;
        public String vipRecommend;
        public String vspId;

    }

}
