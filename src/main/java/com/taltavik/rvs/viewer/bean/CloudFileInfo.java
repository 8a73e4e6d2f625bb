package com.taltavik.rvs.viewer.bean;

/**
 * 云录像文件信息，由 native 的 getCloudFileArray 创建
 */
public class CloudFileInfo {
}
