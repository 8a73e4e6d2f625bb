/*
 * Data holder whose detail lists proposal records. Each has a business id and time, a numeric
 * handleType with its name, two proposal numbers and a quote request id.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class CarProposalInfoListBean extends OFBaseBean
{
    public static class Detail
    {
        public List<DataList>  dataList;
    }

    public static class DataList
    {
        public String  businessId;
        public String businessTime;
        public int handleType;
        public String handleTypeName;
        public String proposalNoBi;
        public String proposalNoCi;
        public String quoteReqId;
    }
    public Detail detail;
}
