package com.taltavik.rvs.viewer.bean;

/**
 * 流媒体支持的服务，由 native 的 getStreamerSupportServices 创建
 */
public class StreamerSupportService {
}
