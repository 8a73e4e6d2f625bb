/*
 * Data holder whose detail carries one url string and nothing else.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class AlarmVideoUrlBean extends OFBaseBean 
{

    public static class Detail 
    {
        public  String  url;
		
    }

    public Detail detail;
}
