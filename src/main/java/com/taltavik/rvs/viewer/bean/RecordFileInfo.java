package com.taltavik.rvs.viewer.bean;

/**
 * 远端录像文件信息，由 native 的 getRecordFileByAddress 创建
 */
public class RecordFileInfo {
}
