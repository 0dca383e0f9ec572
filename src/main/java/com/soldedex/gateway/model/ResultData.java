/*
 * Top-level Jackson container with lists of Category, EpgContent, RecordFile and Service objects,
 * plus two integer values: a validity flag and a CRC.
 */
package com.soldedex.gateway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ResultData {
	/**
	 * This field has no annotation, so its JSON key is simply category; the same holds for service
	 * below.
	 */
	List<Category> category;

	@JsonProperty("data_valid_flag")
	int code;

	@JsonProperty("CRC")
	int crc;

	@JsonProperty("epg_array")
	List<EpgContent> epgContents;

	@JsonProperty("rec_file_info")
	List<RecordFile> recordFiles;

	List<Service> service;

	public List<Category> getCategory() {
		return category;
	}

	public int getCode() {
		return code;
	}

	public int getCrc() {
		return crc;
	}

	public List<EpgContent> getEpgContents() {
		return epgContents;
	}

	public List<RecordFile> getRecordFiles() {
		return recordFiles;
	}

	public List<Service> getService() {
		return service;
	}

	public void setCategory(List<Category> category) {
		this.category = category;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}

	public void setEpgContents(List<EpgContent> epgContents) {
		this.epgContents = epgContents;
	}

	public void setRecordFiles(List<RecordFile> recordFiles) {
		this.recordFiles = recordFiles;
	}

	public void setService(List<Service> service) {
		this.service = service;
	}

}
