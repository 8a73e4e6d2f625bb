/*
 * Plain record of provider id, service type and two URLs; unlike the beans, it does not extend
 * OFBaseBean.
 */
package com.tordalia.app.bean;

public class ThirdPartyService {
    public String providerId;
    public String serviceType;
    public String serviceUrl;
    public String domainUrl;
}
