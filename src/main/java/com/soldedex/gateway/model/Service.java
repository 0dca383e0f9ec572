/*
 * Jackson-mapped description of one service: its identifiers, name, logic number, logo URL, type
 * codes, play flag and tuner mode, plus lists of audio tracks, subtitles and Program entries. Each
 * Java field is tied to a JSON key through its annotation, and the matching getter and setter
 * share that key. Only tunerType has an initial value.
 */
package com.soldedex.gateway.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Service {
	/** 音频信息 */
	@JsonProperty("audio_info")
	List<Audio> audios;

	@JsonProperty("service_index")
	Integer id;

	@JsonProperty("service_logo_url")
	String imageUrl;

	/** 节目服务名称 */
	@JsonProperty("service_name")
	String name;

	@JsonProperty("service_network_id")
	Integer networkId;

	/** a logic number represent this service */
	@JsonProperty("service_logic_number")
	String number;

	@JsonProperty("epg_info")
	List<Program> programs;

	@JsonProperty("service_service_id")
	Integer serviceId;

	@JsonProperty("service_type")
	Integer serviceType;

	@JsonProperty("service_play_flag")
	Integer state;

	@JsonProperty("subt_info")
	List<Subtitle> subtitles;

	@JsonProperty("service_ts_id")
	Integer tsId;

	/**
	 * 节目服务类型
	 */
	@JsonProperty("service_character")
	Integer type;

	@JsonProperty("service_tuner_mode")
	Integer tunerType = 6;

	public List<Audio> getAudios() {
		return audios;
	}

	public Integer getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public Integer getNetworkId() {
		return networkId;
	}

	public String getNumber() {
		return number;
	}

	public List<Program> getPrograms() {
		return programs;
	}

	public Integer getServiceId() {
		return serviceId;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public Integer getState() {
		return state;
	}

	public List<Subtitle> getSubtitles() {
		return subtitles;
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

	public void setAudios(List<Audio> audios) {
		this.audios = audios;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNetworkId(Integer networkId) {
		this.networkId = networkId;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPrograms(List<Program> programs) {
		this.programs = programs;
	}

	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setSubtitles(List<Subtitle> subtitles) {
		this.subtitles = subtitles;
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
