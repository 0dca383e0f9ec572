/*
 * Jackson-mapped description of one recorded file: its name, path and size, the event and service
 * it came from, timing values and several integer flags. Most Java names differ from their JSON
 * keys. Because the annotations sit on the fields, Jackson joins each field with its getter and
 * setter, so both reading and writing use the annotated key. Three fields have initial values, and
 * each keeps that value whenever the incoming JSON leaves its key out.
 */
package com.soldedex.gateway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RecordFile {
	@JsonProperty("short_info")
	String briefInfo;

	@JsonProperty("record_time")
	Integer date;

	@JsonProperty("detail_info")
	String detailInfo;

	/**
	 * This field has no annotation, so Jackson uses the plain property name duration as its key.
	 */
	Integer duration;

	@JsonProperty("event_id")
	Integer eventId;

	@JsonProperty("event_name")
	String eventName;

	@JsonProperty("file_name")
	String fileName;

	@JsonProperty("file_path")
	String filePath;

	@JsonProperty("file_size")
	Long fileSize;

	@JsonProperty("file_flag")
	Integer flag;

	@JsonProperty("start_pos")
	Integer lastPlayPosition;

	@JsonProperty("max_expire_time")
	Long maxExpireTime;

	@JsonProperty("min_expire_time")
	Long minExpireTime;

	@JsonProperty("network_id")
	Integer networkId;

	@JsonProperty("service_id")
	Integer serviceId;

	@JsonProperty("service_name")
	String serviceName;

	@JsonProperty("record_state")
	Integer state;

	@JsonProperty("ts_id")
	Integer tsId;

	@JsonProperty("parent_lock")
	Integer type;

	@JsonProperty("tuner_mode")
	Integer tunerType = 6;

	@JsonProperty("service_type")
	Integer serviceType = 1;

	@JsonProperty("service_rat")
	int serviceRate = 0;

	public String getBriefInfo() {
		return briefInfo;
	}

	public Integer getDate() {
		return date;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public Integer getDuration() {
		return duration;
	}

	public Integer getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public Integer getFlag() {
		return flag;
	}

	public Integer getLastPlayPosition() {
		return lastPlayPosition;
	}

	public Long getMaxExpireTime() {
		return maxExpireTime;
	}

	public Long getMinExpireTime() {
		return minExpireTime;
	}

	public Integer getNetworkId() {
		return networkId;
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public int getServiceRate() {
		return serviceRate;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public Integer getState() {
		return state;
	}

	public Integer getTsId() {
		return tsId;
	}

	public Integer getTunerType() {
		return tunerType;
	}

	public Integer getType() {
		return type;
	}

	public void setBriefInfo(String briefInfo) {
		this.briefInfo = briefInfo;
	}

	public void setDate(Integer date) {
		this.date = date;
	}

	public void setDetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public void setLastPlayPosition(Integer lastPlayPosition) {
		this.lastPlayPosition = lastPlayPosition;
	}

	public void setMaxExpireTime(Long maxExpireTime) {
		this.maxExpireTime = maxExpireTime;
	}

	public void setMinExpireTime(Long minExpireTime) {
		this.minExpireTime = minExpireTime;
	}

	public void setNetworkId(Integer networkId) {
		this.networkId = networkId;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServiceRate(int serviceRate) {
		this.serviceRate = serviceRate;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setTsId(Integer tsId) {
		this.tsId = tsId;
	}

	public void setTunerType(Integer tunerType) {
		this.tunerType = tunerType;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
