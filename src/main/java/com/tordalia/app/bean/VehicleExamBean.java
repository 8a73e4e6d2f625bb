/*
 * Holds vehicle check results in six lists under detail, each item with title, type, value,
 * content type, detail text and penalty text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable together with its serialVersionUID. This outer class and its nested classes
 * declare Serializable.
 */
public class VehicleExamBean extends OFBaseBean implements Serializable {
    /**
     * Only the outer class fixes its serialVersionUID; Detail and VehicleExam get one computed
     * from their shape, so changing their fields stops data serialized earlier from being read.
     */
    private static final long serialVersionUID = 1L;
    public Detail detail;

    public static class Detail implements Serializable {
        public ArrayList<VehicleExam> chassis;
        public ArrayList<VehicleExam> body;
        public ArrayList<VehicleExam> genericNetwork;
        public ArrayList<VehicleExam> hisTroubleCode;
        public ArrayList<VehicleExam> other;
        public ArrayList<VehicleExam> power;
    }

    public static class VehicleExam implements Serializable {
        public String title;
        public int type;
        public String paramValue;
        public int contenttype;
        public String detail;
        public String penaltyDesc;
    }

}
