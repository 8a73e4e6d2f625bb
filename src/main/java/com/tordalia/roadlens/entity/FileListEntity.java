/*
 * Cloud answer: one page of resources in detail, with totalRecordNum beside the result head.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenDeviceResourceList.
 */
public class FileListEntity extends SuperInfo {
	public int totalRecordNum;
	public FileList detail;
}
