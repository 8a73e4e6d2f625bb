package com.taltavik.rvs.viewer.bean;

/**
 * 演示摄像机信息，由 native 的 getDemoCamerainfo 创建
 */
public class DemoCameraInfo {
}
